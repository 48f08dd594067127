/*
 * Background task that gathers the stored business details, a country code, the order count and
 * the Firebase Messaging token. It posts them through ServerClient when a company phone is set.
 * The reply is kept in response and handled in onPostExecute on the UI thread. A version notice
 * sets Splash.alertMessage and closes the calling activity, a JSON alert list sets it from its
 * first entry, and a no_data reply clears it. Any failure along the way is only printed.
 */
package logger.wood.seller;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import app.helpers.CompanyInfo;
import app.helpers.ServerClient;
import app.db.BusinessInfoStore;
import app.db.OrderStore;
import app.tasks.core.Task;
import app.tasks.core.TaskExecutors;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

class UserDataTask extends AsyncTask<Void, String, String> {

    private Activity activity;
    /**
     * Written in doInBackground and read in onPostExecute; it stays null when nothing was posted
     * or the post threw.
     */
    private String response;

    public UserDataTask(Activity activity){
        this.activity = activity;
    }

    /**
     * Uses the network country from TelephonyManager when that service exists. Otherwise it uses
     * the three-letter country of the first configured locale, or of the older locale field below
     * API 24. Any exception gives NA.
     */
    private String getCountryCode() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Get network country ISO code
                return telephonyManager.getNetworkCountryIso();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return activity.getResources().getConfiguration().getLocales().get(0).getISO3Country();
            }

            return activity.getResources().getConfiguration().locale.getISO3Country();
        } catch (Exception e) {
            e.printStackTrace();
            return "NA";
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HashMap<String, String> postData = new HashMap<>();
            BusinessInfoStore store = new BusinessInfoStore(activity);
            // A null record throws on the next line, and the outer catch then skips the post.
            CompanyInfo info = store.getBusinessInfo();

            postData.put("user_name", info.getUserName());
            postData.put("phone", info.getCompanyPhone());
            postData.put("website", info.getWebsite());
            postData.put("address", info.getAddress());
            postData.put("email", info.getEmail());
            postData.put("company_name", info.getCompanyName());

            String country = getCountryCode();
            postData.put("country", country);
            postData.put("user_id", "NA");
            OrderStore db = new OrderStore(activity);
            postData.put("total_orders", db.countOrders());

            String token = "";
            try {
                // Waits here, off the UI thread, for the token fetch to finish. If it failed,
                // getResult throws; the inner catch then leaves an empty token and the post
                // still goes out.
                Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
                final CountDownLatch tokenDone = new CountDownLatch(1);
                tokenTask.addOnCompleteListener(TaskExecutors.executor, task -> tokenDone.countDown());
                tokenDone.await();
                token = tokenTask.getResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
            postData.put("firebase_token", token);
            // A blank phone skips the post and leaves response null, so onPostExecute does
            // nothing.
            if (!info.getCompanyPhone().trim().isEmpty()) {
                ServerClient client = new ServerClient();
                response = client
                        .post("android_wood_update_user_devices.php", postData, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (response != null && !response.trim().isEmpty()) {
                // Checked first, so a reply containing wrong_version anywhere takes precedence
                // over the JSON case; the wrong_version- prefix is removed and the rest becomes
                // the alert.
                if (response.contains("wrong_version")) {
                    Splash.alertMessage = response.replace("wrong_version-","");
                    Toast.makeText(activity, "New version of Wood Timber Calculator is available in play store", Toast.LENGTH_LONG).show();
                    // Closes whichever activity started the task, such as Splash or
                    // MyBusinessInfo.
                    activity.finish();
                } else if (!response.equals("no_data")) {
                    try {
                        // Expects a JSON array whose first object has an alerts_mob field; a parse
                        // error leaves the previous alert in place.
                        JSONArray alerts = new JSONArray(response);
                        JSONObject o = alerts.getJSONObject(0);
                        Splash.alertMessage = o.getString("alerts_mob").trim();
                        System.out.println(Splash.alertMessage + " MSGGGGGGGGGGGGGGGGGGGGGGGGGG");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Splash.alertMessage = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
