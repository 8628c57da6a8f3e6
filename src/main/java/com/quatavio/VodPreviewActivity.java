/*
 * Plays one video-on-demand item in an embedded player and shows its details below it. onCreate
 * reads the title, thumbnail, optional list, position and id from the launching intent. It builds
 * the stream URL from the login fields in LoginActivity, passes it to init for player setup, and
 * starts a LoadVodInfo task that fetches the item's details over HTTP and fills the info panel.
 * The forward, backward and playlist controls call switchVOD, which releases the current player
 * and repeats the URL, info, favorite and player steps for another list entry. The shared fields
 * currentVod, VodId, title, thumbImage, currentVodPosition and hasInfo must be updated before init
 * runs.
 */
package com.quatavio;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatavio.Listener.VideoPlayerListener;
import com.quatavio.Model.ChannelModel;
import com.quatavio.Model.dbHandler;
import com.quatavio.Player.BaseVideoPlayer;
import com.quatavio.View.SwitchChannelDialog;
import com.smartpcsoft.android.videoplayer.GSYVideoManager;
import com.smartpcsoft.android.videoplayer.GSYVideoPlayer;
import com.smartpcsoft.android.videoplayer.utils.CommonUtil;
import com.smartpcsoft.android.videoplayer.utils.GSYVideoType;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

/**
 * Most handlers here catch and log their own exceptions, so a failed step is logged and the
 * activity stays open.
 */
public class VodPreviewActivity extends AppCompatActivity {
    private static final String TAG = "VodPreviewActivity";
    BaseVideoPlayer videoPlayer;
    ScrollView layoutInfo;
    ImageView thumbImage;
    String title;
    /**
     * Id of the item now playing. It is used in the stream URL, the info request and the favorites
     * lookup, and switchVOD replaces it.
     */
    String VodId;
    /**
     * Optional list passed in the intent. While it is null the forward, backward and playlist
     * actions do nothing.
     */
    List<ChannelModel> LstVod;
    /**
     * LoadVodInfo sets this to true only when at least one detail field came back non-empty.
     * toggleFullscreen reads it to decide whether to show the info panel again when leaving
     * fullscreen.
     */
    boolean hasInfo = false;
    /**
     * Index of the current item in LstVod, or -1 when unknown. From -1, forward goes to entry 0
     * and backward goes to the last entry.
     */
    int currentVodPosition = -1;
    /**
     * Single model reused for favorites. Being final only fixes the reference; its id and name are
     * overwritten on every switch.
     */
    final ChannelModel currentVod = new ChannelModel();
    /**
     * Progress dialog shared with LoadVodInfo. Each task creates a new one in onPreExecute and
     * dismisses it in onPostExecute.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_vod_preview);
            // The bars are hidden right after the layout is set, so the screen starts without the
            // action bar and navigation keys.
            hideNavBar();
            //init the viewers
            videoPlayer = findViewById(R.id.video_player);
            layoutInfo = findViewById(R.id.layout_info);

            // Without extras nothing is played and only the favorite button is set up below.
            if (getIntent().getExtras() != null) {
                //init title and thumb
                if (getIntent().getExtras().containsKey("Title")) {
                    title = getIntent().getStringExtra("Title");
                    currentVod.setName(title);
                }
                if (getIntent().getExtras().containsKey("VodImage")) {
                    // An empty image string leaves thumbImage null, so init attaches no thumbnail.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("VodImage"))) {
                        currentVod.setImage(getIntent().getStringExtra("VodImage"));
                        // thumbImage exists before init runs and init attaches it to the player.
                        // Picasso fills it asynchronously, so the picture can appear after the
                        // player is set up.
                        thumbImage = new ImageView(this);
                        thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        //Load the thumb from Picasso's cache first
                        Picasso.with(this).load(getIntent().getStringExtra("VodImage")).networkPolicy(NetworkPolicy.OFFLINE).into(thumbImage, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                //Try again online if cache failed
                                Picasso.with(getApplicationContext())
                                        .load(getIntent().getStringExtra("VodImage"))
                                        .into(thumbImage, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                Log.e("Picasso", "Could not fetch image");
                                            }
                                        });
                            }
                        });
                    }
                }
                //init the vod list and current position if user clicked play from list
                if (getIntent().getExtras().containsKey("LstVod")) {
                    if (getIntent().getSerializableExtra("LstVod") != null) {
                        try {
                            LstVod = new ArrayList<>();
                            LstVod = (List<ChannelModel>) getIntent().getSerializableExtra("LstVod");
                            if (LstVod != null) {
                                if (getIntent().getExtras().containsKey("VodPosition")) {
                                    // A missing position leaves -1, so the first forward press
                                    // plays entry 0.
                                    currentVodPosition = getIntent().getIntExtra("VodPosition", -1);
                                }
                                // Navigation controls are made visible only when a list was
                                // passed.
                                videoPlayer.getNavigation().setVisibility(View.VISIBLE);
                                //init the event of list & other button animation
                                videoPlayer.changeFocus();
                                videoPlayer.getPlayListImg()
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (LstVod != null) {
                                                    showSwitchDialog();
                                                }
                                            }
                                        });
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, ex.toString());
                        }
                    }
                }
                //init the navigation buttons
                videoPlayer.getForwardImg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forward wraps around. With 5 items, position 4 goes to 0 and position 2
                        // goes to 3.
                        if (LstVod != null && LstVod.size() > 0) {
                            if (currentVodPosition >= LstVod.size() - 1) {
                                switchVOD(0);
                            } else {
                                switchVOD(currentVodPosition + 1);
                            }
                        }
                    }
                });
                videoPlayer.getBackwardImg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Backward wraps the other way. With 5 items, position 0 (or the initial
                        // -1) goes to 4; otherwise it steps down by one.
                        if (LstVod != null) {
                            if (currentVodPosition <= 0) {
                                switchVOD(LstVod.size() - 1);
                            } else {
                                switchVOD(currentVodPosition - 1);
                            }
                        }
                    }
                });
                //init the Id and init info,video player,full screen button
                if (getIntent().getExtras().containsKey("VodId")) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("VodId"))) {
                        //get the vod id
                        VodId = getIntent().getStringExtra("VodId");
                        currentVod.setId(VodId);
                        //init the vod info
                        LoadVodInfo loadVodInfo = new LoadVodInfo();
                        // The task reads its own VodId field in doInBackground, so the field must
                        // be set before execute.
                        loadVodInfo.VodId = VodId;
                        loadVodInfo.execute();
                        //init the video player
                        String url = LoginActivity.LiveUrl.replace("/live/", "/movie/") + Uri.encode(LoginActivity.userName) + "/" + Uri.encode(LoginActivity.password) + "/" + VodId + ".mp4";
                        init(url);
                    }
                }
            }
            //init favorite button and it's on click event
            initFavImg();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Configures the player for url using the current title and thumbImage fields, so callers must
     * set those first. An empty url changes nothing.
     */
    private void init(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Map<String, String> header = new HashMap<>();
                // Every stream request made through setUp carries this fixed User-Agent header.
                header.put("User-Agent", "Free-IPTV#V2.");
                videoPlayer.setUp(url,
                        false, null, header, title);
                // Clearing first drops the previous item's thumbnail when switchVOD calls init
                // again.
                videoPlayer.clearThumbImageView();
                if (thumbImage != null) {
                    videoPlayer.setThumbImageView(thumbImage);
                }
                //init the title of the video
                if (!TextUtils.isEmpty(title)) {
                    videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
                    videoPlayer.getTitleTextView().setText(title);
                }
                //init change to fullscreen on click
                videoPlayer.getFullscreenButton()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleFullscreen();
                            }
                        });
                // The back control goes through onBackPressed, so the player is released the same
                // way as with the system back key.
                videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
                videoPlayer.setStandardVideoAllCallBack(new VideoPlayerListener() {
                    @Override
                    public void onClickBlank(String url, Object... objects) {
                        hideNavBar();
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        // On completion playback is started again, so an item replays until the
                        // user leaves or switches.
                        try {
                            videoPlayer.startPlayLogic();
                        } catch (Exception ex) {
                            Log.e(TAG, ex.toString());
                        }
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        // A play error also triggers another start attempt. onBackPressed removes
                        // this callback so that releasing the player does not start it again.
                        try {
                            videoPlayer.startPlayLogic();
                        } catch (Exception ex) {
                            Log.e(TAG, ex.toString());
                        }
                    }
                });
                //init display type of video player
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_fill);
                    GSYVideoType.setShowType(-4);
                } else {
                    videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_best);
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
                }
                //init calling the videoView
                videoPlayer.setIsTouchWiget(true);
                videoPlayer.setIsTouchWigetFull(true);
                videoPlayer.setRotateViewAuto(true);
                videoPlayer.setLockLand(false);
                videoPlayer.setShowFullAnimation(false);
                videoPlayer.setNeedLockFull(true);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Sets the star icon from whether the current VodId is stored, then installs a click handler
     * that queries the database again on every click and toggles the entry. switchVOD calls this
     * again so the icon follows the new item.
     */
    private void initFavImg() {
        //init from db if exist
        try {
            dbHandler db = new dbHandler(getApplicationContext());
            if (db.getChannel(VodId) != null) {
                videoPlayer.getFavImg().setImageResource(R.drawable.ic_star_white_48dp);
            } else {
                videoPlayer.getFavImg().setImageResource(R.drawable.ic_star_outline_white_48dp);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        //init on click event
        videoPlayer.getFavImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dbHandler db = new dbHandler(getApplicationContext());
                    if (db.getChannel(VodId) != null) {
                        //delete from db
                        db.deleteChannel(currentVod);
                        videoPlayer.getFavImg().setImageResource(R.drawable.ic_star_outline_white_48dp);
                    } else {
                        //add to db
                        db.addChannel(currentVod, 0);
                        videoPlayer.getFavImg().setImageResource(R.drawable.ic_star_white_48dp);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        });
    }

    /**
     * Opens a list picker that starts at the current position. Choosing an entry calls switchVOD
     * only while the shared manager still has a media player.
     */
    private void showSwitchDialog() {
        try {
            if (LstVod != null) {
                SwitchChannelDialog switchChannelDialog = new SwitchChannelDialog(videoPlayer.getContext());
                switchChannelDialog.initList(LstVod, currentVodPosition, new SwitchChannelDialog.OnListItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (GSYVideoManager.instance().getMediaPlayer() != null) {
                            switchVOD(position);
                        }
                    }
                });
                // The window is made non-focusable before show and focusable again after, with the
                // activity's system UI flags copied in between. This keeps showing the dialog from
                // bringing back the hidden navigation bar.
                if (switchChannelDialog.getWindow() != null) {
                    switchChannelDialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
                }
                switchChannelDialog.show();
                switchChannelDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                switchChannelDialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Replaces the playing item with entry Position of LstVod; choosing the current position does
     * nothing. The old player is paused, released and its widgets hidden before the shared fields
     * change, then the info, favorites and player are rebuilt.
     */
    private void switchVOD(int Position) {
        try {
            //switch channel if it's new one
            if (currentVodPosition != Position) {

                // Pause video playback
                videoPlayer.onVideoPause();
                // Release the media player
                GSYVideoManager.instance().releaseMediaPlayer();
                // Stop and cancel video playback progress tracking
                videoPlayer.cancelProgressTimer();
                // Hide all video player widgets
                videoPlayer.hideAllWidget();
                //update the current vod data
                VodId = LstVod.get(Position).getId();
                title = LstVod.get(Position).getName();
                // Here the thumbnail is loaded with Picasso's default policy, with no cache-first
                // step. An empty image leaves a blank view rather than null.
                thumbImage = new ImageView(getApplicationContext());
                thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (!TextUtils.isEmpty(LstVod.get(Position).getImage())) {
                    Picasso.with(videoPlayer.getContext())
                            .load(LstVod.get(Position).getImage())
                            .into(thumbImage);
                }
                currentVod.setId(VodId);
                currentVod.setName(title);
                currentVod.setImage(LstVod.get(Position).getImage());
                // Switched items get isLive 1 before they can be saved as favorites.
                currentVod.setIsLive(1);
                //init the vod info
                LoadVodInfo loadVodInfo = new LoadVodInfo();
                loadVodInfo.VodId = VodId;
                loadVodInfo.execute();
                //init the video player
                String url = LoginActivity.LiveUrl.replace("/live/", "/movie/") + Uri.encode(LoginActivity.userName) + "/" + Uri.encode(LoginActivity.password) + "/" + VodId + ".mp4";
                // initFavImg runs after VodId is updated, so the star reflects the new item.
                initFavImg();
                // The position is stored before init, so later forward and backward presses step
                // from the new entry.
                currentVodPosition = Position;
                init(url);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Flips the player's own fullscreen flag and icon rather than the activity's orientation.
     * Entering hides the info panel, and leaving shows it again only when hasInfo is true.
     */
    private void toggleFullscreen() {
        try {
            if (!videoPlayer.isIfCurrentIsFullscreen()) {
                layoutInfo.setVisibility(View.GONE);
                //toggle
                videoPlayer.setIfCurrentIsFullscreen(true);
                videoPlayer
                        .getFullscreenButton()
                        .setImageResource(
                                R.drawable.video_shrink);

                // In fullscreen the show type follows the orientation. Leaving fullscreen always
                // returns to the default type below.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_fill);
                    GSYVideoType.setShowType(-4);
                } else {
                    videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_best);
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
                }
            } else {
                if (hasInfo) {
                    layoutInfo.setVisibility(View.VISIBLE);
                }
                //toggle
                videoPlayer.setIfCurrentIsFullscreen(false);
                videoPlayer
                        .getFullscreenButton()
                        .setImageResource(
                                R.drawable.video_enlarge);
                videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_best);
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Called on create, on blank taps in the player, on configuration changes and on D-pad or
     * Enter presses, so the bars are hidden again after each of these.
     */
    private void hideNavBar() {
        try {
            CommonUtil.hideSupportActionBar(this, true, true);
            CommonUtil.hideNavKey(this);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    @Override
    protected void onPause() {
        // This only pauses; the player is released in onBackPressed and in switchVOD.
        super.onPause();
        try {
            videoPlayer.onVideoPause();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clears the player's default cache for this context when the activity ends.
            GSYVideoManager.clearAllDefaultCache(this);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    @Override
    public void onBackPressed() {
        //stop error listener
        try {
            // The callback is removed first, so the play-error handler in init does not restart
            // playback while all videos are released.
            videoPlayer.setStandardVideoAllCallBack(null);
            GSYVideoPlayer.releaseAllVideos();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Reapplies the show type for the new orientation only in fullscreen. The windowed
            // player always keeps the default type.
            if (videoPlayer.isIfCurrentIsFullscreen()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_fill);
                    GSYVideoType.setShowType(-4);
                } else {
                    videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_best);
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
                }
            } else {
                videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_best);
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
            }

            hideNavBar();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Only the first press of a D-pad or Enter key hides the bars again and shows the
            // player controls. The key is still passed on to the default handling.
            if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER)) {
                hideNavBar();
                videoPlayer.showUI();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches details for its VodId field off the main thread and fills the info panel on the main
     * thread. The request is built from the login fields and VodId, not from execute's arguments.
     */
    private class LoadVodInfo extends AsyncTask<URL, Void, String> {
        String VodId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each run replaces pDialog with a new dialog. It uses the same focus-flag steps as
            // showSwitchDialog to keep the bars hidden. It cannot be cancelled, so it stays until
            // onPostExecute dismisses it.
            pDialog = new ProgressDialog(VodPreviewActivity.this);
            if (pDialog.getWindow() != null) {
                pDialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            }
            pDialog.setMessage(getResources().getString(R.string.LoadVod));
            pDialog.setCancelable(false);
            pDialog.show();
            pDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            pDialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
            // The info panel is hidden while loading, so old details are not shown beside a new
            // item.
            layoutInfo.setVisibility(View.GONE);
            hasInfo = false;
        }

        @Override
        protected String doInBackground(URL... arg0) {
            // Returns the whole response body with its lines joined without breaks, or null on any
            // failure. onPostExecute treats null like an empty body.
            String result = "";
            try {
                // The query sends the encoded user name and password, the get_vod_info action and
                // the id.
                String chUrlStr = "http://vod-server.example/player_api.php?username=" + Uri.encode(LoginActivity.userName) + "&password=" + Uri.encode(LoginActivity.password) + "&action=get_vod_info&vod_id=" + VodId;
                URL chUrl = new URL(chUrlStr);
                URLConnection dc = chUrl.openConnection();
                // Try-with-resources closes the reader when reading ends, including on an
                // exception.
                try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                dc.getInputStream()))) {
                    String inputLine;
                    while ((inputLine = in.readLine()) != null)
                        result = result + inputLine;
                }

            } catch (Exception ex) {
                result = null;
                Log.e(TAG, ex.toString());
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty result shows the error toast and dismisses the dialog without
            // touching the panel.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // getJSONObject throws when info is missing or is not an object, which leads
                    // to the catch branch below.
                    JSONObject infoObj = jsonObj.getJSONObject("info");
                    String genre = "";
                    String plot = "";
                    String director = "";
                    String releaseDate = "";
                    String duration = "";
                    String rating = "";
                    String cast = "";
                    // Each of the seven fields is optional. A missing key or JSON null leaves an
                    // empty string, which hides that row below.
                    if (!infoObj.isNull("genre")) {
                        genre = infoObj.getString("genre");
                    }
                    if (!infoObj.isNull("plot")) {
                        plot = infoObj.getString("plot");
                    }
                    if (!infoObj.isNull("director")) {
                        director = infoObj.getString("director");
                    }
                    if (!infoObj.isNull("releasedate")) {
                        releaseDate = infoObj.getString("releasedate");
                    }
                    if (!infoObj.isNull("duration")) {
                        duration = infoObj.getString("duration");
                    }
                    if (!infoObj.isNull("rating")) {
                        rating = infoObj.getString("rating");
                    }
                    if (!infoObj.isNull("cast")) {
                        cast = infoObj.getString("cast");
                    }
                    TextView txtGenre = findViewById(R.id.genre);
                    TextView txtPlot = findViewById(R.id.plot);
                    TextView txtDirector = findViewById(R.id.director);
                    TextView txtReleaseDate = findViewById(R.id.release);
                    TextView txtDuration = findViewById(R.id.duration);
                    TextView txtRating = findViewById(R.id.rating);
                    TextView txtCast = findViewById(R.id.cast);
                    //make the text scrollable
                    txtCast.setMovementMethod(new ScrollingMovementMethod());
                    txtPlot.setMovementMethod(new ScrollingMovementMethod());
                    //init the visibility of UI
                    if (TextUtils.isEmpty(genre) && TextUtils.isEmpty(plot) && TextUtils.isEmpty(director) && TextUtils.isEmpty(releaseDate) && TextUtils.isEmpty(duration) && TextUtils.isEmpty(rating) && TextUtils.isEmpty(cast)) {
                        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
                        layoutInfo.setVisibility(View.GONE);
                        hasInfo = false;
                    } else {
                        videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
                        layoutInfo.setVisibility(View.VISIBLE);
                        hasInfo = true;
                    }
                    //genre
                    if (TextUtils.isEmpty(genre)) {
                        txtGenre.setVisibility(View.GONE);
                    } else {
                        txtGenre.setVisibility(View.VISIBLE);
                        txtGenre.setText(genre);
                    }
                    //plot
                    LinearLayout layoutPlot = findViewById(R.id.layout_plot);
                    if (TextUtils.isEmpty(plot)) {
                        layoutPlot.setVisibility(View.GONE);
                    } else {
                        layoutPlot.setVisibility(View.VISIBLE);
                        txtPlot.setText(plot);
                    }
                    //director
                    LinearLayout layoutDirector = findViewById(R.id.layout_director);
                    if (TextUtils.isEmpty(director)) {
                        layoutDirector.setVisibility(View.GONE);
                    } else {
                        layoutDirector.setVisibility(View.VISIBLE);
                        txtDirector.setText(director);
                    }
                    //release date
                    LinearLayout layoutRelease = findViewById(R.id.layout_release);
                    if (TextUtils.isEmpty(releaseDate)) {
                        layoutRelease.setVisibility(View.GONE);
                    } else {
                        layoutRelease.setVisibility(View.VISIBLE);
                        txtReleaseDate.setText(releaseDate);
                    }
                    //duration
                    LinearLayout layoutDuration = findViewById(R.id.layout_duration);
                    if (TextUtils.isEmpty(duration)) {
                        layoutDuration.setVisibility(View.GONE);
                    } else {
                        layoutDuration.setVisibility(View.VISIBLE);
                        txtDuration.setText(duration);
                    }
                    //rating
                    LinearLayout layoutRating = findViewById(R.id.layout_rating);
                    if (TextUtils.isEmpty(rating)) {
                        layoutRating.setVisibility(View.GONE);
                    } else {
                        layoutRating.setVisibility(View.VISIBLE);
                        txtRating.setText(rating);
                    }
                    //cast
                    LinearLayout layoutCast = findViewById(R.id.layout_Cast);
                    if (TextUtils.isEmpty(cast)) {
                        layoutCast.setVisibility(View.GONE);
                    } else {
                        layoutCast.setVisibility(View.VISIBLE);
                        txtCast.setText(cast);
                    }
                    // The dialog is dismissed only after the panel is filled. On a parse error the
                    // catch below dismisses it instead.
                    if (pDialog != null)
                        pDialog.dismiss();
                } catch (final Exception e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // Parse failures show the same error toast as an empty response and also
                    // dismiss the dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VodPreviewActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            if (pDialog != null)
                                pDialog.dismiss();
                        }
                    });
                }
            } else {
                Toast.makeText(VodPreviewActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                if (pDialog != null)
                    pDialog.dismiss();
            }
        }
    }

}
