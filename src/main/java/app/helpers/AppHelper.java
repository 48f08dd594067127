/*
 * Static helpers for the app's screens: number and date formatting, order codes, package and
 * device info, asset reading, and an animated print menu item. The date helpers parse the same
 * dd-MM-yyyy HH:mm:ss text that records store as their creation time. Several helpers catch their
 * own exceptions and return the input or a marker string instead of throwing.
 */
package app.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import logger.wood.seller.R;

import wood.orders.ViewSingleOrder;

public class AppHelper {

    /**
     * With a BigDecimal argument, %.2f rounds half up, so "3.456" gives "3.46". Text that is not a
     * number is returned unchanged.
     */
    static public String formatTwoDecimals(String value) {
        try {
            BigDecimal number = new BigDecimal(value);
            return String.format(Locale.US, "%.2f", number);
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }


    static public String getAppVersion(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "APP:VERSION:ERROR";
    }


    public static String buildOrderCode(String orderId, String createdTime) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SimpleDateFormat codeDateFormat = new SimpleDateFormat("yyMMdd", Locale.getDefault());
        try {
            // Keeps only the two-digit year, month and day of the stored creation time and appends
            // the padded id. Only ParseException is caught, so an orderId that is not an integer
            // throws NumberFormatException.
            String date = codeDateFormat.format(dateTimeFormat.parse(createdTime));
            // The pattern pads to at least three digits: 7 gives "007", while 1234 stays "1234".
            DecimalFormat orderNumberFormat = new DecimalFormat("000");
            String id = orderNumberFormat.format(Integer.parseInt(orderId));
            return date + id;
        } catch (ParseException e) {
            e.printStackTrace();
            return orderId;
        }
    }

    public static String formatDateOnly(String timeStamp) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        try {
            // Drops the time part. If parsing fails, the input is returned as it is.
            return dateOnlyFormat.format(dateTimeFormat.parse(timeStamp));
        } catch (ParseException e) {
            e.printStackTrace();
            return timeStamp;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "EXCEPTION";
    }

    public static boolean isBlank(EditText text) {
        String content = text.getText().toString().trim();
        // Whitespace-only text and a lone decimal point both count as blank, so a number field
        // holding just "." is treated as empty.
        return ((content.length() <= 0) || (text.getText().toString().trim().equals(".")));
    }


    public static String readAssetText(String assetFile, Context context) {
        StringBuilder buf = new StringBuilder();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = context.getResources().getAssets().open(assetFile);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String str;
            while ((str = br.readLine()) != null) {
                // Lines are appended without separators, so the asset's line breaks are lost.
                buf.append(str);
            }
        } catch (Exception e) {
            // If opening or reading fails, the method returns whatever text was gathered so far,
            // which may be empty.
            e.getMessage();
        } finally {
            try {
                if (isr != null) isr.close();
                if (is != null) is.close();
                if (br != null) br.close();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return buf.toString();
    }

    static public void addPrintAnimationItem(final Context context, Menu menu) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The inflated label becomes the print action. Clicking it clears
            // ViewSingleOrder.editMode before opening that screen.
            TextView refreshView = (TextView) layoutInflater.inflate(R.layout.animation_refresh, null);
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewSingleOrder.editMode = false;
                    context.startActivity(new Intent(context, ViewSingleOrder.class));
                }
            });

            // The blink animation is set to repeat forever, so the print action keeps blinking.
            Animation rotation = AnimationUtils.loadAnimation(context, R.anim.blink);
            rotation.setRepeatCount(Animation.INFINITE);
            refreshView.startAnimation(rotation);
            MenuItem refreshItem = menu.findItem(R.id.action_print);
            // The layout set here is replaced by the animated, click-wired view on the next line,
            // and that last call decides what the item shows. A missing action_print item makes
            // findItem return null, and the resulting exception is caught below.
            refreshItem.setActionView(R.layout.animation_refresh);
            MenuItemCompat.setActionView(refreshItem, refreshView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
