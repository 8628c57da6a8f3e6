/*
 * Tests the live and VOD player screens against the local panel server. The tests cover stream
 * addresses, guide rows, the VOD info panel, next, previous and switch navigation, the favourite
 * star and favourites tab, and the player controls. The small helpers read a view's text, the
 * drawable resource it shows and its visibility. goesRound and switchDialog share the navigation
 * checks between channels and videos.
 */
package com.quatavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatavio.Adapter.ViewPagerAdapter;
import com.quatavio.Model.ChannelModel;
import com.quatavio.Model.EpgModel;
import com.quatavio.Model.dbHandler;
import com.quatavio.Player.BaseVideoPlayer;
import com.smartpcsoft.android.videoplayer.utils.GSYVideoType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() throws IOException {
        Flows.start();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int image(View view) {
        // Robolectric records which resource id built the drawable, so icons are compared by
        // resource rather than by bitmap.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static int shown(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    @Test
    public void watchesAChannelWithItsGuide() {
        ChannelsActivity channels = Flows.channels("News");
        ListView list = channels.findViewById(R.id.LstVod);
        ChannelPreviewActivity player = Flows.tap(channels, list, "World News", ChannelPreviewActivity.class);
        // The live stream address is the live base plus user name, password and stream id 101 with
        // a .ts ending.
        assertEquals("http://iptv-provider.example/live/demo/demo123/101.ts", player.videoPlayer.mUrl);
        assertEquals("World News", player.videoPlayer.getTitleTextView().getText().toString().trim());
        RecyclerView guide = player.recyclerView;
        assertEquals(View.VISIBLE, guide.getVisibility());
        // World News has three guide entries; titles and descriptions are shown decoded, and start
        // and end times are shown in UTC with weekday and 12-hour time.
        assertEquals(3, guide.getAdapter().getItemCount());
        View first = Flows.row(guide, 0);
        assertEquals("Weather", text(first, R.id.title));
        assertEquals("Forecast for the week", text(first, R.id.desc));
        assertEquals("Thu, 01/01/2026 04:00:00 PM", text(first, R.id.start));
        assertEquals("Thu, 01/01/2026 05:00:00 PM", text(first, R.id.end));
        assertEquals("Evening News", text(Flows.row(guide, 1), R.id.title));
        // The third entry has no description, so its description line is hidden.
        assertEquals(View.GONE, shown(Flows.row(guide, 2), R.id.desc));

        // An entry that can't be read shows what it can, and the row shows all of the next entry.
        player.epgList.add(new EpgModel("not Base64!", "", "soon", "?"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) guide.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(guide, 0);
        adapter.bindViewHolder(row, 3);
        // The unreadable title shows the unknown text, and the description and both times are
        // hidden along with their labels.
        assertEquals(player.getString(R.string.unknown), text(row.itemView, R.id.title));
        int[] parts = {R.id.desc, R.id.lblStart, R.id.start, R.id.lblEnd, R.id.end};
        for (int part : parts)
            assertEquals(View.GONE, shown(row.itemView, part));
        // Rebinding the same holder with a good entry shows every part again, so binding must
        // reset visibility rather than keep what the previous entry hid.
        adapter.bindViewHolder(row, 0);
        for (int part : parts)
            assertEquals(View.VISIBLE, shown(row.itemView, part));
        assertEquals("Forecast for the week", text(row.itemView, R.id.desc));

        // Local News has no guide entries, so the guide list and the fullscreen button are both
        // hidden.
        ChannelPreviewActivity noGuide = Flows.tap(channels, list, "Local News", ChannelPreviewActivity.class);
        assertEquals(View.GONE, noGuide.recyclerView.getVisibility());
        assertEquals(View.GONE, noGuide.videoPlayer.getFullscreenButton().getVisibility());
    }

    /** Next and previous wrap round; the switch dialog marks the current item and switches while playing. */
    private static void goesRound(BaseVideoPlayer player, String first, String last, String second) {
        // Forward from the last item wraps to the first, and backward from there wraps back to the
        // last; only the file name at the end of the address is compared.
        player.getForwardImg().performClick();
        assertEquals(first, player.mUrl.substring(player.mUrl.lastIndexOf('/') + 1));
        player.getBackwardImg().performClick();
        assertEquals(last, player.mUrl.substring(player.mUrl.lastIndexOf('/') + 1));
        ListView choices = switchDialog(player);
        // The dialog marks the current item, which is the last one here.
        assertEquals(choices.getCount() - 1, choices.getCheckedItemPosition());
        // A tap while nothing is playing leaves the current item unchanged, as the next check
        // shows.
        choices.performItemClick(null, 1, 0);
        assertEquals(last, player.mUrl.substring(player.mUrl.lastIndexOf('/') + 1));
        // Starting playback first makes the same tap in a fresh dialog switch to position 1 and
        // close the dialog.
        player.findViewById(R.id.start).performClick();
        choices = switchDialog(player);
        // The dialog is taken before the tap so that its closing can be checked afterwards.
        Dialog dialog = ShadowDialog.getLatestDialog();
        choices.performItemClick(null, 1, 0);
        assertEquals(second, player.mUrl.substring(player.mUrl.lastIndexOf('/') + 1));
        assertFalse(dialog.isShowing());
    }

    private static ListView switchDialog(BaseVideoPlayer player) {
        player.getPlayListImg().performClick();
        // The dialog's content frame holds the ListView from initList as its only child.
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void nextPreviousAndSwitchGoRoundTheChannels() {
        // News sorts as Business Today 102, Local News 103, World News 101: forward from World
        // News gives 102, backward gives 101 and position 1 gives 103.
        goesRound(Flows.channel("News", "World News").videoPlayer, "102.ts", "101.ts", "103.ts");
    }

    @Test
    public void nextPreviousAndSwitchGoRoundTheVideos() {
        // Movies sorts as Apollo Rising 1002, Blue Harbour 1004, Midnight Train 1003, Zebra
        // Crossing 1001, so the same walk gives 1002, 1001 and 1004.
        goesRound(Flows.video("Movies", "Zebra Crossing").videoPlayer, "1002.mp4", "1001.mp4", "1004.mp4");
    }

    @Test
    public void theStarAddsAndRemovesTheFavourite() {
        ChannelPreviewActivity channel = Flows.channel("News", "World News");
        // Opens the same database the star writes to, so the stored rows can be checked.
        dbHandler db = new dbHandler(channel);
        ImageView star = channel.videoPlayer.getFavImg();
        assertEquals(R.drawable.ic_star_outline_white_48dp, image(star));
        star.performClick();
        // A live channel is stored with IsLive 1, and the star switches to its filled icon; a
        // second press deletes the row and restores the outline.
        assertEquals(1, db.getChannel("101").getIsLive());
        assertEquals(R.drawable.ic_star_white_48dp, image(star));
        star.performClick();
        assertNull(db.getChannel("101"));
        assertEquals(R.drawable.ic_star_outline_white_48dp, image(star));

        Flows.video("Movies", "Zebra Crossing").videoPlayer.getFavImg().performClick();
        // A video's star stores it with IsLive 0.
        assertEquals(0, db.getChannel("1001").getIsLive());
    }

    @Test
    public void watchesAVideoWithItsInfo() {
        VodActivity vod = Flows.videos("Movies");
        ListView list = vod.findViewById(R.id.LstVod);
        VodPreviewActivity zebra = Flows.tap(vod, list, "Zebra Crossing", VodPreviewActivity.class);
        assertEquals("http://iptv-provider.example/movie/demo/demo123/1001.mp4", zebra.videoPlayer.mUrl);
        assertEquals(View.VISIBLE, zebra.layoutInfo.getVisibility());
        assertEquals("Drama", text(zebra.layoutInfo, R.id.genre));
        assertEquals("Ann Able, Bob Baker", text(zebra.layoutInfo, R.id.cast));

        View apollo = Flows.tap(vod, list, "Apollo Rising", VodPreviewActivity.class).layoutInfo;
        assertEquals("Science fiction", text(apollo, R.id.genre));
        assertEquals("6.1", text(apollo, R.id.rating));
        // Apollo Rising has a release date but no plot, director, duration or cast, so only those
        // rows are hidden while the panel stays visible.
        assertEquals(View.VISIBLE, shown(apollo, R.id.layout_release));
        for (int empty : new int[]{R.id.layout_plot, R.id.layout_director, R.id.layout_duration, R.id.layout_Cast})
            assertEquals(View.GONE, shown(apollo, empty));

        VodPreviewActivity midnight = Flows.tap(vod, list, "Midnight Train", VodPreviewActivity.class);
        // Midnight Train has no info at all, so the whole panel and the fullscreen button are
        // hidden.
        assertEquals(View.GONE, midnight.layoutInfo.getVisibility());
        assertEquals(View.GONE, midnight.videoPlayer.getFullscreenButton().getVisibility());

        // A password with characters that URLs reserve reaches the panel as it was typed.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit().clear().commit();
        MainActivity main = Flows.login("ann", "a&b c#1");
        VodActivity movies = Flows.tap(main, Flows.tab(main, 1), "Movies", VodActivity.class);
        VodPreviewActivity ann = Flows.tap(movies, (ListView) movies.findViewById(R.id.LstVod), "Zebra Crossing", VodPreviewActivity.class);
        // Reserved characters are percent-encoded in the stream path: & becomes %26, space %20 and
        // # %23.
        assertEquals("http://iptv-provider.example/movie/ann/a%26b%20c%231/1001.mp4", ann.videoPlayer.mUrl);
        assertEquals("Drama", text(ann.layoutInfo, R.id.genre));
    }

    @Test
    public void favouritesTabListsDeletesAndPlays() {
        MainActivity main = Flows.login("demo", "demo123");
        dbHandler db = new dbHandler(main);
        // Favourites are written straight to the database, 0 for a video and 1 for a live channel;
        // two names carry a leading space.
        db.addChannel(new ChannelModel("1002", "Apollo Rising", ""), 0);
        db.addChannel(new ChannelModel("101", " World News", ""), 1);
        db.addChannel(new ChannelModel("102", " Business Today", ""), 1);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Moves to the favourites page and idles so that its fragment and list are created.
        pager.setCurrentItem(2);
        Flows.idle();
        RecyclerView favourites = (RecyclerView) ((ViewPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.LstFavorites);
        assertEquals("Apollo Rising", text(Flows.row(favourites, 0), R.id.itemTitle));
        // The row shows the name as stored, leading space included.
        assertEquals(" Business Today", text(Flows.row(favourites, 1), R.id.itemTitle));

        Flows.row(favourites, 1).findViewById(R.id.deleteImg).performClick();
        assertNull(db.getChannel("102"));
        // Deleting removes the row from the database and from the list, leaving two.
        assertEquals(2, favourites.getAdapter().getItemCount());

        // After the deletion, row 1 is World News (101); its play icon opens the live player,
        // while tapping the video row opens the VOD player.
        Flows.row(favourites, 1).findViewById(R.id.playImg).performClick();
        Intent live = Flows.next(main);
        assertEquals(ChannelPreviewActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("101", live.getStringExtra("ChannelId"));
        Flows.row(favourites, 0).performClick();
        Intent video = Flows.next(main);
        assertEquals(VodPreviewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1002", video.getStringExtra("VodId"));
    }

    @Test
    public void controlsToggleFullscreenCycleTheScaleRotateAndShow() {
        ChannelPreviewActivity channel = Flows.channel("News", "World News");
        BaseVideoPlayer player = channel.videoPlayer;
        // Fullscreen hides the guide and swaps in the shrink icon; a second press restores both.
        player.getFullscreenButton().performClick();
        assertEquals(View.GONE, channel.recyclerView.getVisibility());
        assertEquals(R.drawable.video_shrink, image(player.getFullscreenButton()));
        player.getFullscreenButton().performClick();
        assertEquals(View.VISIBLE, channel.recyclerView.getVisibility());
        assertEquals(R.drawable.video_enlarge, image(player.getFullscreenButton()));

        // Four presses of the scale button step through these show types in order, each with its
        // own icon, ending at 0.
        int[] types = {1, 2, -4, 0};
        int[] icons = {R.drawable.ic_surface_16_9, R.drawable.ic_surface_4_3, R.drawable.ic_surface_fill, R.drawable.ic_surface_best};
        for (int i = 0; i < types.length; i++) {
            player.getMoreScaleImg().performClick();
            assertEquals(types[i], GSYVideoType.getShowType());
            assertEquals(icons[i], image(player.getMoreScaleImg()));
        }

        View surface = player.findViewById(R.id.surface);
        // Each rotate press adds 90 degrees, wrapping at 360: 90, 180, 270 and then 0.
        for (int turn = 1; turn <= 4; turn++) {
            player.findViewById(R.id.change_rotate).performClick();
            assertEquals(turn % 4 * 90, surface.getRotation(), 0);
        }

        // After hiding the controls, the centre key shows the bottom bar again, and it hides
        // itself once eight seconds of looper time have passed.
        player.hideAllWidget();
        channel.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.VISIBLE, shown(player, R.id.layout_bottom));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.INVISIBLE, shown(player, R.id.layout_bottom));

        VodPreviewActivity video = Flows.video("Movies", "Zebra Crossing");
        // In the VOD player, fullscreen hides the info panel and a second press shows it again.
        video.videoPlayer.getFullscreenButton().performClick();
        assertEquals(View.GONE, video.layoutInfo.getVisibility());
        video.videoPlayer.getFullscreenButton().performClick();
        assertEquals(View.VISIBLE, video.layoutInfo.getVisibility());
    }
}
