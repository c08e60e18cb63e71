package clear.phone.dashi;

import static clear.phone.dashi.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import clear.phone.dashi.activty.CompressActivity;
import clear.phone.dashi.adapter.VideoAdapter;
import clear.phone.dashi.entity.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 7: video compression. */
@RunWith(RobolectricTestRunner.class)
public class CompressVideoTest {
    /**
     * Width and height are 0, as no real video header is written; only the byte length matters to
     * these checks.
     */
    private static MediaModel video(String name, int size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[size]);
        return new MediaModel(file.getPath(), 0, 0);
    }

    private static CompressActivity open(MediaModel... videos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompressActivity.class)
                .putParcelableArrayListExtra("selectData", new ArrayList<>(Arrays.asList(videos)));
        return Robolectric.buildActivity(CompressActivity.class, intent).setup().get();
    }

    private static VideoAdapter adapter(Activity screen) {
        return (VideoAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerCompressVideos)).getAdapter();
    }

    private static String[] tips(Activity screen) {
        // Reads the tips straight from the adapter's items, the text each cell shows.
        return adapter(screen).getData().stream().map(MediaModel::getTip).toArray(String[]::new);
    }

    @Test
    public void eachVideoIsWrittenToTheSaveFolderAndBackWaits() throws IOException {
        CompressActivity screen = open(video("a.mp4", 300_000), video("b.mp4", 1000));
        List<String> shown = new ArrayList<>();
        // Records the first item's tip on every change; overriding the payload form also catches
        // plain notifyItemChanged, which RecyclerView routes there with a null payload.
        adapter(screen).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int position, int count, Object payload) {
                if (position == 0) shown.add(tips(screen)[0]);
            }
        });
        screen.findViewById(R.id.ibCompressVideosStart).performClick();
        // Starting hides the start button and cvCompressVideos, so neither can be used mid-run.
        assertEquals(View.GONE, screen.findViewById(R.id.ibCompressVideosStart).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cvCompressVideos).getVisibility());
        // Back during compression only shows a toast, and the screen stays open.
        screen.onBackPressed();
        assertEquals("正在压缩，请稍后！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Both tips reaching the success text marks the end of the run.
        waitFor(() -> Arrays.equals(new String[]{"压缩成功！", "压缩成功！"}, tips(screen)));
        // The first tip recorded is the preparing text, a 100% progress tip appears along the way,
        // and the success text comes last.
        assertEquals("准备压缩...", shown.get(0));
        assertTrue(shown.contains("正在压缩100%"));
        assertEquals("压缩成功！", shown.get(shown.size() - 1));
        File[] out = new File(App.getContext().getSavePath()).listFiles();
        // Sorted largest first, so the 300 000-byte output comes before the 1000-byte one.
        Arrays.sort(out, (x, y) -> Long.compare(y.length(), x.length()));
        assertEquals(2, out.length);
        // Output names are compress_, then digits, then .mp4.
        assertTrue(out[0].getName().matches("compress_\\d+\\.mp4"));
        // Each output has exactly its input's length.
        assertArrayEquals(new long[]{300_000, 1000}, new long[]{out[0].length(), out[1].length()});
        // Once the run is over, back closes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alreadyDoneOrUnreadableVideosEndWithTheirTip() throws IOException {
        // A name already in the compress_ output form is refused with its own tip, and a path that
        // does not exist ends with the failure tip; both end the run, so back then closes the
        // screen.
        MediaModel done = video("compress_1.mp4", 10);
        CompressActivity screen = open(done, new MediaModel("/missing/a.mp4", 0, 0));
        screen.findViewById(R.id.ibCompressVideosStart).performClick();
        waitFor(() -> Arrays.equals(new String[]{"不能二次压缩哦~", "压缩失败！"}, tips(screen)));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addVideosReplacesTheListWithThePickersResult() throws IOException {
        CompressActivity screen = open(video("a.mp4", 10));
        screen.findViewById(R.id.topbar_right_btn).performClick();
        // As on the picture screen, the add button asks for a result in video mode, with the one
        // current video preselected.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("video", request.getStringExtra("type"));
        assertTrue(request.getBooleanExtra("isResultCallback", false));
        assertEquals(1, request.getParcelableArrayListExtra("selectData").size());

        ArrayList<MediaModel> picked = new ArrayList<>(Arrays.asList(video("b.mp4", 10), video("c.mp4", 10)));
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectData", picked));
        // The two picked videos replace the one that was there.
        assertEquals(picked, adapter(screen).getData());
    }
}
