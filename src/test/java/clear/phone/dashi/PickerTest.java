/*
 * Tests PickerMediaActivity against a stub media store registered under the media authority, so
 * MediaLoader's queries return fixed rows: three images and two videos. Helpers build the picker
 * intent from the type, flag and selectMax extras, optionally grant storage permission first, and
 * wait for the grid to fill. The cases cover loading by type, a denied permission, the selection
 * limits, where each flag sends the selection, and result mode through Launcher.launchForResult.
 */
package clear.phone.dashi;

import static clear.phone.dashi.TestSupport.tapCell;
import static clear.phone.dashi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clear.phone.dashi.activty.CompressActivity;
import clear.phone.dashi.activty.CompressPicturesActivity;
import clear.phone.dashi.activty.LauncherActivity;
import clear.phone.dashi.activty.PickerMediaActivity;
import clear.phone.dashi.adapter.MediaPickerAdapter;
import clear.phone.dashi.entity.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 5: the media picker. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /** A media store holding three images and two videos. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds the cursor from whatever projection the caller asks for, so each row's three
            // values must line up with MediaLoader's path, width and height columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The image and video content URIs share the media authority; only the path tells them
            // apart.
            boolean video = uri.getPath().contains("video");
            for (int i = 0; i < (video ? 2 : 3); i++) {
                // Rows are /sdcard/i0 to i2 or /sdcard/v0 to v1, each 100×80; selection and sort
                // order are ignored.
                cursor.addRow(new Object[]{"/sdcard/" + (video ? "v" : "i") + i, 100, 80});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        // Registers the stub under the media authority, where MediaStore's content URIs point,
        // before each test.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private PickerMediaActivity open(Intent intent, boolean granted) {
        // Granting before the picker is built lets it load at once; without the grant it asks for
        // permission and the grid stays empty.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
        // When granted, waits for rows; when not, there is nothing to wait for.
        waitFor(() -> !granted || adapter(picker).getItemCount() > 0);
        return picker;
    }

    private static Intent pick(String type, int flag, int max) {
        return new Intent(RuntimeEnvironment.getApplication(), PickerMediaActivity.class)
                .putExtra("type", type).putExtra("flag", flag).putExtra("selectMax", max);
    }

    private static MediaPickerAdapter adapter(Activity picker) {
        return (MediaPickerAdapter) ((RecyclerView) picker.findViewById(R.id.recycler_picker_media)).getAdapter();
    }

    private static String text(Activity picker, int id) {
        return ((TextView) picker.findViewById(id)).getText().toString();
    }

    @Test
    public void listsImagesOrVideosOnceGranted() {
        // Image type lists the three image rows and video type the two video rows.
        assertEquals(3, adapter(open(pick("image", 0, 20), true)).getData().size());
        assertEquals(2, adapter(open(pick("video", 0, 20), true)).getData().size());
    }

    @Test
    public void deniedShowsTheFailureAndListsNothing() {
        PickerMediaActivity picker = open(pick("image", 0, 20), false);
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        // Answers the picker's own request with a denial, reusing its request code and
        // permissions.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> "访问相册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, adapter(picker).getData().size());
    }

    @Test
    public void selectionKeepsToTheMaximumAndMinimum() {
        // With maximum 2, two taps fill the selection, show the count 2 and enable the finish
        // button.
        PickerMediaActivity picker = open(pick("image", 0, 2), true);
        RecyclerView list = picker.findViewById(R.id.recycler_picker_media);
        tapCell(list, 0);
        tapCell(list, 1);
        assertEquals("2", text(picker, R.id.tv_picker_picture_count));
        assertEquals("已完成", text(picker, R.id.tv_picker_picture_sure));
        assertTrue(picker.findViewById(R.id.tv_picker_picture_sure).isEnabled());
        // A third tap is refused with the limit toast and the count stays 2, as
        // MediaPickerAdapter.toggle stops at maxCount.
        tapCell(list, 2);
        assertEquals("最多2张图片！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, adapter(picker).getSelectedCount());

        // Tapping both again unselects them; confirming with none then shows the minimum toast and
        // the picker stays open, so the minimum of 1 is checked on confirm, not on tap.
        tapCell(list, 0);
        tapCell(list, 1);
        picker.findViewById(R.id.tv_picker_picture_sure).performClick();
        assertEquals("最少1张图片！", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void flagHandsTheSelectionToItsCompressScreen() {
        Class<?>[] screens = {CompressPicturesActivity.class, CompressActivity.class};
        // Flag 1 sends the selection in selectData to the picture compress screen and flag 2 to
        // the video one, and in both cases the picker finishes.
        for (int flag = 1; flag <= 2; flag++) {
            PickerMediaActivity picker = open(pick(flag == 1 ? "image" : "video", flag, 20), true);
            tapCell(picker.findViewById(R.id.recycler_picker_media), 0);
            picker.findViewById(R.id.tv_picker_picture_sure).performClick();
            Intent next = shadowOf(picker).getNextStartedActivity();
            assertEquals(screens[flag - 1].getName(), next.getComponent().getClassName());
            assertEquals(1, next.getParcelableArrayListExtra("selectData").size());
            assertTrue(picker.isFinishing());
        }
    }

    @Test
    public void resultModeReturnsTheSelectionToTheCallback() {
        // A launcher screen serves as host for the picker in result mode.
        LauncherActivity host = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        List<MediaModel> received = new ArrayList<>();
        ArrayList<MediaModel> current = new ArrayList<>();
        // /sdcard/i2 at 100×80 equals the stub's third image row by path and size, so it shows as
        // preselected.
        current.add(new MediaModel("/sdcard/i2", 100, 80));
        // received::addAll is the callback that gets the returned list.
        PickerMediaActivity.Launcher.launchForResult(host, "image", new ArrayList<>(current), received::addAll);
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;

        PickerMediaActivity picker = open(request, true);
        // The preselection arrives through the request's selectData.
        assertEquals(1, adapter(picker).getSelectedCount());
        // Tapping the first row adds it to the preselected one, so two items come back.
        tapCell(picker.findViewById(R.id.recycler_picker_media), 0);
        picker.findViewById(R.id.tv_picker_picture_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is handed back to the host by hand, which routes it to the callback.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(2, received.size());
    }
}
