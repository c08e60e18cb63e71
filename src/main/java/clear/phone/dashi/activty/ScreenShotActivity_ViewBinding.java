/*
 * Binds ScreenShotActivity's top bar, grid and delete button by view ID, and routes clicks on the
 * delete button to the activity's onClick. The click goes through DebouncingOnClickListener, which
 * ignores further clicks until the current one has been handled on the main thread, so a quick
 * double tap runs onClick once. unbind does nothing.
 */
package clear.phone.dashi.activty;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import clear.phone.dashi.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ScreenShotActivity_ViewBinding implements Unbinder {
    public ScreenShotActivity_ViewBinding(ScreenShotActivity target, View source) {
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        // The delete view is fetched once and used both for the field and for the click listener.
        View view = Utils.findRequiredView(source, R.id.del, "field 'del' and method 'onClick'");
        target.del = Utils.castView(view, R.id.del, "field 'del'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
