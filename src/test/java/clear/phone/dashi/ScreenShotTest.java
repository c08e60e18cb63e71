/*
 * Tests the screenshot cleanup screen against files written to Robolectric's external storage.
 * Each test marks storage as mounted, writes zero-filled files whose length is the only thing that
 * matters, and opens ScreenShotActivity. Because the file scan finishes asynchronously, the test
 * then polls with waitFor until the adapter fills. It checks largest-first order, the selection
 * count in the delete button's label, removal from disk and from the list, the fallback from
 * DCIM/Screenshots to Pictures/Screenshots, and the empty view.
 */
package clear.phone.dashi;

import static clear.phone.dashi.TestSupport.tapCell;
import static clear.phone.dashi.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clear.phone.dashi.activty.ScreenShotActivity;
import clear.phone.dashi.adapter.ImageAdapter;
import clear.phone.dashi.entity.FileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Job 4: screenshot cleanup. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotTest {
    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates the folder chain under the external storage root and writes size zero bytes, so the
     * file's length is exactly size. The File is returned so tests can later check whether it
     * still exists.
     */
    private File shot(String dir, String name, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private ScreenShotActivity open() {
        return Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
    }

    private ImageAdapter adapter(ScreenShotActivity screen) {
        return (ImageAdapter) ((RecyclerView) screen.findViewById(R.id.list)).getAdapter();
    }

    @Test
    public void listsLargestFirstThenSelectsAndDeletes() throws IOException {
        shot("DCIM/Screenshots", "a.png", 3000);
        File small = shot("DCIM/Screenshots", "b.png", 100);
        File middle = shot("DCIM/Screenshots", "c.png", 2000);
        ScreenShotActivity screen = open();
        ImageAdapter adapter = adapter(screen);
        waitFor(() -> adapter.getData().size() == 3);
        // Sorted largest first, the list is a.png (3000), c.png (2000) and b.png (100). Position 1
        // is therefore middle and position 2 is small.
        long[] sizes = adapter.getData().stream().mapToLong(FileModel::getSize).toArray();
        assertArrayEquals(new long[]{3000, 2000, 100}, sizes);

        RecyclerView list = screen.findViewById(R.id.list);
        TextView del = screen.findViewById(R.id.del);
        // Tapping cells 1 and 2 selects c.png and b.png, giving a count of 2. Tapping 2 again
        // deselects b.png, so only c.png stays selected and delete must remove middle but keep
        // small.
        tapCell(list, 1);
        tapCell(list, 2);
        assertEquals("删除(已选2张)", del.getText().toString());
        tapCell(list, 2);
        assertEquals("删除(已选1张)", del.getText().toString());
        del.performClick();
        waitFor(() -> true); // lets the click debouncer enable taps again
        assertFalse(middle.exists());
        assertTrue(small.exists());
        // Three entries minus the one deleted leaves two. The label then drops back to a count of
        // 0.
        assertEquals(2, adapter.getData().size());
        assertEquals("删除(已选0张)", del.getText().toString());
    }

    @Test
    public void fallsBackToPicturesThenToTheEmptyView() throws IOException {
        // Only Pictures/Screenshots holds a file here, yet the list still shows it.
        shot("Pictures/Screenshots", "p.png", 10);
        ImageAdapter adapter = adapter(open());
        waitFor(() -> adapter.getData().size() == 1);

        // File.delete removes only empty folders, so the file goes first and then its folder. The
        // next open then finds no screenshot folder at all.
        new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/p.png").delete();
        new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots").delete();
        ImageAdapter empty = adapter(open());
        // An empty list cannot signal that loading has ended. The test waits instead until the
        // latest dialog is no longer showing, then expects no data and the adapter's empty view.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(empty.getData().isEmpty());
        assertTrue(empty.hasEmptyView());
    }

    @Test
    public void deleteWithNothingSelectedOnlyShowsTheTip() throws IOException {
        File file = shot("DCIM/Screenshots", "a.png", 10);
        ScreenShotActivity screen = open();
        waitFor(() -> adapter(screen).getData().size() == 1);
        // Delete with nothing selected must only show the tip text ("please choose files to
        // delete"), which waitFor finds in the view tree, and must leave the file on disk.
        screen.findViewById(R.id.del).performClick();
        waitFor(() -> TestSupport.withText(screen.getWindow().getDecorView(), "请选择需要删除的文件") != null);
        assertTrue(file.exists());
    }
}
