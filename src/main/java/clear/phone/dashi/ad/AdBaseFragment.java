package clear.phone.dashi.ad;

import android.os.Bundle;

import clear.phone.dashi.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment form of the activity ad base. It shares AdBaseActivity.adTargetClass, so only one
 * activity or fragment can wait on a full-screen ad at a time.
 */
public abstract class AdBaseFragment extends BaseFragment {

    private boolean adDialogPending = false;
    private boolean firstVisit = true;

    protected void showFullScreenAd() {
        if (AdConfig.adsSkipped) {
            onAdClosed();
            return;
        }
        // The fragment's own class name is used, so AdCloseEvent reaches this fragment and not its
        // host activity.
        AdBaseActivity.adTargetClass = this.getClass().getName();
        AdManager manager = AdManager.getInstance();
        manager.setActivity(this.getActivity());
        manager.showInterstitial();
    }

    /**
     * Every visit after the first asks for a full-screen ad. The frequency counter often turns
     * that into an immediate AdCloseEvent.
     */
    protected void onVisible() {
        if (firstVisit) {
            firstVisit = false;
            // The first call skips the ad and goes straight to onAdClosed
            this.onAdClosed();
        } else {
            this.showFullScreenAd();
        }
    }

    /**
     * Called when ads are not shown (skipped) or when full-screen ad closes.
     * Override to perform actions when ad closes or when no ad is displayed.
     */
    protected void onAdClosed() {}

    /**
     * Called when a pending ad dialog reports it is done.
     */
    protected void onAdFinished() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        if (this.getClass().getName().equals(AdBaseActivity.adTargetClass)) {
            AdBaseActivity.adTargetClass = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (adDialogPending) {
            adDialogPending = false;
            onAdFinished();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
