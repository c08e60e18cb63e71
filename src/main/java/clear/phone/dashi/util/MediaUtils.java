/*
 * Small statics shared by the grids and compress screens: scanFile and refreshGallery ask the
 * media scanner to index a written file, and showThumbnail loads a downsampled bitmap for a grid
 * cell, falling back to a video frame.
 */
package clear.phone.dashi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Media store and picture helpers shared by the screens and their grids.
 */
public class MediaUtils {
    /** Adds the file at path to the media store, so that the gallery shows it. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Makes the gallery show a new video at path. */
    public static void refreshGallery(Context context, String path) {
        scanFile(context, path);
    }

    /** Shows a small copy of the picture at path, or a video's first frame. */
    public static void showThumbnail(ImageView view, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first pass reads only the size; inSampleSize then shrinks the picture to a long side
        // near 256 px or more. A 4000×3000 picture gives 4000/256 = 15, which the decoder rounds
        // down to the power of two 8, giving 500×375; a file it cannot read reports -1, so the
        // sample size stays 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile gives null for a file it cannot read as a picture, such as a video, so a
        // video frame is tried next; if both fail the view is given null.
        if (bitmap == null) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        view.setImageBitmap(bitmap);
    }
}
