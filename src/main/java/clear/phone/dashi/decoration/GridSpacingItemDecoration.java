/*
 * Splits each horizontal gap between the two cells beside it, so every cell gives up the same
 * total width and the grid's outer edges stay flush.
 */
package clear.phone.dashi.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid of spanCount columns: horizontalSpacing between columns,
 * verticalSpacing between rows, none at the outer edges.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public GridSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed or not yet bound has no adapter position (-1) and keeps zero
        // offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // With 3 columns and spacing 30: column 0 gets left 0 and right 20, column 1 left 10 and
        // right 10, column 2 left 20 and right 0, so each inner gap adds up to 30.
        outRect.left = column * horizontalSpacing / spanCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        // Only rows after the first get a top gap, so the first row sits against the top.
        if (position >= spanCount) {
            outRect.top = verticalSpacing;
        }
    }
}
