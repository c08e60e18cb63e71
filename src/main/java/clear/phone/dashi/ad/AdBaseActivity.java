package clear.phone.dashi.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import clear.phone.dashi.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Base activity with ad integration.
public abstract class AdBaseActivity extends BaseActivity {

    /**
     * Class name of the screen that asked for the full-screen ad. It is static and shared, so a
     * later request from another screen replaces it.
     */
    public static String adTargetClass;
    /**
     * Set by loadInterstitial, so only an activity that asked reacts to AdDialogCloseEvent, and
     * only once.
     */
    protected boolean interstitialPending = false;

    protected void loadInterstitial() {
        if (AdConfig.adsSkipped) {
            onAdFinished();
            return;
        }
        interstitialPending = true;
        AdManager manager = AdManager.getInstance();
        manager.setActivity(this);
        manager.loadInterstitialAd();
    }

    protected void loadBanner(ViewGroup container) {
        if (AdConfig.adsSkipped) return;
        AdManager manager = AdManager.getInstance();
        manager.setActivity(this);
        manager.loadBannerAd(container);
    }

    protected void showFullScreenAd() {
        if (AdConfig.adsSkipped) {
            onAdClosed();
            return;
        }
        // Recorded before showing so that adClose can match the event to this class.
        adTargetClass = this.getClass().getName();
        AdManager manager = AdManager.getInstance();
        manager.setActivity(this);
        manager.showInterstitial();
    }

    /**
     * Called when ads are not shown (skipped) or when full-screen ad closes.
     * Override to perform actions when ad closes or when no ad is displayed.
     */
    protected void onAdClosed() {}

    /**
     * Called when ads are skipped or when the interstitial flow reports it is done.
     */
    protected void onAdFinished() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Cleared on the first match, so onAdClosed runs only once per request even if several
        // instances of this class receive the event.
        if (this.getClass().getName().equals(adTargetClass)) {
            adTargetClass = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (interstitialPending) {
            interstitialPending = false;
            onAdFinished();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered first, because onCreate runs initViews, and an AdDialogCloseEvent that
        // loadInterstitial posts from there would otherwise be lost.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
