/*
 * Lets the user pick up to 20 videos, shows them in a three-column grid and compresses each one at
 * the chosen quality, writing the status text into each item's tip. The picker result replaces the
 * adapter list. Start hides the controls and hands every item to VideoCompress with a listener
 * that refreshes that item's row. processedCount counts the items that are skipped or have
 * finished, and the back handler reads it to hold the user on the screen until every row is done.
 */
package clear.phone.dashi.activty

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import clear.phone.dashi.App
import clear.phone.dashi.R
import clear.phone.dashi.ad.AdBaseActivity
import clear.phone.dashi.adapter.VideoAdapter
import clear.phone.dashi.entity.MediaModel
import clear.phone.dashi.util.MediaUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.vincent.videocompressor.VideoCompress

class CompressActivity : AdBaseActivity() {

    private lateinit var adapter: VideoAdapter
    /**
     * Incremented once per item that is skipped, succeeds or fails; compared against
     * adapter.itemCount in doOnBackPressed.
     */
    private var processedCount = 0

    // Registered at construction: registering after the activity has started throws
    private val pickLauncher = registerForActivityResult(StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK && it.data != null) {
            // Replaces the whole list with the picker's result; the current items were passed in
            // as selectData, so earlier choices stay selected there.
            adapter.setList(it.data!!.getParcelableArrayListExtra<MediaModel>("selectData"))
        }
    }

    override fun getLayoutId() = R.layout.activity_videos_compress
    override fun initViews() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频压缩")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
                .setOnClickListener { doOnBackPressed() }
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton("添加视频", R.id.topbar_right_btn)
                .setOnClickListener {
                    val intent = Intent(this, PickerMediaActivity::class.java)
                    intent.putExtra("type", "video")
                    intent.putExtra("selectMax", 20)
                    intent.putExtra("isResultCallback", true)
                    intent.putParcelableArrayListExtra("selectData", adapter.dataCopy)
                    pickLauncher.launch(intent)

                }
        // With no initial selection the screen closes before the adapter is created or the
        // interstitial is loaded.
        val selectData = intent.getParcelableArrayListExtra<MediaModel>("selectData")
        if (selectData.isNullOrEmpty()) {
            finish()
            return
        }
        adapter = VideoAdapter(selectData)
        findViewById<RecyclerView>(R.id.recyclerCompressVideos).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerCompressVideos).adapter = adapter
        (findViewById<RecyclerView>(R.id.recyclerCompressVideos).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        findViewById<QMUIAlphaImageButton>(R.id.ibCompressVideosStart).setOnClickListener {
            if (adapter.data.isEmpty()) {
                Toast.makeText(this, "请添加视频！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (findViewById<RadioButton>(R.id.rbCompressVideos1).isChecked) {
                startCompression(1)
            } else if (findViewById<RadioButton>(R.id.rbCompressVideos2).isChecked) {
                startCompression(2)
            }
            findViewById<QMUIAlphaImageButton>(R.id.ibCompressVideosStart).visibility = View.GONE
            findViewById<CardView>(R.id.cvCompressVideos).visibility = View.GONE
            // Removing the add button keeps the list fixed during compression, so the positions
            // captured by the listeners and the itemCount used on back stay valid.
            findViewById<QMUITopBarLayout>(R.id.topBar).removeAllRightViews()
        }
        loadInterstitial()
    }

    /**
     * 执行压缩
     */
    private fun startCompression(quality: Int) {
        adapter.data.forEach {
            // Looked up once and captured by the listener, so every later callback refreshes this
            // same row.
            val posById = adapter.getItemPosition(it)
            // Outputs are named compress_..., so a path containing that text is treated as already
            // compressed and is counted as done without starting a job.
            if (it.path.contains("compress")) {   // 防止二次压缩
                it.tip = "不能二次压缩哦~"
                adapter.notifyItemChanged(posById)
                processedCount++
                return@forEach
            }
            // Adding the position keeps the names of items started in the same millisecond apart.
            val outputPath = "${App.getContext().getSavePath()}/compress_${System.currentTimeMillis() + posById}.mp4"
            val iListener = object : VideoCompress.CompressListener {
                override fun onStart() {
                    it.tip = "准备压缩..."
                    adapter.notifyItemChanged(posById)
                }

                override fun onProgress(percent: Float) {
                    it.tip = "正在压缩${percent.toInt()}%"
                    adapter.notifyItemChanged(posById)
                }

                override fun c() {
                    it.tip = "压缩成功！"
                    adapter.notifyItemChanged(posById)
                    // Registers the new file with the gallery so it shows up there.
                    MediaUtils.refreshGallery(this@CompressActivity, outputPath)
                    processedCount++
                }

                override fun b() {
                    it.tip = "压缩失败！"
                    adapter.notifyItemChanged(posById)
                    processedCount++
                }
            }
            // Quality 1 goes through VideoCompress.b and any other value through VideoCompress.a.
            if (quality == 1) {
                VideoCompress.b(it.path, outputPath, iListener)
            } else {
                VideoCompress.a(it.path, outputPath, iListener)
            }
        }
    }

    override fun doOnBackPressed() {
        // A hidden start button means compression has begun; with 3 items and processedCount at 2,
        // back shows the wait toast and the screen stays open.
        if (processedCount < adapter.itemCount && findViewById<QMUIAlphaImageButton>(R.id.ibCompressVideosStart).visibility == View.GONE) {
            Toast.makeText(this, "正在压缩，请稍后！", Toast.LENGTH_SHORT).show()
            return
        }
        super.doOnBackPressed()
    }
}
