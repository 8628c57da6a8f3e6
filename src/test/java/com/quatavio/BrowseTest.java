/*
 * Tests browsing: opening a category from the live or VOD tab, narrowing its list by search, and
 * checking that a tap starts the matching player with the right extras; one test covers the about
 * screen. Each test drives the screens through Flows against the local panel server started in
 * setUp, so every expected name and id comes from that server's data file.
 */
package com.quatavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() throws IOException {
        Flows.start();
    }

    @Test
    public void liveTabOpensTheCategorysChannels() {
        MainActivity main = Flows.login("demo", "demo123");
        ChannelsActivity channels = Flows.tap(main, Flows.tab(main, 0), "News", ChannelsActivity.class);
        assertEquals("News", channels.getSupportActionBar().getTitle());
        // The panel's order does not matter: the screen sorts names ignoring case.
        assertEquals(Arrays.asList("Business Today", "Local News", "World News"),
                Flows.names((ListView) channels.findViewById(R.id.LstVod)));
    }

    @Test
    public void channelSearchNarrowsTheListAndATapPlaysThatChannel() {
        ChannelsActivity channels = Flows.channels("News");
        ListView list = channels.findViewById(R.id.LstVod);
        // The upper-case query still matches case-insensitively; Business Today drops out and two
        // channels remain.
        Flows.search(channels, "NEWS");
        assertEquals(Arrays.asList("Local News", "World News"), Flows.names(list));
        // Position 1 of the filtered list is World News, id 101, and the intent carries the
        // filtered list of two rather than all three.
        list.performItemClick(null, 1, 0);
        Intent play = Flows.next(channels);
        assertEquals(ChannelPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("101", play.getStringExtra("ChannelId"));
        assertEquals(1, play.getIntExtra("ChannelPosition", -1));
        assertEquals(2, ((List<?>) play.getSerializableExtra("Channels")).size());
    }

    @Test
    public void vodTabOpensTheCategorysVideosAndATapPlaysOne() {
        VodActivity vod = Flows.videos("Movies");
        ListView list = vod.findViewById(R.id.LstVod);
        assertEquals(Arrays.asList("Apollo Rising", "Blue Harbour", "Midnight Train", "Zebra Crossing"), Flows.names(list));
        // "IN" matches Apollo Rising, Midnight Train ("Train") and Zebra Crossing ("Crossing"), so
        // position 1 below is Midnight Train with id 1003.
        Flows.search(vod, "IN");
        assertEquals(Arrays.asList("Apollo Rising", "Midnight Train", "Zebra Crossing"), Flows.names(list));
        list.performItemClick(null, 1, 0);
        Intent play = Flows.next(vod);
        assertEquals(VodPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1003", play.getStringExtra("VodId"));

        // Turned while a category loads: the old tab's late answer opens nothing and crashes nothing.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class, Flows.login("demo", "demo123").getIntent()).setup();
        Flows.tab(turned.get(), 1).performItemClick(null, 0, 0);
        // With the direct executor the request finishes at once, but its result waits on the
        // paused main looper; recreating before idle delivers it only after the old tab is gone.
        turned.recreate();
        Flows.idle();
        assertNull(Flows.next(turned.get()));
    }

    @Test
    public void nextAfterASearchPlaysTheNextResult() {
        VodActivity vod = Flows.videos("Movies");
        Flows.search(vod, "in");
        VodPreviewActivity player = Flows.tap(vod, (ListView) vod.findViewById(R.id.LstVod), "Midnight Train", VodPreviewActivity.class);
        player.videoPlayer.getForwardImg().performClick();
        // After the search "in" the list is Apollo Rising, Midnight Train, Zebra Crossing, so Next
        // from Midnight Train moves to Zebra Crossing, whose stream is 1001.mp4.
        assertEquals("Zebra Crossing", player.title.trim());
        assertTrue(player.videoPlayer.mUrl.endsWith("/1001.mp4"));
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity main = Flows.login("demo", "demo123");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.aboutUS));
        aboutActivity about = Flows.open(aboutActivity.class, Flows.next(main));
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }
}
