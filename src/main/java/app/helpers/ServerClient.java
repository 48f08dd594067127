/*
 * Sends a form-encoded POST to the configured server and returns the reply as one string. post
 * changes the caller's map: it adds app_version and android_id before encoding. Those two keys
 * replace any values the caller set under them, and they stay in the map after the call.
 */
package app.helpers;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import logger.wood.seller.R;

/**
 * Talks to the server whose base URL is the server_url setting.
 */
public class ServerClient {

    /**
     * Posts the fields, with the app version and device id added, form-encoded to the base URL
     * plus page. Returns the reply body, or an empty string when the post fails.
     */
    public String post(String page, HashMap<String, String> fields, Activity activity) {
        fields.put("app_version", AppHelper.getAppVersion(activity));
        fields.put("android_id", AppHelper.getAndroidId(activity));
        try {
            StringBuilder form = new StringBuilder();
            // Entries are joined with '&' in the HashMap's iteration order, which is not fixed.
            // Keys and values are URL-encoded as UTF-8, and a null value is sent as empty, so {a=b
            // c, n=null} gives a=b+c&n= in some order.
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
            // The page is appended to server_url exactly as given, so any slash between them must
            // already be in one of the two.
            HttpURLConnection connection = (HttpURLConnection) new URL(activity.getString(R.string.server_url) + page).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            StringBuilder reply = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // readLine drops line breaks, so the lines of a multi-line reply are joined with no
            // separator.
            while ((line = reader.readLine()) != null) {
                reply.append(line);
            }
            reader.close();
            connection.disconnect();
            return reply.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
