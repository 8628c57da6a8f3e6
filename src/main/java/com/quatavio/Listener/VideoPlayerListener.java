package com.quatavio.Listener;

import com.smartpcsoft.android.videoplayer.listener.StandardVideoAllCallBack;

/**
 * The player's callbacks with empty bodies, so that a screen overrides only those it needs.
 */
public class VideoPlayerListener implements StandardVideoAllCallBack {
    @Override
    public void onClickBlank(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }
}
