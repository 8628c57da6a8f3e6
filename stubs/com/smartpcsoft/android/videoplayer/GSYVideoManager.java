/*
 * Stand-in for the video player library (not served): it decodes nothing. Its "media player" is
 * the player view that is playing, from startPlayLogic until it is released.
 */
package com.smartpcsoft.android.videoplayer;

import android.content.Context;

public class GSYVideoManager {
    private static final GSYVideoManager manager = new GSYVideoManager();
    private GSYVideoPlayer mediaPlayer;

    public static GSYVideoManager instance() {
        return manager;
    }

    public GSYVideoPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(GSYVideoPlayer player) {
        mediaPlayer = player;
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null)
            mediaPlayer.mPlaying = false;
        mediaPlayer = null;
    }

    /**
     * The stand-in caches no video, so there is nothing to clear.
     */
    public static void clearAllDefaultCache(Context context) {
    }
}
