/*
 * Builds the first-run consent dialog from a styled message with two tappable links, each opening
 * PrivacyActivity with its own type, and records agreement in the private privacy preferences.
 * showIfNeeded returns false at once when agreement is stored, otherwise it shows the dialog and
 * returns true, and the caller then waits for onAgree or onDisagree. Only the positive button
 * writes the flag, so declining brings the dialog back next time.
 */
package clear.phone.dashi.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import clear.phone.dashi.R;
import clear.phone.dashi.activty.PrivacyActivity;

/**
 * The first-run dialog that asks the user to agree to the user agreement and privacy policy.
 * Agreeing is remembered, so it is shown only until then.
 */
public class PrivacyDialog {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface PrivacyDialogCallback {
        void onAgree();

        void onDisagree();
    }

    /**
     * Shows the dialog and returns true unless the user has agreed before, then returns false.
     */
    public static boolean showIfNeeded(Activity activity, PrivacyDialogCallback callback) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用" + activity.getString(R.string.app_name)
                + "！请阅读");
        appendLink(text, activity, "《用户协议》", 1);
        text.append("和");
        appendLink(text, activity, "《隐私政策》", 0);
        text.append("，同意后开始使用。");

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> {
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so a later showIfNeeded in the same process already sees the
                    // agreement.
                    prefs.edit().putBoolean(KEY_AGREED, true).apply();
                    callback.onAgree();
                })
                .setNegativeButton("不同意", (d, which) -> callback.onDisagree())
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        return true;
    }

    private static void appendLink(SpannableStringBuilder text, Activity activity, String label, int type) {
        // start is taken before appending so the span covers exactly the label;
        // EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the joining word, outside the
        // link.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(activity, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
