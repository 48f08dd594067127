/*
 * Feeds MyFirebaseMessagingService an intent shaped like a topic message and checks the
 * notification it posts. It also checks the screen that notification opens and the hop from that
 * screen back to Splash. push() resets the app, copies its arguments into extras as name/value
 * pairs, runs one start command, and returns every notification the manager holds. Messages
 * lacking a title or a body are expected to post nothing.
 */
package notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import logger.wood.seller.R;
import logger.wood.seller.Splash;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private List<Notification> push(String... extras) {
        Context app = TestApp.fresh();
        Intent message = new Intent().putExtra("from", "/topics/woodTimberCalculator");
        // Arguments are read two at a time, so an odd count throws on extras[i + 1]. For example,
        // ("title", "Teak sale", "body", "Teak at 900 today") adds two extras.
        for (int i = 0; i < extras.length; i += 2) message.putExtra(extras[i], extras[i + 1]);
        // startCommand(0, 1) passes flags 0 and start id 1, as onStartCommand receives them.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void messagePostsNotificationThatOpensItsScreenAndTheApp() {
        List<Notification> posted = push("title", "Teak sale", "body", "Teak at 900 today");
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Teak sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Teak at 900 today", n.extras.getString(Notification.EXTRA_TEXT));

        // The saved intent is what a tap would launch. It must target NotificationActivity and
        // carry the title and body that the screen shows.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        assertEquals("Teak sale", ((TextView) screen.findViewById(R.id.txtNotificationHead)).getText().toString());
        assertEquals("Teak at 900 today", ((TextView) screen.findViewById(R.id.txtNotificationMessage)).getText().toString());

        // A second push must produce its own intent, whose messageValue extra holds the new title.
        Intent later = shadowOf(push("title", "Oak sale", "body", "Oak at 700").get(0).contentIntent).getSavedIntent();
        assertTrue(later.getStringExtra("messageValue").contains("Oak sale"));

        // Open App starts Splash and finishes the notification screen.
        TestApp.press(screen, "Open App");
        assertEquals(Splash.class.getName(), TestApp.next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void messageWithoutTitleOrBodyPostsNothing() {
        // Each call resets and pushes separately. A body alone or a title alone is not enough to
        // post.
        assertTrue(push("body", "Teak").isEmpty());
        assertTrue(push("title", "Teak").isEmpty());
    }
}
