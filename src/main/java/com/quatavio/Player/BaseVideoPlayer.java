/*
 * Extends the standard video player with a layout carrying extra controls: a button that steps the
 * picture through four scale modes, a button that turns the picture in 90 degree steps, and
 * accessors for favorite, playlist, forward, backward and navigation views. init runs the base
 * setup first, then finds and wires both buttons. The scale mode goes through the static
 * GSYVideoType show type, followed by a layout request on the texture view. showUI also schedules
 * the controls to hide, and changeFocus sets the D-pad focus order.
 */
package com.quatavio.Player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quatavio.R;
import com.smartpcsoft.android.videoplayer.utils.GSYVideoType;
import com.smartpcsoft.android.videoplayer.video.StandardGSYVideoPlayer;

public class BaseVideoPlayer extends StandardGSYVideoPlayer {
    ImageView mMoreScale;
    ImageView mChangeRotate;
    /**
     * Position in the four-step scale cycle, 0 to 3; it starts at 0 whatever show type is already
     * set.
     */
    int mType=0;
    Context context;
    public BaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }
    public BaseVideoPlayer(Context context) {
        super(context);
    }
    public BaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void init(Context context) {
        super.init(context);
        // super.init must run first so the views from the layout exist before initView looks them
        // up.
        this.context=context;
        initView();
    }
    private void initView() {
        mMoreScale=findViewById(R.id.moreScale);
        mChangeRotate=findViewById(R.id.change_rotate);
        // Cycles the display scale: 16:9 -> 4:3 -> fill -> default
        mMoreScale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click moves mType one step and wraps from 3 back to 0, so four clicks
                // return to the first mode; the texture view, which may still be null before
                // playback, is asked to lay out again so the new show type takes effect.
                if(mType==0){
                    mType=1;
                    mMoreScale.setImageResource(R.drawable.ic_surface_16_9);
                    GSYVideoType.setShowType(1);
                    if (mTextureView != null) mTextureView.requestLayout();

                }else if(mType==1){
                    mType=2;
                    mMoreScale.setImageResource(R.drawable.ic_surface_4_3);
                    GSYVideoType.setShowType(2);
                    if (mTextureView != null) mTextureView.requestLayout();
                }else if(mType==2){
                    mType=3;
                    mMoreScale.setImageResource(R.drawable.ic_surface_fill);
                    GSYVideoType.setShowType(-4);
                    if (mTextureView != null) mTextureView.requestLayout();
                }else if(mType==3) {
                    mType = 0;
                    mMoreScale.setImageResource(R.drawable.ic_surface_best);
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
                    if (mTextureView != null) mTextureView.requestLayout();
                }

            }
        });
        // Rotates the video by 90 degrees per click, back to the base rotation after a full turn
        mChangeRotate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (mTextureView != null) {
                        // mRotate is the base rotation held by the player; with mRotate 0 the
                        // texture goes 0, 90, 180, 270, then back to 0 on the fourth click, and
                        // the cover image is turned by the same amount so it stays aligned.
                        if(mTextureView.getRotation()- mRotate==270) {
                            mTextureView.setRotation(mRotate);
                            mTextureView.requestLayout();
                            mCoverImageView.setRotation(mRotate);
                            mCoverImageView.requestLayout();
                        }
                        else {
                            mTextureView.setRotation(mTextureView.getRotation() + 90);
                            mTextureView.requestLayout();
                            mCoverImageView.setRotation(mCoverImageView.getRotation() + 90);
                            mCoverImageView.requestLayout();
                        }
                    }
            }
        });

    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public int getLayoutId() {
        // Forces left-to-right layout so control positions do not mirror under right-to-left
        // locales.
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LTR);
        return R.layout.video_player;
    }

    @Override
    public void showUI() {
        super.showUI();
        // The new Handler binds to the calling thread's looper; after 5000 ms it starts the base
        // timer that hides the controls.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              startDismissControlViewTimer();
            }
        },5000);

    }

    /**
     * Each accessor looks the view up again on every call and returns null if the layout lacks
     * that id.
     */
    public ImageView getFavImg(){return findViewById(R.id.favorite);}
    public LinearLayout getNavigation(){return findViewById(R.id.navigation);}
    public ImageView getPlayListImg(){return findViewById(R.id.playLst);}
    public ImageView getForwardImg(){return findViewById(R.id.forward);}
    public ImageView getBackwardImg(){return findViewById(R.id.backward);}
    public ImageView getMoreScaleImg(){return findViewById(R.id.moreScale);}

    public void changeFocus(){
        try {
            // Moves D-pad focus down from the progress bar to backward, left from favorite to
            // forward, and right from the lock button to backward; a missing view throws and is
            // only logged, leaving the later assignments unset.
            findViewById(R.id.progress).setNextFocusDownId(R.id.backward);
            findViewById(R.id.favorite).setNextFocusLeftId(R.id.forward);
            mLockScreen.setNextFocusRightId(R.id.backward);
        } catch (Exception ex) {
            Log.e("Change focus", ex.toString());
        }
    }
}
