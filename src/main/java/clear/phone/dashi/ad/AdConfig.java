package clear.phone.dashi.ad;

public class AdConfig {
    // App ID
    private static String appId = "YOUR_APP_ID";

    // Ad unit IDs
    private static String bannerSlotId = "YOUR_BANNER_SLOT_ID";
    private static String videoSlotId = "YOUR_VIDEO_SLOT_ID";
    private static String nativeSlotId = "YOUR_NATIVE_SLOT_ID";
    private static String fullVideoSlotId = "YOUR_FULL_VIDEO_SLOT_ID";


    /**
     * When adEnabled is false or adsSkipped is true, AdManager posts the close events at once
     * instead of loading ads.
     */
    public static boolean adEnabled = true;


    public static boolean adsSkipped = false;
    // A full-screen ad is shown once every interstitialFrequency + 1 calls
    public static int interstitialFrequency = 4;
    /**
     * With 4, calls 1, 6, 11 and so on show an ad, and the counter cycles 0 to 5.
     */
    public static int interstitialCounter = 0;
    // The interstitial video is loaded once every videoFrequency + 1 calls
    public static int videoFrequency = 3;
    /**
     * With 3, calls 1, 5, 9 and so on load a video.
     */
    public static int videoCounter = 0;

    public static String getAppId() {
        return appId;
    }

    public static String getBannerSlotId() {
        return bannerSlotId;
    }

    public static String getVideoSlotId() {
        return videoSlotId;
    }

    public static String getNativeSlotId() {
        return nativeSlotId;
    }

    public static String getFullVideoSlotId() {
        return fullVideoSlotId;
    }
}
