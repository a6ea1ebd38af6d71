// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk (written from its callers in this app):
// only the members the app calls.
package com.bytedance.sdk.openadsdk;

/** A reason a user may give for disliking an ad. */
public class FilterWord {
    private String name;

    public String getName() {
        return name;
    }
}
