/*
 * Single shared entry point to the ad SDK. It loads and shows a banner, an interstitial video and
 * a full-screen video in whichever activity was last passed to setActivity. Screens learn the
 * outcome only through EventBus. The interstitial path posts AdDialogCloseEvent, at once when ads
 * are off, throttled or fail to load, or later when the shown ad closes. The full-screen path
 * posts AdCloseEvent in the same cases. Throttling counters live in static AdConfig fields, so
 * every screen shares them. After a full-screen ad closes, the next one is preloaded into
 * fullScreenVideoAd.
 */
package clear.phone.dashi.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import clear.phone.dashi.App;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {

    /**
     * Created lazily by getInstance. The constructor is private, so no other instance can be made.
     */
    private static AdManager instance;
    /**
     * Replaced by callers before each load or show. Ads are shown in this activity, and the
     * banner's DislikeDialog is built with it.
     */
    private Activity activity;
    private TTAdNative adNative;
    /**
     * A preloaded full-screen ad waiting to be shown; null means none is ready.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;
    private AdManager() {
        // Built from the application context, not from an activity, so it is not tied to any one
        // screen.
        adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
    }

    private void postAdCloseEvent(){
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private void postAdDialogCloseEvent(){
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }


    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // A null adNative is created again on each call, so a later getInstance can still obtain
        // one.
        if(instance.adNative == null){
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    private void showFullScreenVideo(){
        // With nothing preloaded, the ad is loaded and shown in one step.
        // loadFullScreenVideo(true) posts AdCloseEvent itself if that load fails.
        if(fullScreenVideoAd == null){
            loadFullScreenVideo(true);
        }else{
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // Cleared before reloading so the shown ad is not used again;
                    // loadFullScreenVideo(false) then only stores the new ad.
                    fullScreenVideoAd = null;
                    postAdCloseEvent();
                    loadFullScreenVideo(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            fullScreenVideoAd.showFullScreenVideoAd(activity);
        }
    }

    //Interstitial Ad
    public void loadInterstitialAd(){
        if(adNative != null && AdConfig.adEnabled && !AdConfig.adsSkipped){

            // With videoFrequency 3, the counter runs 0, 1, 2, 3 and resets on reaching 4. Only
            // calls that find it at 0 load an ad, so calls 1, 5, 9 and so on load one, one in
            // every four. The rest post AdDialogCloseEvent at once.
            if(AdConfig.videoCounter == 0) {
                AdConfig.videoCounter++;
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(AdConfig.getVideoSlotId())
                        .setDownloadType(0)
                        .setExpressViewAcceptedSize(500, 500)
                        .setSupportDeepLink(true)
                        .setOrientation(1)
                        .build();
                // On success the ad is shown at once. AdDialogCloseEvent is posted when it closes,
                // or at once when loading fails.
                adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                        // Posting on a failed load still lets a screen waiting for onAdFinished go
                        // on.
                        postAdDialogCloseEvent();
                    }

                    @Override
                    public void onFullScreenVideoCached() {

                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                            }

                            @Override
                            public void onAdVideoBarClick() {
                            }

                            @Override
                            public void onAdClose() {
                                postAdDialogCloseEvent();
                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onSkippedVideo() {
                            }
                        });
                        // Shown at once in the current activity and not cached, so this
                        // interstitial is not reused.
                        ad.showFullScreenVideoAd(activity);
                    }
                });
            }else{
                AdConfig.videoCounter++;

                if(AdConfig.videoCounter == AdConfig.videoFrequency+1){
                    AdConfig.videoCounter = 0;
                }
                //这里发起弹窗消失事件，不会执行其它代码。
                postAdDialogCloseEvent();
            }
        }else{
            //这里发起弹窗消失事件，不会执行其它代码。
            postAdDialogCloseEvent();
        }

    }

    /**
     * With autoShow true, the ad is shown as soon as it loads, and AdCloseEvent is posted on
     * failure or on close. With false, the ad is only stored in fullScreenVideoAd for a later
     * showFullScreenVideo, and a failed preload posts nothing.
     */
    public void loadFullScreenVideo(boolean autoShow){
        //全屏广告和插屏广告分别处理
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullVideoSlotId())
                .setDownloadType(0)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                if(autoShow) {
                    postAdCloseEvent();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if(!autoShow){
                    // A stored ad replaces any earlier preloaded one.
                    fullScreenVideoAd = ad;
                }else {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            postAdCloseEvent();
                            // Starts a preload after the close, so the next showInterstitial can
                            // use the cached ad without waiting.
                            loadFullScreenVideo(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });

    }

    /**
     * Returns this so calls can be chained. The activity is kept until the next call replaces it.
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Asks for up to three express banners at 600 by 90 but uses only the first. It is rendered,
     * and once rendering succeeds its view replaces whatever the container held. Load and render
     * errors are only logged.
     */
    public void loadBannerAd(final ViewGroup container) {
        if (AdConfig.adEnabled && !AdConfig.adsSkipped) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdConfig.getBannerSlotId()).
                            setSupportDeepLink(true).
                            setDownloadType(0).
                            setAdCount(3).
                            setExpressViewAcceptedSize(600, 90).
                            build();
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null first entry ends the load with nothing shown.
                    if (ads.get(0) == null) {
                        return;
                    }
                    TTNativeExpressAd ad = ads.get(0);
                    // The carousel interval is given in milliseconds: 15 * 1000 is 15 seconds.
                    ad.setSlideIntervalTime(15 * 1000);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {

                        }

                        @Override
                        public void onAdShow(View view, int i) {

                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            if (container != null) {
                                container.removeAllViews();
                                container.addView(view);
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {

                        }
                    });
                    DislikeInfo dislikeInfo = ad.getDislikeInfo();
                    // The custom dislike dialog is attached only when the ad offers at least one
                    // filter word. Choosing a word empties the banner container.
                    if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()){
                        DislikeDialog dialog = new DislikeDialog(activity, dislikeInfo);
                        dialog.setFilterCallback(new DislikeDialog.FilterWordCallback() {
                            @Override
                            public void onFilterWordSelected(FilterWord filterWord) {
                                container.removeAllViews();
                            }
                        });
                        dialog.setPersonalizationListener(new DislikeDialog.PersonalizationListener() {
                        });
                        ad.setDislikeDialog(dialog);
                    }

                    // Called after the interaction listener is set, because the rendered view
                    // arrives only through onRenderSuccess.
                    ad.render();
                }
            });
        }
    }

    // Interstitial Ad
    public void showInterstitial() {
        // Same counter scheme as loadInterstitialAd. With interstitialFrequency 4, the counter
        // resets on reaching 5, so calls 1, 6, 11 and so on show an ad, one in every five.
        if (adNative != null && AdConfig.adEnabled && !AdConfig.adsSkipped) {

            if(AdConfig.interstitialCounter == 0) {
                AdConfig.interstitialCounter++;
                showFullScreenVideo();
            }else{
                AdConfig.interstitialCounter++;
                if(AdConfig.interstitialCounter == AdConfig.interstitialFrequency+1){
                    AdConfig.interstitialCounter = 0;
                }
                // Posted at once so the calling screen's onAdClosed still runs when no ad is
                // shown.
                postAdCloseEvent();
            }
        }else{
            postAdCloseEvent();
        }
    }
}
