/*
 * Custom dislike dialog for a banner ad. It lists the ad's feedback options as plain centred text
 * rows in the list view whose ID getTTDislikeListViewIds gives the SDK base class. On a tap, it
 * dismisses itself and passes the chosen option to the callback set by setFilterCallback. Any
 * option with second-level options is replaced by those options, recursively, so only leaf options
 * appear.
 */
package clear.phone.dashi.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import clear.phone.dashi.R;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
    /**
     * Built once in the constructor and only read afterwards. flattenFilterWords returns an empty
     * list for null input, so this is never null.
     */
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;
    final DislikeInfo dislikeInfo;

    /**
     * Optional; when it is unset, a tap only dismisses the dialog.
     */
    private FilterWordCallback filterCallback;

    public interface FilterWordCallback {
        void onFilterWordSelected(FilterWord filterWord);
    }
    public interface PersonalizationListener {
    }

    public void setFilterCallback(FilterWordCallback callback) {
        this.filterCallback = callback;
    }

    public void setPersonalizationListener(PersonalizationListener listener) {
        // The listener is ignored
    }

    /**
     * dislikeInfo must not be null, since its filter words and prompt are read here at once.
     */
    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // flatten filter words to show options directly
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Tells the SDK base class which list view in the layout holds the dislike options.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterWordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // user selected
                dismiss();
                // The dialog is already dismissed before the callback runs.
                if (filterCallback != null) {
                    FilterWord fw = null;
                    // If the item cannot be cast, fw stays null and the callback still runs,
                    // receiving null.
                    try {
                        fw = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }
                    filterCallback.onFilterWordSelected(fw);
                }
            }
        });
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    /**
     * Depth first, keeping order. Example: [A, B with options B1 and B2, C] becomes [A, B1, B2,
     * C], and B itself is dropped.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> src) {
        List<FilterWord> result = new ArrayList<>();
        if (src == null) return result;
        for (FilterWord fw : src) {
            if (fw.hasSecondOptions()) {
                result.addAll(flattenFilterWords(fw.getOptions()));
            } else {
                result.add(fw);
            }
        }
        return result;
    }

    class FilterWordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int i) {
            return filterWords == null ? null : filterWords.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the ID, since options carry no ID of their own here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FilterWord filterWord = (FilterWord) getItem(i);
            // Builds a new TextView on every call and does not reuse the recycled view. It has 40
            // px padding and black centred text showing the option's name.
            TextView tv = new TextView(DislikeDialog.this.getContext());
            tv.setPadding(40, 40, 40, 40);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setText(filterWord.getName());
            return tv;
        }
    }
}
