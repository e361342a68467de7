// Stand-in for the ad SDK's dislike reason (not the real library): only its name is read.
package com.bytedance.sdk.openadsdk;

/**
 * One reason a user can give for not wanting an ad.
 */
public class FilterWord {
    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
