/*
 * Stand-in for the video player library (not served): the player's callbacks that the app uses.
 */
package com.smartpcsoft.android.videoplayer.listener;

public interface StandardVideoAllCallBack {
    void onClickBlank(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
