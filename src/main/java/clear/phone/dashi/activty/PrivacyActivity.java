/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the "type" extra that start puts
 * on the intent, and sets the top bar title to match. After each page finishes loading, it calls
 * two JavaScript functions in the page, passing the app-name and company-name string resources.
 * The top bar's back button finishes the activity.
 */
package clear.phone.dashi.activty;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import clear.phone.dashi.R;
import clear.phone.dashi.base.BaseActivity;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.privacy_ui;
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Opens this screen. Type 0 selects the privacy policy, 2 the purchase notice, and any other
     * value the user agreement.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(){
        // A missing extra reads as 0, so an intent built without start shows the privacy policy.
        int type = getIntent().getIntExtra("type", 0);
        // JavaScript must be enabled for the evaluateJavascript calls in onPageFinished to run the
        // page's functions.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The resource text is put between single quotes, so it reaches the page as a
                // JavaScript string argument. The returned value is not used, so the callback is
                // empty.
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });

        if(type == 0) {
            topBar.setTitle("隐私政策");
            //加载网页
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        }else if(type == 2){
            topBar.setTitle("购买须知");
            //加载网页
            webView.loadUrl("file:///android_asset/vip.html");
        }else{
            topBar.setTitle("用户协议");
            //加载网页
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }


        topBar.addLeftBackImageButton().setOnClickListener(view -> {
            onBackClicked(view);
        });

    }

}
