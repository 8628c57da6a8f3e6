/*
 * Test helpers that reach each screen the way a user does: login types into LoginActivity, tab
 * picks a category list from MainActivity's pager, and tap clicks a named row and opens the
 * activity the click started. The helpers rely on start having run, which serves the panel data
 * from a local HTTP server and routes the app's plain HTTP to it as a proxy, so the app's fixed
 * server address reaches it. AsyncTask work runs on the test thread, while the results wait on the
 * paused main looper until idle.
 */
package com.quatavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.common.util.concurrent.MoreExecutors;
import com.quatavio.Adapter.ViewPagerAdapter;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import panel.PanelServer;

/**
 * Runs the app's screens against the panel stand-in, reached as a user reaches them.
 */
final class Flows {
    /**
     * Static so that one server serves every test in the JVM; the proxy properties stay set
     * between tests.
     */
    private static HttpServer server;

    /** Starts the stand-in once, points every request of the app at it, runs AsyncTasks in step. */
    static void start() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, read back below for the proxy setting.
            server = PanelServer.start(0, Paths.get("stubs/panel/panel-data.tsv"));
            // With these proxy properties every http URL the app opens goes to the local server,
            // whatever host the URL names.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        // Applied on every call, not only the first: doInBackground then runs synchronously inside
        // execute, and onPostExecute is still posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        // UTC fixes formatted times such as "01/01/2031 12:00:00 AM" regardless of the machine's
        // time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    static void idle() {
        // Runs everything queued on the paused main looper, including AsyncTask results and posted
        // UI work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // Takes the next intent the activity started and removes it from Robolectric's record;
        // null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.txtUserName)).setText(name);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        // Clicks and then idles, so the login's outcome (toast or new screen) is in place when
        // type returns.
        login.findViewById(R.id.btnLogin).performClick();
        idle();
    }

    static MainActivity login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // When saved credentials already logged in from onCreate, the activity is finishing and
        // the form is skipped; login therefore works whether or not an earlier step left
        // credentials saved.
        if (!login.isFinishing())
            type(login, name, password);
        return open(MainActivity.class, next(login));
    }

    /** The category list of a tab: 0 live, 1 VOD. */
    static ListView tab(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Index 0 is the live tab and 1 the VOD tab; the list is found in the view of the fragment
        // the pager adapter holds at that index.
        return (ListView) ((ViewPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.LstCategories);
    }

    /** Taps the item named so and opens the screen that the tap starts. */
    static <T extends Activity> T tap(Activity from, ListView list, String name, Class<T> screen) {
        // Clicks the row at the name's position among the trimmed names, then idles so that any
        // task the click started finishes before the started intent is read.
        list.performItemClick(null, names(list).indexOf(name), 0);
        idle();
        return open(screen, next(from));
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(list.getAdapter().getItem(i).toString().trim());
        return names;
    }

    /** Logs in (or is logged in by the saved credentials) and opens a live category. */
    static ChannelsActivity channels(String category) {
        MainActivity main = login("demo", "demo123");
        return tap(main, tab(main, 0), category, ChannelsActivity.class);
    }

    static ChannelPreviewActivity channel(String category, String channel) {
        ChannelsActivity channels = channels(category);
        return tap(channels, (ListView) channels.findViewById(R.id.LstVod), channel, ChannelPreviewActivity.class);
    }

    static VodActivity videos(String category) {
        MainActivity main = login("demo", "demo123");
        return tap(main, tab(main, 1), category, VodActivity.class);
    }

    static VodPreviewActivity video(String category, String video) {
        VodActivity vod = videos(category);
        return tap(vod, (ListView) vod.findViewById(R.id.LstVod), video, VodPreviewActivity.class);
    }

    static void search(Activity screen, String query) {
        // Idles first so that the toolbar's menu, with its search item, is in place before the
        // query is set.
        idle();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.ChSearch).getActionView()).setQuery(query, false);
    }

    /** Lays the list out and gives the row at position. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView creates no rows until it is measured and laid out, and
        // findViewHolderForAdapterPosition finds only laid-out rows; the fixed 480 by 2000 size
        // leaves room for the rows these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
