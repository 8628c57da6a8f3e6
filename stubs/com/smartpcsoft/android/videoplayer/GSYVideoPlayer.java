/*
 * Stand-in for the video player library (not served): the player view's base. It plays nothing;
 * mPlaying tells whether it would be playing.
 */
package com.smartpcsoft.android.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class GSYVideoPlayer extends FrameLayout {
    public boolean mPlaying;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void releaseAllVideos() {
        GSYVideoManager.instance().releaseMediaPlayer();
    }
}
