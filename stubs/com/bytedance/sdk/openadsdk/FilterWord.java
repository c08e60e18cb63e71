// Stand-in for the ad SDK (not served here): no network; every load answers with one placeholder ad.
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;
import java.util.List;

/** One dislike reason, possibly with sub-reasons. */
public class FilterWord {
    private final String name;
    private final List<FilterWord> options;

    public FilterWord(String name, FilterWord... options) {
        this.name = name;
        this.options = Arrays.asList(options);
    }

    public String getName() {
        return name;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }

    public List<FilterWord> getOptions() {
        return options;
    }
}
