/*
 * Lets the user add log items to the order identified by the inherited orderId. onCreate binds the
 * inputs, fills the wood spinner from WoodPriceStore, and shows the saved items and the order
 * totals. Choosing a wood puts that wood's log rate into the rate field. onClickAddLogOrder checks
 * length, girth, count and rate, and computes volume from girth and length. It saves one WoodOrder
 * item through OrderStore and refreshes the list and totals after a successful save.
 */
package wood.orders.add;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.helpers.AppHelper;
import app.helpers.DecimalFormats;

import app.db.OrderStore;
import app.db.WoodPriceStore;

import logger.wood.seller.R;

import org.json.JSONObject;

import wood.details.WoodDetail;
import wood.orders.WoodOrder;

public class WoodOrderLog extends OrderListActivity {
    private EditText lengthInput;
    private EditText girthInput;
    private EditText pieceCountInput;
    private EditText rateInput;
    private TextView totalCubicsView;
    private TextView totalAmountView;
    private Spinner woodSpinner;
    /**
     * Kept in the same order as the spinner entries, so a spinner position indexes it directly.
     */
    private ArrayList<WoodDetail> woods;
    /**
     * Reset at each add and set only once every check passes.
     */
    private double length = 0.0;
    private double girth = 0.0;
    private double rate = 0.0;
    private int pieceCount = 0;

    /**
     * A failure is printed and may leave the spinner empty or without its listener; the rate must
     * then be typed by hand.
     */
    private void loadWoodSpinner() {
        try {
            WoodPriceStore dbWoodPrice = new WoodPriceStore(getBaseContext());
            woods = dbWoodPrice.getAllWoodPrices();
            ArrayList<String> arrayWoodPrice = new ArrayList<String>();
            for (int k = 0; k < woods.size(); k++) {
                WoodDetail wood = woods.get(k);
                arrayWoodPrice.add(wood.getWoodName());
            }
            ArrayAdapter<String> adapterWood = new ArrayAdapter<String>(context, R.layout.z_auto_cmpt, R.id.txtAutoFill, arrayWoodPrice);
            woodSpinner.setAdapter(adapterWood);
            woodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Fills the rate with the wood's log rate, replacing any typed one. This also
                    // happens for the first selection the spinner reports after layout.
                    WoodDetail wood = woods.get(pos);
                    String logAmount = wood.getLogAmount();
                    rateInput.setText(logAmount);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call reads the items for the inherited orderId again and replaces the list's adapter.
     */
    public void loadOrders() {
        OrderStore dbOrder = new OrderStore(context);
        List<WoodOrder> order_items = dbOrder.getOrderItems(orderId);
        LogOrderAdapter adapter = new LogOrderAdapter(context, R.layout.custom_order_log, order_items);
        listView.setAdapter(adapter);
    }

    /**
     * Totals come from the store's JSON; on any failure both views show "Error".
     */
    public void loadTotals() {
        JSONObject res_json;
        String totalAmount;
        String totalCubic;
        try {
            OrderStore dbOrder = new OrderStore(context);
            res_json = dbOrder.getOrderTotals(orderId);
            totalCubic = res_json.getString("KEY_TOTAL_CUBIC");
            totalAmount = res_json.getString("KEY_TOTAL_AMOUNT");
            totalAmountView.setText(totalAmount);
            totalCubicsView.setText(totalCubic);
        } catch (Exception e) {
            e.printStackTrace();
            totalAmountView.setText("Error");
            totalCubicsView.setText("Error");
        }
    }

    public void onClickAddLogOrder(final View view) {
        length = 0.0;
        girth = 0.0;
        pieceCount = 0;
        rate = 0.0;
        View focusView = null;
        // Checks run in the order length, girth, count, then rate, stopping at the first problem.
        if (AppHelper.isBlank(lengthInput)) {
            lengthInput.setError("Enter Length");
            focusView = lengthInput;
        } else if (AppHelper.isBlank(girthInput)) {
            girthInput.setError("Enter Girth");
            focusView = girthInput;
        } else if (AppHelper.isBlank(pieceCountInput)) {
            pieceCountInput.setError("Enter Number");
            focusView = pieceCountInput;
        } else if (Integer.parseInt(pieceCountInput.getText().toString()) > 0) {
            if (AppHelper.isBlank(rateInput)) {
                rateInput.setError("Enter Rate");
                focusView = rateInput;
            } else {
                // Kept when the spinner has no selection, because toString on the null item throws
                // into the empty catch.
                String selectedWood = "NA";
                try {
                    selectedWood = woodSpinner.getSelectedItem().toString();
                } catch (Exception ignored) {
                }
                rate = Double.parseDouble(rateInput.getText().toString());
                length = Double.parseDouble(lengthInput.getText().toString());
                girth = Double.parseDouble(girthInput.getText().toString());
                pieceCount = Integer.parseInt(pieceCountInput.getText().toString());
                DecimalFormat dcThree = DecimalFormats.THREE_DECIMAL_FORMAT;
                // Girth squared over 144, times length, then times the count over 16. For example,
                // length 12, girth 48 and 2 pieces give 2304 / 144 * 12 = 192, then 192 * 2 / 16 =
                // 24.0, and a rate of 50 gives 1200.00.
                double cubeOne = length * (girth * girth / 144f);
                // the cubic total is rounded before the amount is worked out
                double totalCube = Double.valueOf(dcThree.format(cubeOne * pieceCount / 16f));
                double totalAmt = rate * totalCube;
                OrderStore dbOrder = new OrderStore(context);
                WoodOrder wood_order = new WoodOrder();
                wood_order.setOrderId(orderId);
                wood_order.setOrderType(orderType);
                wood_order.setWoodType(selectedWood);
                wood_order.setGirth(String.valueOf(girth));
                wood_order.setLength(String.valueOf(length));
                wood_order.setPieces(String.valueOf(pieceCount));
                wood_order.setRate(String.valueOf(rate));
                wood_order.setTotalCubic(dcThree.format(totalCube));
                DecimalFormat dcTwo = DecimalFormats.TWO_DECIMAL_FORMAT;
                wood_order.setTotalAmount(dcTwo.format(totalAmt));
                // A failed save reports nothing and leaves the inputs as they were.
                boolean processed = dbOrder.saveOrderItem(wood_order, true);
                if (processed) {
                    loadOrders();
                    loadTotals();
                    Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
                    // Only girth is cleared, so length, count, rate and wood carry over to the
                    // next log.
                    girthInput.setText("");
                    View curFocus = getCurrentFocus();
                    if (null != curFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(curFocus.getWindowToken(), 0);
                    }
                }
            }
        } else {
            pieceCountInput.setError("Invalid Number");
            focusView = pieceCountInput;
        }
        // focusView is set only by a validation branch, so a save attempt moves no focus.
        if (focusView != null) {
            focusView.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.order_log);
        setTitle(("Sell Logs"));
        lengthInput = findViewById(R.id.edLogLength);
        girthInput = findViewById(R.id.edLogGirth);
        pieceCountInput = findViewById(R.id.edLogNum);
        rateInput = findViewById(R.id.edLogRate);
        woodSpinner = findViewById(R.id.spinnerWood);
        // Bound before the loads below, which write into these views.
        listView = findViewById(R.id.listOrderLog);
        totalCubicsView = findViewById(R.id.txtTotalCubics);
        totalAmountView = findViewById(R.id.txtTotalAmount);
        loadWoodSpinner();
        loadOrders();
        loadTotals();
    }


}
