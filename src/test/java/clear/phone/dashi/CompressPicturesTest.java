/*
 * Drives CompressPicturesActivity under Robolectric with native graphics, so real JPEGs are
 * written and decoded and output sizes can be measured. Each test opens the screen with two red
 * pictures, 400×300 and 300×400, picks a mode with the radio buttons and size fields, taps
 * compress, closes the result dialog and compares the new files in the save folder. It covers
 * ratio, width-or-height and exact-size with WebP output, the refusals for missing sizes, and
 * replacing the list through the picker.
 */
package clear.phone.dashi;

import static clear.phone.dashi.TestSupport.waitFor;
import static clear.phone.dashi.TestSupport.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import clear.phone.dashi.activty.CompressPicturesActivity;
import clear.phone.dashi.adapter.PictureAdapter;
import clear.phone.dashi.entity.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Job 6: picture compression, on real JPEG files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressPicturesTest {
    /**
     * Writes a one-colour JPEG of the given size to the cache folder and returns a MediaModel
     * whose width and height match the file, as the media store would give them.
     */
    private static MediaModel picture(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new MediaModel(file.getPath(), width, height);
    }

    private static CompressPicturesActivity open() throws IOException {
        // One landscape and one portrait picture, so each mode is checked in both orientations.
        ArrayList<MediaModel> pictures = new ArrayList<>(Arrays.asList(picture("a.jpg", 400, 300), picture("b.jpg", 300, 400)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompressPicturesActivity.class)
                .putParcelableArrayListExtra("selectData", pictures);
        return Robolectric.buildActivity(CompressPicturesActivity.class, intent).setup().get();
    }

    private static File[] output() {
        File[] files = new File(App.getContext().getSavePath()).listFiles();
        // listFiles has no set order, so the listing is sorted by path before callers index into
        // it.
        Arrays.sort(files);
        return files;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Compresses, taps the result dialog's OK and gives each new file's width and height. */
    private static int[][] compress(Activity screen) {
        // Counts the files first, so only those written by this call are measured.
        int before = output().length;
        screen.findViewById(R.id.btnCompress).performClick();
        // Waits until the result dialog holding the completion text is showing, which marks the
        // end of the run.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "压缩完成!") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Taps the dialog's confirm button; the next assert proves that it closes the dialog.
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
        assertFalse(dialog.isShowing());
        File[] files = output();
        // The new files are taken as the tail of the sorted listing, from index before onward.
        int[][] sizes = new int[files.length - before][];
        for (int i = before; i < files.length; i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode gives each file's width and height without loading pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(files[i].getPath(), options);
            sizes[i - before] = new int[]{options.outWidth, options.outHeight};
            // Each written file must have been handed to MediaScannerConnection, so the gallery
            // lists it.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[i].getPath()));
        }
        // Clears the recorded dialogs, so the next compress in the same test waits for a new
        // dialog instead of finding this one.
        ShadowDialog.reset();
        return sizes;
    }

    @Test
    public void byRatioHalvesEachPictureAndOkCloses() throws IOException {
        CompressPicturesActivity screen = open();
        SeekBar bar = screen.findViewById(R.id.sb_compress_pictures);
        // Progress 1 is below the floor: when the drag stops, the screen shows a toast and raises
        // progress to 3, its lowest step.
        bar.setProgress(1);
        // setProgress does not call onStopTrackingTouch, so the listener is taken from the shadow
        // and called by hand, as a finished drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("最小30%", ShadowToast.getTextOfLatestToast());
        assertEquals(3, bar.getProgress());
        // Progress 5 halves each side: 400×300 becomes 200×150 and 300×400 becomes 150×200.
        bar.setProgress(5);
        assertArrayEquals(new int[][]{{200, 150}, {150, 200}}, compress(screen));
        // In ratio mode the screen finishes after the dialog is confirmed; the other modes below
        // stay open.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fixedSizeKeepsEachPicturesProportions() throws IOException {
        CompressPicturesActivity screen = open();
        // The fourth option takes a width or a height, and the other side follows each picture's
        // own proportions.
        screen.findViewById(R.id.rb_compress_pictures4).performClick();
        type(screen, R.id.et_compress_pictures1, "200");
        // Width 200: 400×300 becomes 200×150 and 300×400 becomes 200×266.7, so the height gets one
        // pixel of tolerance around 267.
        int[][] sizes = compress(screen);
        assertArrayEquals(new int[]{200, 150}, sizes[0]);
        assertEquals(200, sizes[1][0], 1);
        assertEquals(267, sizes[1][1], 1);
        assertFalse(screen.isFinishing());

        type(screen, R.id.et_compress_pictures1, "");
        // Height 150 with width cleared: 400×300 again gives 200×150, and 300×400 gives 112.5×150,
        // checked with one pixel of tolerance.
        type(screen, R.id.et_compress_pictures2, "150");
        sizes = compress(screen);
        assertArrayEquals(new int[]{200, 150}, sizes[0]);
        assertEquals(112, sizes[1][0], 1);
        assertEquals(150, sizes[1][1], 1);

        type(screen, R.id.et_compress_pictures2, "");
        // Width 800 is wider than both pictures, yet each keeps its size, so this mode does not
        // enlarge them.
        type(screen, R.id.et_compress_pictures1, "800");
        assertArrayEquals(new int[][]{{400, 300}, {300, 400}}, compress(screen));
    }

    @Test
    public void exactSizeFitsInsideItAndWritesWebp() throws IOException {
        CompressPicturesActivity screen = open();
        // rb_compress_pictures5 picks the exact-size mode, as in the refusal test, and
        // rb_compress_pictures2 must select WebP output, since every file is then checked for the
        // WebP header.
        screen.findViewById(R.id.rb_compress_pictures5).performClick();
        screen.findViewById(R.id.rb_compress_pictures2).performClick();
        type(screen, R.id.et_compress_pictures1, "100");
        type(screen, R.id.et_compress_pictures2, "100");
        // A 100×100 box holds each picture at its proportions: 400×300 scales by 0.25 to 100×75
        // and 300×400 to 75×100, so the box is not filled.
        assertArrayEquals(new int[][]{{100, 75}, {75, 100}}, compress(screen));
        for (File file : output()) {
            // A WebP file opens with a RIFF header whose bytes 8 to 11 read WEBP, so the first
            // twelve bytes are enough.
            byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), 12);
            assertEquals("WEBP", new String(head, 8, 4));
            assertTrue(file.getName().endsWith(".webp"));
        }
        assertFalse(screen.isFinishing());
    }

    @Test
    public void missingSizesAreRefusedWithTheirTip() throws IOException {
        CompressPicturesActivity screen = open();
        // Width-or-height mode with both fields empty is refused before any work starts.
        screen.findViewById(R.id.rb_compress_pictures4).performClick();
        screen.findViewById(R.id.btnCompress).performClick();
        assertEquals("请指定高度或宽度！", ShadowToast.getTextOfLatestToast());
        // Exact-size mode needs both sides: height alone gets the width tip, and width alone gets
        // the height tip.
        screen.findViewById(R.id.rb_compress_pictures5).performClick();
        type(screen, R.id.et_compress_pictures2, "100");
        screen.findViewById(R.id.btnCompress).performClick();
        assertEquals("请指定宽度！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_compress_pictures1, "100");
        type(screen, R.id.et_compress_pictures2, "");
        screen.findViewById(R.id.btnCompress).performClick();
        assertEquals("请指定高度！", ShadowToast.getTextOfLatestToast());
        // Sits before the check so that output written by a refused tap would show up in the
        // count.
        waitFor(() -> true);
        assertEquals(0, output().length);
    }

    @Test
    public void addPicturesReplacesTheListWithThePickersResult() throws IOException {
        CompressPicturesActivity screen = open();
        screen.findViewById(R.id.topbar_right_btn).performClick();
        // The top bar's right button opens the picker for a result; the request carries the result
        // flag, the image type and the two current pictures as the preselection.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertTrue(request.getBooleanExtra("isResultCallback", false));
        assertEquals("image", request.getStringExtra("type"));
        assertEquals(2, request.getParcelableArrayListExtra("selectData").size());

        ArrayList<MediaModel> picked = new ArrayList<>(Arrays.asList(picture("c.jpg", 10, 10)));
        // Feeding one picture back must replace the two rather than add to them.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectData", picked));
        PictureAdapter adapter = (PictureAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_compress_pictures)).getAdapter();
        // Compared through MediaModel's data-class equality, not by identity.
        assertEquals(picked, adapter.getData());
    }
}
