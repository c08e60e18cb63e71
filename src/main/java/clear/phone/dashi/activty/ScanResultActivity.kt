/*
 * Shows a scanned text, lets the user copy it to the clipboard, and starts a new scan whose result
 * replaces the text. Launcher.start passes the first text as the content extra, and initViews puts
 * it in tvContent. copy reads whatever tvContent currently shows, and the ZXing scan started by
 * rescan comes back through onActivityResult.
 */
package clear.phone.dashi.activty

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import clear.phone.dashi.R
import clear.phone.dashi.ad.AdBaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.google.zxing.integration.android.IntentIntegrator

class ScanResultActivity : AdBaseActivity() {

    private var viewCache: HashMap<Int, View>? = null

    override fun getLayoutId(): Int = R.layout.activity_scan_result

    override fun initViews() {
        (findViewCached(R.id.topbar_scan_result) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener { this.finish() }
        (findViewCached(R.id.topbar_scan_result) as QMUITopBarLayout).setTitle("扫描结果")
        (findViewCached(R.id.tvContent) as TextView).text = intent.getStringExtra("content")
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
     * Copies what tvContent shows now, which may be a rescan result rather than the launch text;
     * empty text copies nothing and shows no toast.
     */
    fun copy(v: View) {
        val copyStr = (findViewCached(R.id.tvContent) as TextView).text.toString()
        if (copyStr.isNotEmpty()) {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.text = copyStr
            Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult gives null for request codes that are not the scanner's, and those
        // results go to the superclass instead.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            // Null contents keep the current text and report a cancel. Otherwise its value replaces
            // the shown content.
            val msg = if (result.contents == null) "取消扫描" else {
                (findViewCached(R.id.tvContent) as TextView).text = result.contents
                "扫描成功"
            }
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun rescan(v: View) {
        // The scan's outcome arrives later in onActivityResult, which updates tvContent.
        IntentIntegrator(activity).initiateScan()
    }

    companion object Launcher {

        fun start(context: Context, content: String) {
            val intent = Intent(context, ScanResultActivity::class.java)
            intent.putExtra("content", content)
            context.startActivity(intent)
        }
    }
}
