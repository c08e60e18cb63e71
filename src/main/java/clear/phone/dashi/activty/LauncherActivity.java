/*
 * Home screen that sends each button to a tool: the screenshot screen, the media picker in image
 * or in video mode, or a barcode scan. The scan comes back through onActivityResult, where its
 * text, when there is any, goes on to the scan result screen.
 */
package clear.phone.dashi.activty;

import android.content.Intent;

import clear.phone.dashi.R;
import clear.phone.dashi.base.BaseActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * The home screen: one entry for each tool.
 */
public class LauncherActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_screenshot).setOnClickListener(v ->
                startActivity(new Intent(this, ScreenShotActivity.class)));
        // Flag 1 with image and flag 2 with video decide which compress screen the picker opens
        // after selection: pictures for 1, videos for 2.
        findViewById(R.id.btn_compress_pictures).setOnClickListener(v ->
                PickerMediaActivity.launch(this, 1, "image"));
        findViewById(R.id.btn_compress_videos).setOnClickListener(v ->
                PickerMediaActivity.launch(this, 2, "video"));
        findViewById(R.id.btn_scan).setOnClickListener(v -> new IntentIntegrator(this).initiateScan());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult gives null for results that are not the scan's, and contents are
        // null when the scan was cancelled, so both are checked.
        if (result != null && result.getContents() != null) {
            ScanResultActivity.Launcher.start(this, result.getContents());
        }
    }
}
