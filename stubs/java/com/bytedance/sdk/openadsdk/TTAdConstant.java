// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk (written from its callers in this app):
// only the constants the app uses.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
    int HORIZONTAL = 2;

    /** Rewarded video types, newer spelling (the stand-in's videos are of the first type). */
    int REWARD_VIDEO_AD_TYPE_DEFAULT = 0;
    int REWARD_VIDEO_AD_TYPE_PLAYABLE = 1;
    int REWARD_VIDEO_AD_TYPE_PURE_PLAYABLE = 2;

    /** The same types, older spelling. */
    int AD_TYPE_COMMON_VIDEO = 0;
    int AD_TYPE_PLAYABLE_VIDEO = 1;
    int AD_TYPE_PLAYABLE = 2;

    int INTERACTION_TYPE_DOWNLOAD = 4;

    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
