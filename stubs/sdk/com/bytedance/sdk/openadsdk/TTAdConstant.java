// Stand-in for the ad SDK's constants (not the real library): only the names the app uses. The
// full-video types are compile-time constants because the app switches on them.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int AD_TYPE_COMMON_VIDEO = 0;
    public static final int AD_TYPE_PLAYABLE_VIDEO = 1;
    public static final int AD_TYPE_PLAYABLE = 2;

    public static final int VERTICAL = 1;

    /**
     * Interaction type of an ad that downloads an app; the placeholder ads never have it.
     */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    /**
     * The scene an ad is shown in, passed along with a show call.
     */
    public enum RitScenes {
        GAME_GIFT_BONUS,
        CUSTOMIZE_SCENES
    }
}
