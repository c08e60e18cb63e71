/*
 * Runs the app's launcher screen under Robolectric the way a first start would. The package
 * manager's launch intent names the activity, which is built through setup (create, start,
 * resume); then its visible text is printed, followed by the text of any dialog still showing.
 */
package clear.phone.dashi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, as a first-time user would: Robolectric runs the manifest's
 * launcher and this prints what the screen shows. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest, so the launcher can change without editing this
        // code; asSubclass throws at once if it is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Screen " + launcher.getSimpleName() + ": "
                + TestSupport.texts(activity.getWindow().getDecorView()));
        // getLatestDialog is null when no dialog was made, and isShowing skips one already
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + TestSupport.texts(dialog.getWindow().getDecorView()));
        }
    }
}
