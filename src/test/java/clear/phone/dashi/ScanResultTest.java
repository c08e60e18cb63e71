/*
 * Tests the scan result screen under Robolectric. Each test opens it the way the app does, taps
 * buttons found by their visible label, and checks the shown text, the clipboard and the latest
 * toast. The rescan test also plays the scanner's part: it answers the recorded scan request with
 * a result or with a cancel.
 */
package clear.phone.dashi;

import static clear.phone.dashi.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import clear.phone.dashi.activty.LauncherActivity;
import clear.phone.dashi.activty.ScanResultActivity;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the scan result screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {
    /**
     * A LauncherActivity calls ScanResultActivity.Launcher.start, and the screen is built from the
     * intent that call recorded. The test therefore relies on whatever extra Launcher.start really
     * writes; if the screen read a different key, the content would come out wrong.
     */
    private static ScanResultActivity open(String content) {
        Activity caller = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ScanResultActivity.Launcher.start(caller, content);
        return Robolectric.buildActivity(ScanResultActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * withText returns the first view under the window's decor view whose text equals the label,
     * or null. A renamed button therefore fails here with a NullPointerException rather than a
     * failed assertion.
     */
    private static void tap(Activity screen, String button) {
        withText(screen.getWindow().getDecorView(), button).performClick();
    }

    private static String content(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void showsAndCopiesTheContent() {
        ScanResultActivity screen = open("hello");
        // The title ("scan result") is read through the QMUI top bar inside the layout, not from a
        // plain TextView.
        assertEquals("扫描结果", ((QMUITopBarLayout) screen.findViewById(R.id.topbar_scan_result)).getTopBar().getTitle().toString());
        assertEquals("hello", content(screen));
        tap(screen, "复制");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyContentCopiesNothing() {
        // With empty content, the copy button must neither set a primary clip nor show any toast.
        // assertNull only holds if no toast at all was shown during this test.
        ScanResultActivity screen = open("");
        tap(screen, "复制");
        assertFalse(((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rescanReplacesTheTextOrKeepsItWhenCancelled() {
        ScanResultActivity screen = open("hello");
        tap(screen, "重新扫描");
        // getNextStartedActivityForResult takes the recorded request off the queue. The second
        // rescan below therefore reads its own request and not this one.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // receiveResult hands the answer to the screen's onActivityResult with the request code
        // the screen used. The SCAN_RESULT extra becomes the new text.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "world"));
        assertEquals("world", content(screen));
        assertEquals("扫描成功", ShadowToast.getTextOfLatestToast());

        tap(screen, "重新扫描");
        // A cancel comes with null data. The earlier text "world" must stay, and only the cancel
        // toast changes.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("world", content(screen));
        assertEquals("取消扫描", ShadowToast.getTextOfLatestToast());
    }
}
