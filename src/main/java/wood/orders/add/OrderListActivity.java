/*
 * Reads the order type and id from the launching intent and copies the id into the static
 * ViewOrderWebView.orderId. The options menu is the main menu plus a print item unless the static
 * suppressMenu flag is set.
 */
package wood.orders.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import app.helpers.AppHelper;
import logger.wood.seller.AppActivity;
import logger.wood.seller.R;

import wood.orders.ViewOrderWebView;

public class OrderListActivity extends AppActivity {
    /**
     * Static, so it applies to every instance; when true the menu stays empty, though
     * onCreateOptionsMenu still returns true.
     */
    public static boolean suppressMenu;
    ListView listView;
    String orderId, orderType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            Intent orderIntent = getIntent();
            orderType = orderIntent.getStringExtra("KEY_TYPE");
            orderId = orderIntent.getStringExtra("KEY_ORDER_ID");
            // Static field, so the last instance created sets the id the web view sees.
            ViewOrderWebView.orderId = orderId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!suppressMenu) {
            getMenuInflater().inflate(R.menu.main, menu);
            AppHelper.addPrintAnimationItem(context, menu);
        }
        return true;
    }
}
