/*
 * Static helpers that drive Robolectric's main looper and walk a view tree. waitFor alternates
 * running queued main-thread work with real sleeps, so results that worker threads post get
 * delivered. texts and withText search depth-first in child order. tapCell forces a layout so
 * RecyclerView has bound cells before one is clicked.
 */
package clear.phone.dashi;

import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for background work, reading and tapping what a screen shows. */
public final class TestSupport {
    /** Runs the main looper until the condition holds, while background threads finish. */
    public static void waitFor(BooleanSupplier condition) {
        // Five hundred rounds with a 10 ms sleep allow about five seconds before failing. The
        // condition is tested right after each idle, so waitFor(() -> true) runs exactly one idle
        // pass.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt turns into an AssertionError, so the test fails instead of going on
                // with the condition unmet.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Every text shown under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof QMUIQQFaceView) {
            // These views are read through their own getText. String.valueOf turns a null text
            // into "null" rather than throwing.
            out.add(String.valueOf(((QMUIQQFaceView) root).getText()));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the first TextView, parent before children, whose text exactly equals text, or null
     * if none matches. Views reached only through the QQFace branch of texts are never matched
     * here.
     */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the cell at position as a user would. */
    public static void tapCell(RecyclerView list, int position) {
        // Measures and lays the list out at a fixed 1080 by 4000 pixels so view holders exist. A
        // position with no bound cell makes findViewHolderForAdapterPosition return null, and the
        // click then throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
