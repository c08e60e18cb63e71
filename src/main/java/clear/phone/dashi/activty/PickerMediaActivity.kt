/*
 * Lets the user pick images or videos from the device in a three-column grid, then either returns
 * the picks to a caller or opens a compress screen. The launch helpers write extras for the type,
 * the limits, the flag, any preselected items and the result mode, and initViews reads them before
 * building the MediaPickerAdapter. The adapter reports changes back through onSelectionChanged and
 * onMaxReached. Media loads only after the permission callback succeeds, on a worker thread whose
 * results are posted back to the UI thread. Pressing the confirm text checks the minimum count,
 * then hands the selection on according to the result mode and the flag.
 */
package clear.phone.dashi.activty

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import clear.phone.dashi.R
import clear.phone.dashi.ad.AdBaseActivity
import clear.phone.dashi.adapter.MediaPickerAdapter
import clear.phone.dashi.entity.MediaModel
import clear.phone.dashi.util.MediaLoader
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import f.e.a.e_2
import f.e.a.k_2
import org.jetbrains.anko.startActivity

class PickerMediaActivity : AdBaseActivity(), MediaPickerAdapter.SelectionListener {

    private lateinit var adapter: MediaPickerAdapter
    private var mediaType: String = "image"
    private var pickFlag: Int = 0
    private var isResultCallback: Boolean = false
    private var viewCache: HashMap<Int, View>? = null

    override fun getLayoutId(): Int = R.layout.activity_picker_media

    override fun initViews() {
        (findViewCached(R.id.topbar_picker_media) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener { this.finish() }

        // The type extra is required, since a missing value makes the !! throw; every launcher
        // here sets it. Any value other than image is treated as video throughout.
        mediaType = intent.getStringExtra("type")!!
        // When these extras are absent the fields keep their own defaults, so a plain launch has
        // no result mode and flag 0.
        isResultCallback = intent.getBooleanExtra("isResultCallback", isResultCallback)
        pickFlag = intent.getIntExtra("flag", pickFlag)

        val title = if (mediaType == "image") "选择图片" else "选择视频"
        (findViewCached(R.id.topbar_picker_media) as QMUITopBarLayout).setTitle(title)

        // Items passed in as selectData start out selected; launchForResult is the only launcher
        // here that supplies them.
        setupAdapter(intent.getParcelableArrayListExtra<MediaModel>("selectData"))
        // Called once by hand so the counter and confirm button match any preselected items before
        // the user touches the grid.
        onSelectionChanged(adapter.getSelectedItems().size)

        (findViewCached(R.id.tv_picker_picture_sure) as TextView).setOnClickListener { finishWithSelection() }

        // Media loading waits on the permission callback, so the grid stays empty until access is
        // granted.
        requestStoragePermission()
        loadInterstitial()
    }

    // Looks up a view by id once and keeps it for later calls
    fun findViewCached(i: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![i]
        if (view == null) {
            view = this.findViewById(i)
            viewCache!!.put(i, view)
        }
        return view
    }

    /**
     * Called by the adapter when a pick would go past the maximum; the toast wording follows
     * mediaType.
     */
    override fun onMaxReached() {
        val msg =
            if (mediaType == "image") "最多${adapter.getMaxCount()}张图片！" else "最多${adapter.getMaxCount()}个视频！"
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * A positive count shows the badge with the number and enables the confirm text. At zero the
     * badge is hidden and confirm is disabled, so its click listener set in initViews does not
     * fire until something is picked.
     */
    override fun onSelectionChanged(selectedCount: Int) {
        if (selectedCount > 0) {
            (findViewCached(R.id.tv_picker_picture_count) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.tv_picker_picture_count) as TextView).text = selectedCount.toString()
            (findViewCached(R.id.tv_picker_picture_sure) as TextView).isEnabled = true
            (findViewCached(R.id.tv_picker_picture_sure) as TextView).text = "已完成"
        } else {
            (findViewCached(R.id.tv_picker_picture_count) as TextView).visibility = View.GONE
            (findViewCached(R.id.tv_picker_picture_sure) as TextView).isEnabled = false
            (findViewCached(R.id.tv_picker_picture_sure) as TextView).text = "请选择"
        }
    }

    private fun requestStoragePermission() {
        // Hands the READ_EXTERNAL_STORAGE name to the k_2 request and registers an e_2 callback;
        // media loads only when that callback's all flag is true, otherwise a toast reports the
        // failure.
        val request = k_2.i(this)
        request.f(arrayOf(arrayOf("android.permission.READ_EXTERNAL_STORAGE")))
        request.g(object : e_2 {
            override fun a(permissions: MutableList<String>?, all: Boolean) {
                if (all) loadMedia() else Toast.makeText(
                    this@PickerMediaActivity,
                    "访问相册失败",
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    private fun loadMedia() {
        // The loading dialog stays up until the loader's callback dismisses it on the UI thread.
        showLoading("")
        Thread {
            if (mediaType == "image") {
                MediaLoader.loadImages(
                    this@PickerMediaActivity,
                    object : MediaLoader.MediaLoadCallback {
                        override fun onMediaLoaded(items: ArrayList<MediaModel>) {
                            // The adapter and the views are touched only inside runOnUiThread, so
                            // the list reaches the UI thread whichever thread delivers the
                            // callback.
                            runOnUiThread {
                                dismissLoadingDialog()
                                adapter.setList(items)
                                // Shows the empty-state image when the loader returns no items.
                                updateEmptyView()
                            }
                        }
                    })
            } else {
                MediaLoader.loadVideos(
                    this@PickerMediaActivity,
                    object : MediaLoader.MediaLoadCallback {
                        override fun onMediaLoaded(items: ArrayList<MediaModel>) {
                            runOnUiThread {
                                dismissLoadingDialog()
                                adapter.setList(items)
                                updateEmptyView()
                            }
                        }
                    }
                )
            }
        }.start()

    }

    /**
     * Shows iv_picker_media only when the adapter holds no items; zero items gives VISIBLE, five
     * gives GONE.
     */
    private fun updateEmptyView() {
        val visible = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
        (findViewCached(R.id.iv_picker_media) as ImageView).visibility = visible
    }

    private fun showMinCountToast() {
        val msg = if (mediaType == "image") {
            "最少${adapter.getMinCount()}张图片！"
        } else {
            "最少${adapter.getMinCount()}个视频！"
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Must run before onSelectionChanged or updateEmptyView, since both read the lateinit adapter.
     */
    private fun setupAdapter(selectedList: ArrayList<MediaModel>?) {
        // Both limits default to 1 when the extras are absent.
        adapter = MediaPickerAdapter(arrayListOf(), selectedList)
        adapter.setMaxCount(intent.getIntExtra("selectMax", 1))
        adapter.setMinCount(intent.getIntExtra("selectMin", 1))
        // Registering this activity routes selection and limit events back to onSelectionChanged
        // and onMaxReached.
        adapter.setListener(this)
        (findViewCached(R.id.recycler_picker_media) as RecyclerView).layoutManager = GridLayoutManager(this, 3)
        ((findViewCached(R.id.recycler_picker_media) as RecyclerView).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        (findViewCached(R.id.recycler_picker_media) as RecyclerView).adapter = adapter
    }

    private fun finishWithSelection() {
        // With min 1 and nothing selected, for example, the toast shows and the screen stays open.
        if (adapter.getSelectedCount() < adapter.getMinCount()) {
            showMinCountToast()
            return
        }

        // In result mode the selection goes back to the caller through setResult, and the flag is
        // ignored.
        if (isResultCallback) {
            val result = Intent().apply {
                putParcelableArrayListExtra("selectData", adapter.getSelectedItems())
            }
            setResult(Activity.RESULT_OK, result)
        } else {
            // Flag 1 opens CompressPicturesActivity and flag 2 opens CompressActivity; any other
            // flag, including the default 0, starts nothing and the picker just closes.
            when (pickFlag) {
                1 -> {
                    startActivity<CompressPicturesActivity>("selectData" to adapter.getSelectedItems())
                }

                2 -> {
                    startActivity<CompressActivity>("selectData" to adapter.getSelectedItems())
                }
            }
        }
        // Closes the picker in every branch that gets past the minimum check.
        finish()
    }

    companion object Launcher {

        @JvmStatic
        fun launch(activity: ComponentActivity, flag: Int, type: String) {
            // Fixed limits of at most 20 picks and at least 1.
            launchWithLimits(activity, flag, 20, 1, type)
        }

        fun launchWithLimits(
            activity: ComponentActivity,
            flag: Int,
            max: Int,
            min: Int,
            type: String
        ) {
            // No isResultCallback or selectData extras are set, so the picker starts with nothing
            // selected and hands off by flag.
            activity.startActivity<PickerMediaActivity>(
                "type" to type,
                "selectMax" to max,
                "selectMin" to min,
                "flag" to flag
            )
        }

        fun launchForResult(
            activity: ComponentActivity, type: String,
            selectData: ArrayList<MediaModel?>, callback: ResultCallback
        ) {
            // Neither selectMin nor flag is set, so the minimum defaults to 1 in setupAdapter and
            // pickFlag stays 0, which result mode ignores.
            val intent = Intent(activity, PickerMediaActivity::class.java).apply {
                putExtra("isResultCallback", true)
                putExtra("type", type)
                putExtra("selectMax", 20)
                putParcelableArrayListExtra("selectData", selectData)
            }
            // The callback forwards a result only when the code is RESULT_OK and data is present,
            // so a cancel never reaches the caller.
            activity.activityResultRegistry.register(
                "PickerMediaActivity",
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.let {
                        callback.onResult(it.getParcelableArrayListExtra("selectData"))
                    }
                }
            }.launch(intent)
        }

        /**
         * Receives the list read back from the result's selectData extra, which may be null.
         */
        interface ResultCallback {
            fun onResult(selectData: ArrayList<MediaModel?>?)
        }
    }
}
