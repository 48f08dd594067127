/*
 * Shows the title and body of a tapped push notification. onCreate reads the messageValue extra
 * that the messaging service attached, parses it as JSON and fills the two text views. Without the
 * extra, or if parsing fails, the views keep whatever text the layout gives them.
 * onClickOpenApplication moves on to the splash screen.
 */
package notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import logger.wood.seller.AppActivity;
import logger.wood.seller.R;
import logger.wood.seller.Splash;

import org.json.JSONObject;

public class NotificationActivity extends AppActivity {

    public void onClickOpenApplication(View view) {
        startActivity(new Intent(context, Splash.class));
        // Finishing here keeps the notification screen out of the back stack once the app is
        // opened.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle("Notification");
        setContentView(R.layout.notifications);
        TextView txtNotificationHead = findViewById(R.id.txtNotificationHead);
        TextView txtNotificationMessage = findViewById(R.id.txtNotificationMessage);
        try {
            Intent intent = getIntent();
            if (intent.getStringExtra("messageValue") != null) {
                String message = intent.getStringExtra("messageValue");
                // The extra holds the data map as JSON text, as the messaging service parses it.
                System.out.println(message + "  =======&&======");
                String title = new JSONObject(message).getString("title");
                String body = new JSONObject(message).getString("body");
                txtNotificationHead.setText(title);
                txtNotificationMessage.setText(body);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
