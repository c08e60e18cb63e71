/*
 * Tests AdBaseActivity and AdBaseFragment through small subclasses that count their onAdFinished
 * and onAdClosed calls. AdConfig's counters and adsSkipped flag are static and shared by every
 * screen, so each test resets them first and destroys every screen it opened afterwards. The tests
 * call ad methods repeatedly and compare the counter after each call with the expected cycle,
 * checking that only the asking screen or fragment gets the callback. The dislike tests check that
 * nested reasons are flattened into one list and that choosing one dismisses the dialog.
 */
package clear.phone.dashi.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.ListView;

import clear.phone.dashi.R;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 9: ad flows and their frequency counters, through the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * Its initViews does nothing, so opening it makes no ad calls; the two counters record each
     * callback it receives.
     */
    public static class Screen extends AdBaseActivity {
        int finished;
        int closed;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_start_ui;
        }

        @Override
        protected void initViews() {}

        @Override
        protected void onAdFinished() {
            finished++;
        }

        @Override
        protected void onAdClosed() {
            closed++;
        }
    }

    /**
     * Behaves exactly like Screen but is a different class. This lets a test show that close
     * callbacks reach only the asking class.
     */
    public static class OtherScreen extends Screen {}

    /**
     * Calls loadInterstitial during setup, so opening it already counts as call one.
     */
    public static class Asker extends Screen {
        @Override
        protected void initViews() {
            loadInterstitial();
        }
    }

    public static class Page extends AdBaseFragment {
        int closed;

        @Override
        protected void onAdClosed() {
            closed++;
        }
    }

    /**
     * Every opened controller is kept so closeScreens can destroy them. Otherwise live screens
     * could carry over into the next test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Screen> ActivityController<T> open(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        screens.add(controller);
        return controller;
    }

    @Before
    public void resetCounters() {
        AdConfig.interstitialCounter = 0;
        AdConfig.videoCounter = 0;
        AdConfig.adsSkipped = false;
    }

    @After
    public void closeScreens() {
        screens.forEach(ActivityController::destroy);
    }

    @Test
    public void interstitialLoadsOnCallsOneAndFiveAndFinishesOnlyTheAskerEachTime() {
        Screen bystander = open(Screen.class).get();
        Screen asker = open(Asker.class).get();
        // counters[0] holds the value after the setup call. The loop then makes calls two to five,
        // so the expected cycle 1, 2, 3, 0, 1 wraps back to 0 after 3.
        int[] counters = new int[5];
        counters[0] = AdConfig.videoCounter;
        for (int call = 1; call < 5; call++) {
            asker.loadInterstitial();
            counters[call] = AdConfig.videoCounter;
        }
        assertArrayEquals(new int[]{1, 2, 3, 0, 1}, counters);
        // All five calls finish the asker, whether or not that call loaded an ad, while the idle
        // bystander is never finished.
        assertEquals(5, asker.finished);
        assertEquals(0, bystander.finished);
    }

    @Test
    public void fullScreenAdShowsOnCallsOneAndSixAndClosesOnlyTheAskingClass() {
        Screen asker = open(Screen.class).get();
        Screen other = open(OtherScreen.class).get();
        int[] counters = new int[6];
        for (int call = 0; call < 6; call++) {
            asker.showFullScreenAd();
            counters[call] = AdConfig.interstitialCounter;
            assertEquals(call + 1, asker.closed);
        }
        // Over six calls interstitialCounter goes 1, 2, 3, 4, 0, 1, and closed rises by one on
        // every call. OtherScreen stays at 0.
        assertArrayEquals(new int[]{1, 2, 3, 4, 0, 1}, counters);
        assertEquals(0, other.closed);
    }

    @Test
    public void skippedAdsFinishAndCloseAtOnce() {
        // With ads skipped, each call reports finished or closed at once and leaves both counters
        // at 0.
        AdConfig.adsSkipped = true;
        Screen screen = open(Screen.class).get();
        screen.loadInterstitial();
        screen.showFullScreenAd();
        assertEquals(1, screen.finished);
        assertEquals(1, screen.closed);
        assertEquals(0, AdConfig.interstitialCounter);
        assertEquals(0, AdConfig.videoCounter);
    }

    @Test
    public void bannerFillsTheContainerAndADislikeChoiceEmptiesIt() {
        Screen screen = open(Screen.class).get();
        FrameLayout container = new FrameLayout(screen);
        // Loading a banner into a plain container adds one view. Clicking it opens the
        // DislikeDialog, and choosing reason 0 dismisses the dialog and empties the container.
        screen.loadBanner(container);
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DislikeDialog);
        ((ListView) dialog.findViewById(R.id.lv_dislike_custom)).performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void dislikeDialogListsTheFlattenedReasons() {
        Screen screen = open(Screen.class).get();
        // B carries the sub-reasons B1 and B2. The dialog lists these in B's place, giving A, B1,
        // B2, C.
        List<FilterWord> reasons = Arrays.asList(new FilterWord("A"),
                new FilterWord("B", new FilterWord("B1"), new FilterWord("B2")), new FilterWord("C"));
        DislikeDialog dialog = new DislikeDialog(screen, new DislikeInfo(reasons, null));
        List<String> chosen = new ArrayList<>();
        dialog.setFilterCallback(word -> chosen.add(word.getName()));
        dialog.show();
        ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((FilterWord) list.getAdapter().getItem(i)).getName();
        }
        assertArrayEquals(new String[]{"A", "B1", "B2", "C"}, names);
        // Position 2 in the flattened list is B2. The callback receives that word, and the dialog
        // closes.
        list.performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("B2"), chosen);
    }

    @Test
    public void fragmentClosesOnFirstResumeAndAsksForAnAdLater() {
        ActivityController<Screen> host = open(Screen.class);
        Page page = new Page();
        // commitNow takes the fragment to resumed at once. That first resume must report closed
        // without asking for an ad, so interstitialCounter stays 0.
        host.get().getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        assertEquals(1, page.closed);
        assertEquals(0, AdConfig.interstitialCounter);
        // A later resume asks for an ad (counter 1) and closes the fragment a second time. The
        // host activity's own closed count stays 0.
        host.pause().resume();
        assertEquals(1, AdConfig.interstitialCounter);
        assertEquals(2, page.closed);
        assertEquals(0, host.get().closed);
    }
}
