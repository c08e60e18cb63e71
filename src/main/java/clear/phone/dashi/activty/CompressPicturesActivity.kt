/*
 * Lets the user compress the pictures handed in through the intent in one of three ways: scaling
 * by a seek-bar percentage, fitting one given side while keeping proportions, or forcing an exact
 * width and height. Radio groups choose the output format and the mode, and onCheckedChanged keeps
 * paired buttons in step and swaps the visible input panel. The compress button checks the text
 * fields, stores them in widthText and heightText, sets compressMode and calls dispatchCompress,
 * which picks the worker. Each worker loops over the adapter's pictures on a background thread,
 * using compressFormat and the app save path, then returns to the UI thread for a completion
 * dialog.
 */
package clear.phone.dashi.activty

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import clear.phone.dashi.App
import clear.phone.dashi.R
import clear.phone.dashi.ad.AdBaseActivity
import clear.phone.dashi.adapter.PictureAdapter
import clear.phone.dashi.entity.MediaModel
import clear.phone.dashi.util.MediaUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import f.g.a.b

import kotlinx.android.synthetic.main.activity_compress_pictures.*

import java.io.File

/**
 * 图片压缩
 */
class CompressPicturesActivity : AdBaseActivity(), RadioGroup.OnCheckedChangeListener {
    /**
     * Picks the worker in dispatchCompress: 1 ratio, 2 fixed size, 3 exact size; the click handler
     * sets it right before each dispatch, so an earlier value never matters.
     */
    private var compressMode = 1
    /**
     * Output format for every picture; JPEG until the format buttons switch it to WEBP in
     * onCheckedChanged.
     */
    private var compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    /**
     * Raw text of the width and height fields, copied at click time; fixed mode replaces an empty
     * one with "0" so dispatchCompress can parse it.
     */
    private var widthText = ""
    private var heightText = ""
    /**
     * Assigned in initViews only after the intent list proved non-empty; the add-picture closure
     * and the listeners read it later.
     */
    private lateinit var adapter: PictureAdapter
    override fun getLayoutId() = R.layout.activity_compress_pictures
    override fun initViews() {
        topBar.setTitle("图片压缩")
        topBar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        topBar.addRightTextButton("添加图片", R.id.topbar_right_btn).setOnClickListener {
            // The picker gets the current list as its preselection, and its result replaces the
            // adapter's data as a whole.
            PickerMediaActivity.launchForResult(
                this,
                "image",
                adapter.arrayListData,
                object : PickerMediaActivity.Launcher.ResultCallback {
                    override fun onResult(selectData: ArrayList<MediaModel?>?) {
                        adapter.updateData(selectData)
                    }
                })
        }
        val selectedPicturesList = intent.getParcelableArrayListExtra<MediaModel>("selectData")
        // With no pictures from the launching screen the activity closes; the return keeps the
        // rest of setup from touching the unassigned adapter.
        if (selectedPicturesList.isNullOrEmpty()) {
            finish();return
        }
        adapter = PictureAdapter(selectedPicturesList)
        recycler_compress_pictures.layoutManager = GridLayoutManager(this, 3)
        recycler_compress_pictures.adapter = adapter
        (recycler_compress_pictures.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // Listeners are bound only after adapter exists, because the click handler reads
        // adapter.data.
        bindListeners()
        loadInterstitial()
    }

    /**
     * 按比例压缩
     */
    private fun compressByRatio() {
        showLoading("")
        // The loop runs off the main thread behind the loading dialog; all UI work goes back
        // through runOnUiThread.
        Thread {
            // Progress counts tenths, so progress 5 gives 0.5 and a 4000x3000 picture is asked for
            // 2000x1500; the stop-tracking check keeps progress at 3 or more.
            val compressRatio = sb_compress_pictures.progress * 0.1f
            for (data in adapter.data) {
                // The file name is built from the current time in milliseconds at each call, and
                // the returned file's path is logged and passed to MediaUtils.scanFile.
                b.b(this)
                    .f(data.width * compressRatio)//最终图片宽度
                    .e(data.height * compressRatio)//最终图片高度
                    .g(80)//图片质量
                    .d("compress_${System.currentTimeMillis()}")//图片文件名称
                    .b(compressFormat)
                    .c(App.getContext().getSavePath())//保存目录
                    .a()
                    .g(File(data.path)).apply {
                        Log.d("Q_TAG", "compress1: $absolutePath")
                        MediaUtils.scanFile(this@CompressPicturesActivity, absolutePath)
                    }
            }
            // Ratio mode finishes the activity on confirm, and the dialog ignores back and outside
            // touches, so that button is the only way out.
            runOnUiThread {
                dismissLoadingDialog()
                QMUIDialog.MessageDialogBuilder(this@CompressPicturesActivity)
                    .setMessage("压缩完成!")
                    .addAction("确定") { dialog, _ -> dialog.dismiss();finish() }
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .show()
            }
        }.start()
    }

    /**
     * 按固定尺寸压缩
     */
    private fun compressByFixedSize(width: Int, height: Int) {
        showLoading("")
        Thread {
            for (data in adapter.data) {
                var targetWidth = data.width
                var targetHeight = data.height
                // Width wins when both are non-zero. A zero here means the field was left empty,
                // because the click handler filled it with "0". If both are zero, the picture
                // keeps its own size. The other side follows the picture's proportions.
                if (width != 0) {
                    targetWidth = width
                    // Example: a 4000x3000 picture with width 800 gives 3000*800/4000 = 600;
                    // integer division drops any remainder.
                    targetHeight = data.height * targetWidth / data.width
                } else if (height != 0) {
                    targetHeight = height
                    // Example: a 3000x4000 picture with height 1000 gives 3000*1000/4000 = 750.
                    targetWidth = data.width * targetHeight / data.height
                }
                b.b(this)
                    .f(targetWidth.toFloat())//最终图片宽度
                    .e(targetHeight.toFloat())//最终图片高度
                    .g(80)//图片质量
                    .d("compress_${System.currentTimeMillis()}")//图片文件名称
                    .b(compressFormat)
                    .c(App.getContext().getSavePath())//保存目录
                    .a()
                    .g(File(data.path)).apply {
                        Log.d("Q_TAG", "compress1: $absolutePath")
                        MediaUtils.scanFile(this@CompressPicturesActivity, absolutePath)
                    }
            }
            runOnUiThread {
                dismissLoadingDialog()
                QMUIDialog.MessageDialogBuilder(this@CompressPicturesActivity)
                    .setMessage("压缩完成!")
                    .addAction("确定", FixedSizeDoneListener)
                    .setCanceledOnTouchOutside(false)
                    .show()
            }
        }.start()
    }

    /**
     * 按精确尺寸压缩
     */
    private fun compressByExactSize(width: Float, height: Float) {
        showLoading("")
        Thread {
            for (data in adapter.data) {
                // Every picture gets the same width and height whatever its own proportions.
                b.b(this)
                    .f(width)//最终图片宽度
                    .e(height)//最终图片高度
                    .g(80)//图片质量
                    .d("compress_${System.currentTimeMillis()}")//图片文件名称
                    .b(compressFormat)
                    .c(App.getContext().getSavePath())//保存目录
                    .a()
                    .g(File(data.path)).apply {
                        Log.d("Q_TAG", "compress1: $absolutePath")
                        MediaUtils.scanFile(this@CompressPicturesActivity, absolutePath)
                    }
            }
            runOnUiThread {
                dismissLoadingDialog()
                QMUIDialog.MessageDialogBuilder(this@CompressPicturesActivity)
                    .setMessage("压缩完成!")
                    .addAction("确定", ExactSizeDoneListener)
                    .setCanceledOnTouchOutside(false)
                    .show()
            }
        }.start()
    }

    /**
     * Reads the texts the click handler stored: mode 2 parses Ints where an empty field has become
     * "0", mode 3 parses Floats of two fields already checked as non-empty.
     */
    private fun dispatchCompress() {
        when (compressMode) {
            1 -> compressByRatio()
            2 -> compressByFixedSize(widthText.toInt(), heightText.toInt())
            3 -> compressByExactSize(widthText.toFloat(), heightText.toFloat())
            else -> {}
        }
    }


    /**
     * All three radio groups share onCheckedChanged.
     */
    private fun bindListeners() {
        rgFormat.setOnCheckedChangeListener(this)
        rgSize.setOnCheckedChangeListener(this)
        rgCompress.setOnCheckedChangeListener(this)
        sb_compress_pictures.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress 7 shows "70%": the appended 0 turns the tenths count into a percentage.
                tv_compress_pictures1.text = "${progress}0%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The check runs only when the drag ends, so values below 3 can show briefly
                // before being reset to 3 on release.
                if (sb_compress_pictures.progress < 3) {
                    Toast.makeText(this@CompressPicturesActivity, "最小30%", Toast.LENGTH_SHORT).show()
                    sb_compress_pictures.progress = 3
                }
            }
        })
        et_compress_pictures1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // In fixed-size mode only one side may be set, so typing a width empties the
                // height; the focus test stops that programmatic change to the unfocused height
                // field from clearing the width back.
                if (rb_compress_pictures7.isChecked && et_compress_pictures1.isFocused) {
                    et_compress_pictures2.setText("")
                }
            }
        })
        et_compress_pictures2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Mirror of the width watcher: typing a height empties the width field.
                if (rb_compress_pictures7.isChecked && et_compress_pictures2.isFocused) {
                    et_compress_pictures1.setText("")
                }
            }
        })
        btnCompress.setOnClickListener {
            when {
                // The list can be empty after the picker returns no selection.
                adapter.data.isEmpty() -> {
                    Toast.makeText(this@CompressPicturesActivity, "请添加图片！", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Fixed mode accepts one empty side but not two; the empty one becomes "0", which
                // compressByFixedSize treats as following proportions, and if both have text the
                // width wins there.
                rb_compress_pictures4.isChecked -> {
                    widthText = et_compress_pictures1.text.toString()
                    heightText = et_compress_pictures2.text.toString()
                    if (widthText.isEmpty() && heightText.isEmpty()) {
                        Toast.makeText(this@CompressPicturesActivity, "请指定高度或宽度！", Toast.LENGTH_SHORT)
                            .show()
                        return@setOnClickListener
                    } else if (widthText.isEmpty()) widthText = "0"
                    else if (heightText.isEmpty()) heightText = "0"
                    compressMode = 2
                    dispatchCompress()
                }
                // Exact mode needs both sides; width is checked first, so with both empty only the
                // width toast shows.
                rb_compress_pictures5.isChecked -> {
                    widthText = et_compress_pictures1.text.toString()
                    heightText = et_compress_pictures2.text.toString()
                    if (widthText.isEmpty()) {
                        Toast.makeText(this@CompressPicturesActivity, "请指定宽度！", Toast.LENGTH_SHORT)
                            .show()
                        return@setOnClickListener
                    } else if (heightText.isEmpty()) {
                        Toast.makeText(this@CompressPicturesActivity, "请指定高度！", Toast.LENGTH_SHORT)
                            .show()
                        return@setOnClickListener
                    }
                    compressMode = 3
                    dispatchCompress()
                }
                else -> {
                    compressMode = 1
                    dispatchCompress()
                }
            }
        }
    }

    /**
     * Buttons 3, 4 and 5 are paired with 6, 7 and 8, and checking either member of a pair checks
     * the other; the back-and-forth stops because checking an already checked button changes
     * nothing and fires no further callback.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_compress_pictures1 -> compressFormat = Bitmap.CompressFormat.JPEG
            R.id.rb_compress_pictures2 -> compressFormat = Bitmap.CompressFormat.WEBP
            // Button 3 shows the first panel and hides the second; buttons 4 and 5 do the reverse.
            R.id.rb_compress_pictures3 -> {
                rb_compress_pictures6.isChecked = true
                ll_compress_pictures1.visibility = View.VISIBLE
                ll_compress_pictures2.visibility = View.GONE
            }
            R.id.rb_compress_pictures4 -> {
                rb_compress_pictures7.isChecked = true
                ll_compress_pictures1.visibility = View.GONE
                ll_compress_pictures2.visibility = View.VISIBLE
                tv_compress_pictures2.text = "温馨提示：只能设置宽度和高度中的其中一个"
                // Both fields are cleared on each size-mode switch, so text typed for the other
                // mode is not carried into validation.
                et_compress_pictures1.setText("")
                et_compress_pictures2.setText("")
            }
            R.id.rb_compress_pictures5 -> {
                rb_compress_pictures8.isChecked = true
                ll_compress_pictures1.visibility = View.GONE
                ll_compress_pictures2.visibility = View.VISIBLE
                tv_compress_pictures2.text = "温馨提示：宽度与高度不成等比的情况下，会自动矫正"
                et_compress_pictures1.setText("")
                et_compress_pictures2.setText("")
            }
            R.id.rb_compress_pictures6 -> rb_compress_pictures3.isChecked = true
            R.id.rb_compress_pictures7 -> rb_compress_pictures4.isChecked = true
            R.id.rb_compress_pictures8 -> rb_compress_pictures5.isChecked = true
        }
    }
}
