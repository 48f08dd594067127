/*
 * Runs Splash against a local UserDevicesServer and checks both sides of the exchange: the fields
 * Splash posts, and what it does with the server's reply. setUp resets the app, saves a business
 * and starts the server, and tearDown stops it. Before starting Splash, a test may change
 * server.alert or server.currentVersion. Results are read from server.devices and from the static
 * Splash.alertMessage, which outlives a single screen.
 */
package logger.wood.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import support.TestApp;
import woodserver.UserDevicesServer;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    private UserDevicesServer server;

    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        TestApp.saveBusiness("Mill", "12345");
        // The "1.0" here equals the app_version the first test expects Splash to post. The update
        // test raises currentVersion to "1.1" to take the other path.
        server = new UserDevicesServer(8089, "1.0", "");
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Splash startSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).create().get();
        // Runs what Splash posted to the main looper, so the server's reply is handled before any
        // assertion.
        ShadowLooper.idleMainLooper();
        return splash;
    }

    @Test
    public void splashPostsBusinessInfoAndShowsTheAlertOnMainScreen() {
        server.alert = "Teak sale today";
        startSplash();

        // next() throws if nothing was posted. With a single Splash run, the first value holds the
        // fields Splash sent.
        Map<String, String> posted = server.devices.values().iterator().next();
        assertEquals("12345", posted.get("phone"));
        assertEquals("Mill", posted.get("company_name"));
        // "0" because fresh() wiped the database, so there are no orders to count.
        assertEquals("0", posted.get("total_orders"));
        assertEquals("1.0", posted.get("app_version"));
        // Only non-emptiness is checked, since the token's value is not fixed.
        assertFalse(posted.get("firebase_token").isEmpty());
        assertEquals("Teak sale today", Splash.alertMessage);

        // A new MainActivity picks the alert up from the static field that Splash set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView alert = main.findViewById(R.id.txtMainAlert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals("Teak sale today", alert.getText().toString());
    }

    @Test
    public void newerVersionShowsUpdateToastAndClosesScreen() {
        server.currentVersion = "1.1";
        Splash splash = startSplash();

        assertTrue(splash.isFinishing());
        assertEquals("New version of Wood Timber Calculator is available in play store", ShadowToast.getTextOfLatestToast());
        assertEquals("Please update to version 1.1", Splash.alertMessage);
    }

    @Test
    public void noDataClearsTheAlert() {
        // Seeded first so the test can see the empty reply overwrite it.
        Splash.alertMessage = "old alert";
        startSplash();
        assertEquals("", Splash.alertMessage);
    }

    @Test
    public void nothingIsPostedWithoutAPhone() {
        // Calling fresh() again erases the business saved in setUp, so there is no phone. Splash
        // then posts nothing and leaves the old alert in place.
        TestApp.fresh();
        Splash.alertMessage = "kept";
        startSplash();
        assertTrue(server.devices.isEmpty());
        assertEquals("kept", Splash.alertMessage);
    }
}
