package clear.phone.dashi;

/**
 * The view ids that the Kotlin screens look up with findViewById.
 */
public final class ResIds {
    public static final int topBar = R.id.topBar;
    public static final int recyclerCompressVideos = R.id.recyclerCompressVideos;
    public static final int cvCompressVideos = R.id.cvCompressVideos;
    public static final int rbCompressVideos1 = R.id.rbCompressVideos1;
    public static final int rbCompressVideos2 = R.id.rbCompressVideos2;
    public static final int ibCompressVideosStart = R.id.ibCompressVideosStart;
    public static final int topbar_scan_result = R.id.topbar_scan_result;
    public static final int tvContent = R.id.tvContent;
    public static final int topbar_picker_media = R.id.topbar_picker_media;
    public static final int recycler_picker_media = R.id.recycler_picker_media;
    public static final int iv_picker_media = R.id.iv_picker_media;
    public static final int tv_picker_picture_count = R.id.tv_picker_picture_count;
    public static final int tv_picker_picture_sure = R.id.tv_picker_picture_sure;
}
