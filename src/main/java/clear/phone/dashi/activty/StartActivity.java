/*
 * Entry screen that asks PrivacyDialog whether consent is needed. It moves on to LauncherActivity
 * when the user agrees or when no dialog is shown; disagreeing only closes the app's screen. Each
 * path finishes this activity, so back never returns to it.
 */
package clear.phone.dashi.activty;

import android.content.Intent;

import clear.phone.dashi.R;
import clear.phone.dashi.base.BaseActivity;
import clear.phone.dashi.view.PrivacyDialog;

public class StartActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_ui;
    }

    @Override
    protected void initViews(){
        // Returns false when no dialog has to be shown, then go straight on
        if(!PrivacyDialog.showIfNeeded(this, new PrivacyDialog.PrivacyDialogCallback(){

            @Override
            public void onAgree() {
                startActivity(new Intent(StartActivity.this, LauncherActivity.class));
                finish();
            }

            @Override
            public void onDisagree() {
                finish();
            }
        })){
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }
}
