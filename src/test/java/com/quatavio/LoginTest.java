/*
 * Tests the login form, saved credentials, account info, contact and logout through Flows against
 * the local panel server. Toast counts and saved preferences carry over between steps of a test,
 * so the order of steps inside each test matters.
 */
package com.quatavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws IOException {
        Flows.start();
    }

    @Test
    public void logsInFromTheLauncherAndRefusesBadInput() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password fails the local check: a toast appears and no request is made.
        Flows.type(login, "demo", "");
        assertEquals(1, ShadowToast.shownToastCount());
        // A wrong password reaches the panel and is refused, giving the second toast; nothing is
        // started and the form stays open.
        Flows.type(login, "demo", "wrong");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(login.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNull(Flows.next(login));
        assertFalse(login.isFinishing());

        Flows.type(login, "demo", "demo123");
        assertTrue(login.isFinishing());
        MainActivity main = Flows.open(MainActivity.class, Flows.next(login));
        assertEquals(Arrays.asList("Kids", "News", "Sports"), Flows.names(Flows.tab(main, 0)));
        assertEquals(Arrays.asList("Documentaries", "Movies"), Flows.names(Flows.tab(main, 1)));

        // The saved credentials log in at once.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), Flows.next(again).getComponent().getClassName());
    }

    @Test
    public void accountInfoShowsTheAccountOrUnknown() {
        // The guest account leaves out the message and the expiry, so AccountInfo hides the
        // message and shows the unknown text for the expiry.
        MainActivity main = Flows.login("guest", "guest1");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.accountInfo));
        AccountInfo info = Flows.open(AccountInfo.class, Flows.next(main));
        assertEquals(View.GONE, info.findViewById(R.id.msg).getVisibility());
        assertEquals("Trial", ((TextView) info.findViewById(R.id.status)).getText().toString());
        assertEquals(info.getString(R.string.unknown), ((TextView) info.findViewById(R.id.expireData)).getText().toString());

        // Logging out first clears the guest pair; otherwise Flows.login would be logged in as
        // guest again by the saved credentials.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        main = Flows.login("demo", "demo123");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.accountInfo));
        info = Flows.open(AccountInfo.class, Flows.next(main));
        assertEquals("Welcome to the demo panel", ((TextView) info.findViewById(R.id.msg)).getText().toString());
        assertEquals("Active", ((TextView) info.findViewById(R.id.status)).getText().toString());
        // The UTC default set in Flows.start fixes this formatted expiry.
        assertEquals("01/01/2031 12:00:00 AM", ((TextView) info.findViewById(R.id.expireData)).getText().toString());
    }

    @Test
    public void contactUsOffersAChooserForTheContactPage() {
        MainActivity main = Flows.login("demo", "demo123");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.contactUS));
        Intent chooser = Flows.next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The chooser wraps a VIEW intent for contactUrl.
        assertEquals(LoginActivity.contactUrl, view.getDataString());
    }

    @Test
    public void logoutForgetsTheCredentials() {
        MainActivity main = Flows.login("demo", "demo123");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        // Logout removes both saved keys, starts LoginActivity and finishes MainActivity.
        assertFalse(main.getSharedPreferences("UserInfo", 0).contains("UserName"));
        assertFalse(main.getSharedPreferences("UserInfo", 0).contains("UserPassword"));
        assertEquals(LoginActivity.class.getName(), Flows.next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Nothing logs in by itself any more.
        assertNull(Flows.next(Robolectric.buildActivity(LoginActivity.class).setup().get()));
    }
}
