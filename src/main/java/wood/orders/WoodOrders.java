/*
 * Starts a new order. onCreate shows the customer form and defaults the order type to BLOCK. When
 * no wood prices are stored, it raises a non-cancelable dialog that leads to AddWoodDetails.
 * onClickTakeOrderNext checks the name and phone, inserts an order header through OrderStore
 * stamped with the current time, and reads back the last order id. It then opens WoodOrderBlock or
 * WoodOrderLog with the customer, type, id and date as extras, and finishes this screen. The radio
 * buttons only switch the orderType field, which is read at submit time.
 */
package wood.orders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.db.OrderStore;
import app.db.WoodPriceStore;

import logger.wood.seller.AppActivity;
import logger.wood.seller.R;

import wood.details.AddWoodDetails;
import wood.details.WoodDetail;
import wood.orders.add.OrderListActivity;
import wood.orders.add.WoodOrderBlock;
import wood.orders.add.WoodOrderLog;

public class WoodOrders extends AppActivity {

    private EditText customerNameInput;
    private EditText customerPhoneInput;
    private RadioButton blockRadio;
    private RadioButton logRadio;

    /**
     * Set to "BLOCK" in onCreate and switched by the radio clicks, so it is never null when the
     * form is submitted.
     */
    private String orderType;

    public void onClickTakeOrderNext(final View view) {
        final String customer_name = customerNameInput.getText().toString().trim();
        final String customer_phone = customerPhoneInput.getText().toString().trim();
        View focusView = null;
        if (customer_name.isEmpty()) {
            customerNameInput.setError("Enter Customer Name");
            focusView = customerNameInput;
        } else if (customer_phone.isEmpty() || customer_phone.length() >= 4) {
            Intent nextIntent;
            String str_time_format = "dd-MM-yyyy HH:mm:ss";
            OrderStore dbOrder = new OrderStore(context);
            WoodOrder wood_order = new WoodOrder();
            wood_order.setCustomerName(customer_name);
            wood_order.setPhone(customer_phone);
            wood_order.setOrderType(orderType);
            // ASCII digits in any locale, as the store's date range search reads them.
            SimpleDateFormat format = new SimpleDateFormat(str_time_format, Locale.US);
            Date date = new Date();
            wood_order.setOrderDate(format.format(date));
            // The header is stored before moving on, so the item screen has an order id to attach
            // its items to.
            boolean processed = dbOrder.insertOrder(wood_order);
            if (processed) {
                // The id comes from the last inserted order, read right after this insert.
                String str_order_id = dbOrder.getLastOrderId();
                OrderListActivity.suppressMenu = false;
                // Any type other than "BLOCK" opens the log screen.
                if (orderType.equals("BLOCK")) {
                    nextIntent = new Intent(this, WoodOrderBlock.class);
                    nextIntent.putExtra("KEY_CUSTOMER", customer_name);
                    nextIntent.putExtra("KEY_PHONE", customer_phone);
                    nextIntent.putExtra("KEY_TYPE", "BLOCK");
                } else {
                    nextIntent = new Intent(this, WoodOrderLog.class);
                    nextIntent.putExtra("KEY_CUSTOMER", customer_name);
                    nextIntent.putExtra("KEY_PHONE", customer_phone);
                    nextIntent.putExtra("KEY_TYPE", "LOG");
                }
                nextIntent.putExtra("KEY_ORDER_ID", str_order_id);
                nextIntent.putExtra("KEY_ORDER_DATE", wood_order.getOrderDate());
                startActivity(nextIntent);
                // finish takes this form off the back stack, so the item screen does not return to
                // it.
                finish();
            }
            // A failed insert shows nothing and skips the focus step below.
            return;
        } else {
            customerPhoneInput.setError("Invalid Phone Number");
            focusView = customerPhoneInput;
        }
        // Only validation errors reach here, and each of those branches sets focusView first.
        focusView.requestFocus();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.wood_orders);

        customerNameInput = findViewById(R.id.edCustomerName);
        customerPhoneInput = findViewById(R.id.edCustomerPhone);
        blockRadio = findViewById(R.id.radioBlock);
        logRadio = findViewById(R.id.radioLog);

        orderType = "BLOCK";

        blockRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderType = "BLOCK";
            }
        });
        logRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderType = "LOG";
            }
        });

        List<WoodDetail> woodPriceList = (new WoodPriceStore(getBaseContext())).getAllWoodPrices();
        // Item screens fill their wood spinner and rates from these prices. With none stored, the
        // dialog cannot be dismissed and only offers to open AddWoodDetails, which also closes
        // this screen.
        if (woodPriceList.size() <= 0) {
            AlertDialog.Builder dialogWarn = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("Please add wood details before taking new orders.").setPositiveButton("Add Wood Info",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInt, int idx) {
                                    Intent nextIntent = new Intent(WoodOrders.this, AddWoodDetails.class);
                                    startActivity(nextIntent);
                                    finish();
                                }
                            });
            dialogWarn.show();
        }

    }


}
