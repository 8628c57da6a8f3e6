/*
 * Stand-in for the video player library (not served): a player view that decodes and shows no
 * video. It keeps what setUp gets (mUrl, mMapHeadData, mTitle) so a run can read it, shows the
 * title, starts "playing" from its start control, and shows and hides its control bars.
 */
package com.smartpcsoft.android.videoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartpcsoft.android.videoplayer.GSYVideoManager;
import com.smartpcsoft.android.videoplayer.GSYVideoPlayer;
import com.smartpcsoft.android.videoplayer.R;
import com.smartpcsoft.android.videoplayer.listener.StandardVideoAllCallBack;

import java.io.File;
import java.util.Map;

/**
 * Only flags playback, where the library's player opens, plays and pauses the stream:
 * startPlayLogic sets mPlaying and registers this view with GSYVideoManager, and onVideoPause just
 * clears that flag. setUp ignores cacheWithPlay and cachePath, which the library uses to cache the
 * video while it plays, and always returns true after it stores the url, headers and title. The
 * Boolean that the second constructor takes is dropped, so both short constructors build the same
 * view.
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    protected TextureView mTextureView;
    protected ImageView mCoverImageView;
    protected View mLockScreen;
    protected int mRotate;
    public String mUrl;
    public String mTitle;
    public Map<String, String> mMapHeadData;
    public StandardVideoAllCallBack mCallBack;
    private boolean mIfCurrentIsFullscreen;
    private View mThumbImageView, mTopContainer, mBottomContainer, mStartButton, mBackButton;
    private TextView mTitleTextView;
    private ImageView mFullscreenButton;
    private final Runnable dismissControlView = new Runnable() {
        @Override
        public void run() {
            hideAllWidget();
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mTextureView = findViewById(R.id.surface);
        mCoverImageView = findViewById(R.id.cover);
        mLockScreen = findViewById(R.id.lock_screen);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mStartButton = findViewById(R.id.start);
        mBackButton = findViewById(R.id.back);
        mTitleTextView = findViewById(R.id.title);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayLogic();
            }
        });
        mTextureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null)
                    mCallBack.onClickBlank(mUrl, mTitle, StandardGSYVideoPlayer.this);
            }
        });
    }

    public int getLayoutId() {
        return R.layout.video_player;
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mUrl = url;
        mMapHeadData = mapHeadData;
        mTitle = title;
        mTitleTextView.setText(title);
        return true;
    }

    public void startPlayLogic() {
        mPlaying = true;
        GSYVideoManager.instance().setMediaPlayer(this);
    }

    public void onVideoPause() {
        mPlaying = false;
    }

    /**
     * The stand-in has no playback progress to track.
     */
    public void cancelProgressTimer() {
    }

    public void clearThumbImageView() {
        if (mThumbImageView != null)
            removeView(mThumbImageView);
        mThumbImageView = null;
    }

    public void setThumbImageView(View view) {
        clearThumbImageView();
        mThumbImageView = view;
        addView(view, 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mCallBack = callBack;
    }

    public void showUI() {
        setControls(VISIBLE);
    }

    public void hideAllWidget() {
        setControls(INVISIBLE);
    }

    private void setControls(int visibility) {
        mTopContainer.setVisibility(visibility);
        mBottomContainer.setVisibility(visibility);
        mStartButton.setVisibility(visibility);
        mLockScreen.setVisibility(visibility);
    }

    public void startDismissControlViewTimer() {
        removeCallbacks(dismissControlView);
        postDelayed(dismissControlView, 2500);
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    // This stand-in has no gestures, rotation or animation, so the settings below steer nothing.
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setNeedLockFull(boolean needLockFull) {
    }

    /**
     * The surface's size changed; the stand-in draws nothing on it.
     */
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }
}
