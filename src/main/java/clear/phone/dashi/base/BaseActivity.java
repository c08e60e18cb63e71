/*
 * Base for every screen: onCreate sets the layout from getLayoutId, binds ButterKnife fields, then
 * calls initViews, so subclasses can use bound views there. It also keeps at most one loading
 * dialog and shows snackbar tips. The back key comes through onBackPressed into doOnBackPressed,
 * which a subclass can override to hold or delay leaving.
 */
package clear.phone.dashi.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Sets the screen's layout, binds its views and hands over to initViews. Back, from the key or a
 * top bar, goes through doOnBackPressed.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must come after setContentView, since ButterKnife looks the views up in the
        // layout just set.
        ButterKnife.bind(this);
        initViews();
    }

    /** The screen itself. */
    public BaseActivity getActivity() {
        return this;
    }

    public void showLoading(String message) {
        // Dismisses any earlier dialog first, so repeated calls never leave a dialog showing that
        // the field no longer points to.
        dismissLoadingDialog();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showTip(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
