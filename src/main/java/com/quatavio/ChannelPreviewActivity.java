/*
 * Plays one live channel stream and lists its short programme guide below it, with next, previous
 * and pick-from-list switching when a channel list is passed in. onCreate reads the channel from
 * intent extras into the shared fields title, ChannelId, thumbImage and currentChannel. It then
 * starts a LoadEpg task and calls init with a stream URL built from LoginActivity's base URL and
 * encoded credentials. switchChannel repeats that sequence for another list entry after releasing
 * the current player, so those fields must be updated before init and initFavImg read them. The
 * fullscreen and rotation handlers keep the scale icon and video show type in step with
 * orientation.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quatavio.Adapter.ChannelEPG;
import com.quatavio.Listener.VideoPlayerListener;
import com.quatavio.Model.ChannelModel;
import com.quatavio.Model.EpgModel;
import com.quatavio.Model.dbHandler;
import com.quatavio.Player.BaseVideoPlayer;
import com.quatavio.View.SwitchChannelDialog;
import com.smartpcsoft.android.videoplayer.GSYVideoManager;
import com.smartpcsoft.android.videoplayer.GSYVideoPlayer;
import com.smartpcsoft.android.videoplayer.utils.CommonUtil;
import com.smartpcsoft.android.videoplayer.utils.GSYVideoType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

public class ChannelPreviewActivity extends AppCompatActivity {

    private static final String TAG = "ChannelPreviewActivity";

    RecyclerView recyclerView;
    ProgressDialog pDialog;
    List<EpgModel> epgList;
    ImageView thumbImage;
    ChannelEPG channelEPG;
    String title;
    String ChannelId;
    BaseVideoPlayer videoPlayer;
    /**
     * Index of the playing channel in ChannelsList. It is -1 when no position extra was given, and
     * then forward goes to 0 and backward goes to the last entry.
     */
    int currentChannelPosition = -1;
    /**
     * Stays null unless the intent carries a non-null "Channels" extra; every navigation handler
     * checks it before use.
     */
    List<ChannelModel> ChannelsList;
    /**
     * One instance is reused for every channel: its id, name and image are overwritten on each
     * switch. The favorite toggle stores or deletes whatever it holds at click time.
     */
    final ChannelModel currentChannel = new ChannelModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_channel_preview);

            // Also called from onResume, onConfigurationChanged, blank taps and D-pad presses, so
            // the bars are hidden again after each of those events.
            hideNavBar();
            videoPlayer = findViewById(R.id.video_player);

            epgList = new ArrayList<>();
            recyclerView = findViewById(R.id.recycler_view);
            // The adapter holds the same list object that LoadEpg clears and refills, so calling
            // notifyDataSetChanged is enough to redraw it.
            channelEPG = new ChannelEPG(epgList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(channelEPG);

            // With no extras at all, nothing is played or loaded, but initFavImg below still runs.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("Title")) {
                    title = getIntent().getStringExtra("Title");
                    currentChannel.setName(title);
                }
                if (getIntent().getExtras().containsKey("ChannelImage") && !TextUtils.isEmpty(getIntent().getStringExtra("ChannelImage"))) {
                    currentChannel.setImage(getIntent().getStringExtra("ChannelImage"));
                    thumbImage = new ImageView(this);
                    thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // First tries Picasso's local cache only (NetworkPolicy.OFFLINE). onError
                    // retries with a normal load that may use the network, and a second failure is
                    // only logged, leaving thumbImage blank.
                    Picasso.with(this).load(getIntent().getStringExtra("ChannelImage")).networkPolicy(NetworkPolicy.OFFLINE).into(thumbImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Picasso.with(getApplicationContext()).load(getIntent().getStringExtra("ChannelImage")).into(thumbImage, new Callback() {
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
                if (getIntent().getExtras().containsKey("Channels")) {
                    if (getIntent().getSerializableExtra("Channels") != null) {
                        try {
                            ChannelsList = new ArrayList();
                            // If the extra is not a List, the cast throws, the catch below logs
                            // it, and ChannelsList keeps the empty list created just above.
                            ChannelsList = (List<ChannelModel>) getIntent().getSerializableExtra("Channels");
                            if (ChannelsList != null) {
                                if (getIntent().getExtras().containsKey("ChannelPosition"))
                                    currentChannelPosition = getIntent().getIntExtra("ChannelPosition", -1);

                                // The playlist, forward and backward controls are only revealed
                                // when a channel list arrived.
                                videoPlayer.getNavigation().setVisibility(View.VISIBLE);
                                videoPlayer.changeFocus();
                                videoPlayer.getPlayListImg().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (ChannelsList != null)
                                            showSwitchDialog();
                                    }
                                });
                            }
                        } catch (Exception e1) {
                            Log.e(TAG, e1.toString());
                        }
                    }
                }

                // Forward and backward listeners are attached whenever extras exist, even without
                // a list, so each one checks ChannelsList itself.
                videoPlayer.getForwardImg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ChannelsList != null && ChannelsList.size() > 0) {
                            // Wraps round: with 5 channels at position 4, the last, it goes to 0;
                            // from -1 it also goes to 0.
                            if (currentChannelPosition >= ChannelsList.size() - 1)
                                switchChannel(0);
                            else
                                switchChannel(currentChannelPosition + 1);
                        }
                    }
                });

                videoPlayer.getBackwardImg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ChannelsList != null) {
                            // Wraps the other way: from position 0, or from -1, it goes to the
                            // last index, e.g. 4 of 5.
                            if (currentChannelPosition <= 0)
                                switchChannel(ChannelsList.size() - 1);
                            else
                                switchChannel(currentChannelPosition - 1);
                        }
                    }
                });

                // Without a non-empty ChannelId extra, neither the guide nor playback starts, and
                // ChannelId stays null for initFavImg.
                if (getIntent().getExtras().containsKey("ChannelId") && !TextUtils.isEmpty(getIntent().getStringExtra("ChannelId"))) {
                    ChannelId = getIntent().getStringExtra("ChannelId");
                    currentChannel.setId(ChannelId);

                    LoadEpg loadEpg = new LoadEpg();
                    loadEpg.StreamId = ChannelId;
                    loadEpg.execute();

                    // Uri.encode percent-escapes the credentials so characters such as '/' cannot
                    // split the path. The path is base, user, password, then the channel id with a
                    // .ts suffix.
                    String url = LoginActivity.LiveUrl + Uri.encode(LoginActivity.userName) + "/" + Uri.encode(LoginActivity.password) + "/" + ChannelId + ".ts";
                    init(url);
                }
            }
            // Runs even when no channel id was supplied, in which case the database lookup is made
            // with a null id.
            initFavImg();
        } catch (Exception e1) {
            Log.e(TAG, e1.toString());
        }
    }

    /**
     * Points the shared videoPlayer at url with a fixed User-Agent header and the current title,
     * then wires its buttons and callbacks. It reads the title and thumbImage fields, so callers
     * must set those first. A null or empty url does nothing. Each call replaces the earlier click
     * listeners and callback rather than adding more.
     */
    private void init(String url) {
        try{
            if (!TextUtils.isEmpty(url)) {
                Map<String, String> header = new HashMap<>();
                header.put("User-Agent", "Free-IPTV#V2.");
                videoPlayer.setUp(url, false, null, header, title);

                //set thumb image
                videoPlayer.clearThumbImageView();
                if (thumbImage != null)
                    videoPlayer.setThumbImageView(thumbImage);

                //set the title
                if (!TextUtils.isEmpty(title)) {
                    videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
                    videoPlayer.getTitleTextView().setText(title);
                }

                // fullscreen button click
                videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleFullscreen();
                    }
                });

                // back button click
                videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

                // restart playback when it completes or fails
                videoPlayer.setStandardVideoAllCallBack(new VideoPlayerListener() {
                    @Override
                    public void onClickBlank(String url, Object... objects) {
                        hideNavBar();
                    }

                    // Each end or error of the stream starts playback again on the same URL
                    // straight away.
                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        try {
                            videoPlayer.startPlayLogic();
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        try {
                            videoPlayer.startPlayLogic();
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                });

                // Landscape uses the fill icon and show type -4; portrait uses the best-fit icon
                // and the default type. The same choice is made in toggleFullscreen and
                // onConfigurationChanged, so a change here needs the same change there.
                if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
                    videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_fill);
                    GSYVideoType.setShowType(-4);
                } else {
                    videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_best);
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
                }

                //set some properties
                videoPlayer.setIsTouchWiget(true);
                videoPlayer.setIsTouchWigetFull(true);
                videoPlayer.setRotateViewAuto(true); //Set auto rotation
                videoPlayer.setLockLand(false);
                videoPlayer.setShowFullAnimation(false);
                videoPlayer.setNeedLockFull(true);


            }
        } catch (Exception e1) {
            Log.e(TAG, e1.toString());
        }
    }

    /**
     * Sets the star icon from whether dbHandler finds ChannelId. It then installs a click listener
     * that toggles the favorite: a stored channel is deleted, otherwise currentChannel is added
     * with 1 as the second argument, and the icon is swapped to match. Each call replaces the
     * earlier listener. A database error is logged and leaves the icon unchanged.
     */
    private void initFavImg() {

        try {
            dbHandler db = new dbHandler(getApplicationContext());
            if (db.getChannel(ChannelId) != null)
                videoPlayer.getFavImg().setImageResource(R.drawable.ic_star_white_48dp);
            else
                videoPlayer.getFavImg().setImageResource(R.drawable.ic_star_outline_white_48dp);
        } catch (Exception e1) {
            Log.e(TAG, e1.toString());
        }
        // Set outside the try so the star still responds even if the first lookup threw.
        videoPlayer.getFavImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dbHandler db = new dbHandler(getApplicationContext());
                    if (db.getChannel(ChannelId) != null) {
                        db.deleteChannel(currentChannel);
                        videoPlayer.getFavImg().setImageResource(R.drawable.ic_star_outline_white_48dp);
                    } else {
                        db.addChannel(currentChannel, 1);
                        videoPlayer.getFavImg().setImageResource(R.drawable.ic_star_white_48dp);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Does nothing when Position equals the current one, so once position 0 of a one-channel list
     * is playing, forward and backward have no effect. Otherwise it releases the running player,
     * copies the entry's id, name and image into the shared fields and currentChannel, starts a
     * guide load, refreshes the star and calls init. An out-of-range Position throws inside the
     * try and is only logged.
     */
    private void switchChannel(int Position) {
        try {
            if (currentChannelPosition != Position) {
                // release player
                videoPlayer.onVideoPause();
                // The shared player manager is released before init sets up the new URL, so the
                // old stream stops first.
                GSYVideoManager.instance().releaseMediaPlayer();
                videoPlayer.cancelProgressTimer();
                videoPlayer.hideAllWidget();

                // set URL, title and thumb
                String url;
                ChannelId = ChannelsList.get(Position).getId();
                title = ChannelsList.get(Position).getName();
                // A new view is made for each switch; the image loads into it asynchronously, so
                // the thumbnail can arrive after init has attached the view.
                thumbImage = new ImageView(getApplicationContext());
                thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (!TextUtils.isEmpty(ChannelsList.get(Position).getImage()))
                    Picasso.with(videoPlayer.getContext()).load(ChannelsList.get(Position).getImage()).into(thumbImage);
                currentChannel.setId(ChannelId);
                currentChannel.setName(title);
                currentChannel.setImage(ChannelsList.get(Position).getImage());
                // Only this path sets the live flag; onCreate leaves currentChannel's flag as
                // constructed.
                currentChannel.setIsLive(1);

                // load epg info
                LoadEpg loadEpg = new LoadEpg();
                loadEpg.StreamId = ChannelId;
                loadEpg.execute();

                // get stream url
                url = LoginActivity.LiveUrl + Uri.encode(LoginActivity.userName) + "/" + Uri.encode(LoginActivity.password) + "/" + ChannelId + ".ts";

                // init favorite image
                initFavImg();

                // set the position
                currentChannelPosition = Position;
                // The position is updated just before init, so the wrap-round checks in the
                // forward and backward handlers use the new index on the next press.
                init(url);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Enters or leaves fullscreen.
     */
    private void toggleFullscreen() {
        try {
            if (!videoPlayer.isIfCurrentIsFullscreen()) {
                recyclerView.setVisibility(View.GONE);
                videoPlayer.setIfCurrentIsFullscreen(true);
                videoPlayer.getFullscreenButton().setImageResource(R.drawable.video_shrink);
                if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
                    videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_fill);
                    GSYVideoType.setShowType(-4);
                } else {
                    videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_best);
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
                }
            } else {
                // The guide list comes back only if LoadEpg filled it, matching the visibility
                // LoadEpg chose.
                if (epgList != null && epgList.size() > 0)
                    recyclerView.setVisibility(View.VISIBLE);

                videoPlayer.setIfCurrentIsFullscreen(false);
                videoPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);
                videoPlayer.getMoreScaleImg().setImageResource(R.drawable.ic_surface_best);
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
            }
        }catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }

    private void hideNavBar() {
        // If you want to hide the top bar:
        try {
            CommonUtil.hideSupportActionBar(ChannelPreviewActivity.this, true, true);

            // Hide navigation bar
            CommonUtil.hideNavKey(ChannelPreviewActivity.this);
        }catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * Opens the channel picker over the current list with the current position marked. A pick
     * switches only while the shared manager still holds a media player.
     */
    private void showSwitchDialog() {
        try {
            if (ChannelsList != null) {
                SwitchChannelDialog switchChannelDialog = new SwitchChannelDialog(videoPlayer.getContext());
                switchChannelDialog.initList(ChannelsList, currentChannelPosition, new SwitchChannelDialog.OnListItemClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        if (GSYVideoManager.instance().getMediaPlayer() != null)
                            switchChannel(position);
                    }
                });
                // The dialog is shown non-focusable and given the activity's current system UI
                // visibility flags before it is made focusable. This gives it the same hidden-bar
                // state as the activity.
                if (switchChannelDialog.getWindow() != null)
                    switchChannelDialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
                switchChannelDialog.show();
                switchChannelDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                switchChannelDialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
            }
        }catch (Exception e1) {
            Log.e(TAG,e1.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Only pauses; the player is released in switchChannel and onBackPressed.
            videoPlayer.onVideoPause();
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Clears the player library's default cache when the activity is destroyed.
            GSYVideoManager.clearAllDefaultCache(this);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavBar();
    }

    @Override
    public void onBackPressed() {

        try {
            // The restart-on-end/error callback from init is detached before all videos are
            // released, so it is no longer attached during teardown.
            videoPlayer.setStandardVideoAllCallBack(null);
            GSYVideoPlayer.releaseAllVideos();
        }catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        try {
            super.onConfigurationChanged(newConfig);
            // Outside fullscreen, the best-fit icon and default type apply whatever the
            // orientation; in fullscreen the choice follows the new orientation, as in init.
            if (videoPlayer.isIfCurrentIsFullscreen()) {
                //switch button image when rotate the screen in fullscreen mode
                if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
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
        }catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            // Only the first event of a held key counts, so holding a D-pad key does not keep
            // re-showing the controls. The event is always passed on to super.
            if (event.getRepeatCount() == 0) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideNavBar();
                    videoPlayer.showUI();
                }
            }
        }catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the short guide for StreamId off the main thread and refills epgList; StreamId must
     * be set before execute, and the URL arguments are not read. A non-cancelable progress dialog
     * covers the screen from onPreExecute until a branch of onPostExecute dismisses it.
     */
    private class LoadEpg extends AsyncTask<URL, Void, String> {

        String StreamId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ChannelPreviewActivity.this);
            if (pDialog.getWindow() != null)
                pDialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            pDialog.setMessage(getResources().getString(R.string.loadEPG));
            pDialog.setCancelable(false);
            pDialog.show();
            pDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            pDialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
            // The old guide is cleared at once so the previous channel's entries are not shown
            // while the new one loads.
            epgList.clear();
            channelEPG.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(URL... params) {
            try {
                // Requests get_short_epg for the stream id with encoded credentials. The loop
                // below joins the body without newlines, which the JSON parser does not need. Any
                // failure returns null.
                URL chUrl = new URL("http://iptv-server.example/player_api.php?username=" + Uri.encode(LoginActivity.userName) + "&password=" + Uri.encode(LoginActivity.password) + "&action=get_short_epg&stream_id=" + StreamId);
                URLConnection connection = chUrl.openConnection();
                try (BufferedReader br = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()))) {
                    String s = "";
                    String line;
                    while ((line = br.readLine()) != null) {
                        s = s + line;
                    }
                    return s;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    // Expects an object whose epg_listings array holds items, each with title,
                    // start_timestamp, stop_timestamp and description. A missing key throws a
                    // JSONException, which ends in the error toast.
                    JSONObject obj = new JSONObject(result);
                    JSONArray epgArray = obj.getJSONArray("epg_listings");
                    // looping through all EPG listings
                    epgList.clear();
                    for (int i = 0; i < epgArray.length(); i++) {
                        JSONObject c = epgArray.getJSONObject(i);
                        epgList.add(new EpgModel(c.getString("title"), c.getString("start_timestamp"), c.getString("stop_timestamp"), c.getString("description")));
                    }
                    // Sorted by EpgModel's own natural ordering before the adapter is told to
                    // redraw.
                    Collections.sort(epgList);
                    channelEPG.notifyDataSetChanged();

                    // An empty guide hides both the list and the fullscreen button; one or more
                    // entries shows both.
                    if (epgList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
                    }
                    else {
                        recyclerView.setVisibility(View.GONE);
                        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
                    }

                    if (pDialog != null)
                        pDialog.dismiss();

                } catch (final Exception e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChannelPreviewActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            if (pDialog != null)
                                pDialog.dismiss();
                        }
                    });

                }
            } else {
                // A null or empty result, which doInBackground returns on failure, gives the same
                // error toast as a parse failure.
                Toast.makeText(ChannelPreviewActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                if (pDialog != null)
                    pDialog.dismiss();
            }
        }
    }
}
