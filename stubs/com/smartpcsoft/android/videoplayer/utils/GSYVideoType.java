/*
 * Stand-in for the video player library (not served): keeps the show type (scale) of the video.
 */
package com.smartpcsoft.android.videoplayer.utils;

public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    private static int showType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }
}
