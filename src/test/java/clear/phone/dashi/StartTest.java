/*
 * Tests the first-launch privacy dialog, the policy pages and the home screen's entries. Agreeing
 * in StartActivity's AlertDialog starts LauncherActivity and finishes. A second StartActivity,
 * built after the dialog record is reset, must go straight home with no dialog, which shows the
 * choice outlives the first activity. Each PrivacyActivity type is checked for its title, its
 * WebView URL, its asset's script tag and its back button. The home test clicks every tool and
 * inspects the intents and extras sent, including the scan round trip into ScanResultActivity.
 */
package clear.phone.dashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.webkit.WebView;


import clear.phone.dashi.activty.CompressActivity;
import clear.phone.dashi.activty.LauncherActivity;
import clear.phone.dashi.activty.PickerMediaActivity;
import clear.phone.dashi.activty.PrivacyActivity;
import clear.phone.dashi.activty.ScanResultActivity;
import clear.phone.dashi.activty.ScreenShotActivity;
import clear.phone.dashi.activty.StartActivity;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Jobs 1 to 3: start with the privacy dialog, the policy pages and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void agreeOpensHomeAndIsRemembered() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main looper, so the start and finish have happened
        // before they are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Clears the remembered latest dialog. Without this, the first activity's dialog would
        // still be returned and assertNull below would fail.
        ShadowAlertDialog.reset();
        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesAndStartsNothing() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(start.isFinishing());
        // getNextStartedActivity gives null when nothing was started, so disagreeing must finish
        // without opening any screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void policyPagesShowTheirTitleAndAsset() throws Exception {
        // Rows are indexed by the type passed to PrivacyActivity.start. For example, type 2 must
        // show the purchase notice title and load vip.html.
        String[][] pages = {{"隐私政策", "privacy_policy.html"}, {"用户协议", "user_agreement.html"}, {"购买须知", "vip.html"}};
        for (int type = 0; type < 3; type++) {
            // A fresh caller each round means getNextStartedActivity returns only this round's
            // start.
            Activity caller = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            PrivacyActivity.start(caller, type);
            Intent intent = shadowOf(caller).getNextStartedActivity();
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            QMUITopBarLayout bar = page.findViewById(R.id.topbar);
            assertEquals(pages[type][0], bar.getTopBar().getTitle().toString());
            // getLastLoadedUrl records the URL given to the WebView; no page is rendered. So only
            // the URL is compared here, and the asset text is read separately below.
            assertEquals("file:///android_asset/" + pages[type][1],
                    shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            assertTrue(asset(page, pages[type][1]).contains("<script src=\"policy.js\"></script>"));
            String script = asset(page, "policy.js");
            // Only the script's text is checked for the two function declarations; the script
            // itself never runs.
            assertTrue(script.contains("function textModify(name)") && script.contains("function setCompany(name)"));
            page.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
            assertTrue(page.isFinishing());
        }
    }

    /**
     * Reads a whole asset as UTF-8 text, and try-with-resources closes the stream even if reading
     * throws. A missing asset makes open throw IOException, which fails the test.
     */
    private static String asset(Activity activity, String name) throws IOException {
        try (InputStream in = activity.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void homeEntriesOpenEachTool() {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.findViewById(R.id.btn_screenshot).performClick();
        assertEquals(ScreenShotActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // buttons[i] pairs with flag i + 1 and types[i]. Pictures therefore sends flag 1 with
        // "image", and videos sends flag 2 with "video".
        int[] buttons = {R.id.btn_compress_pictures, R.id.btn_compress_videos};
        String[] types = {"image", "video"};
        for (int i = 0; i < 2; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each call takes one recorded intent off the queue, so every click is checked against
            // its own intent.
            Intent picker = shadowOf(home).getNextStartedActivity();
            assertEquals(PickerMediaActivity.class.getName(), picker.getComponent().getClassName());
            assertEquals(i + 1, picker.getIntExtra("flag", 0));
            assertEquals(types[i], picker.getStringExtra("type"));
        }
        home.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // Answering the scan request with RESULT_OK and a SCAN_RESULT extra must make home start
        // ScanResultActivity, passing the text under the "content" extra.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "text"));
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("text", result.getStringExtra("content"));
    }
}
