/*
 * Calls onVisible on every onResume, the first one included, so subclasses refresh there; by
 * default it does nothing.
 */
package clear.phone.dashi.base;

import androidx.fragment.app.Fragment;

/**
 * A fragment that is told each time it comes back into view.
 */
public abstract class BaseFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    protected void onVisible() {}
}
