/*
 * Turns each incoming push message into a system notification. onMessageReceived logs the sender
 * and the data map, turns the map into JSON text and hands it to showNotification.
 * showNotification reads the title and body keys from that text and builds a notification with the
 * default sound. Tapping the notification opens NotificationActivity, which gets the same text as
 * the messageValue extra. A failure at either step is printed and no notification is posted for
 * that message.
 */
package notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import logger.wood.seller.R;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            //Displaying data in log
            Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
            Log.d("MyFirebaseMsgService", "Notification Message Body: " + remoteMessage.getData().toString());
            // The data map is passed on as JSON text, which showNotification and
            // NotificationActivity both parse.
            showNotification(new JSONObject(remoteMessage.getData()).toString());
        } catch (Exception e) {
            // Errors are printed and swallowed, so one bad message doesn't stop the service.
            e.printStackTrace();
        }


    }

    private void showNotification(String message) {
        Intent intent = new Intent(this, NotificationActivity.class);
        // NEW_TASK lets the activity be started from this service, which has no activity task of
        // its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("messageValue",message);
        // UPDATE_CURRENT puts this message's extras into a pending intent still held from an
        // earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        if (message != null) {
            try {
                System.out.println(message+"  =======&&======");
                // Both keys are required: if either is missing, getString throws, the catch below
                // prints the error and no notification is posted.
                String title = new JSONObject(message).getString("title");
                String body = new JSONObject(message).getString("body");

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // The fixed id 0 means each new message replaces the notification left by the
                // previous one instead of adding another.
                notificationManager.notify(0, notificationBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
