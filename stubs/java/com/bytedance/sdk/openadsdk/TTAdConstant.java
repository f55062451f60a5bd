/*
 * Stand-in for the Pangle (CSJ) ad SDK's TTAdConstant: the constants the app reads.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /** An ad that downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    /** The scene a full-screen video is shown in. */
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
