/*
 * Lets the user add cut-size (block) items to the order identified by the inherited orderId.
 * onCreate binds the inputs, fills the wood spinner from WoodPriceStore, then lists the saved
 * items and the order totals. Choosing a wood puts that wood's block rate into the rate field,
 * which stays editable. onClickAddLogOrder checks the inputs in form order and works out the cubic
 * volume and amount. It saves one WoodOrder item through OrderStore and, when the save succeeds,
 * reloads the list and totals.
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

public class WoodOrderBlock extends OrderListActivity {
    private EditText lengthInput;
    private EditText widthInput;
    private EditText thicknessInput;
    private EditText pieceCountInput;
    private EditText rateInput;
    private TextView totalCubicsView;
    private TextView totalAmountView;
    private Spinner woodSpinner;
    /**
     * Kept in the same order as the spinner entries, so a spinner position indexes straight into
     * it.
     */
    private ArrayList<WoodDetail> woods;
    /**
     * Reset at each add and filled only after all checks pass.
     */
    private double length = 0.0;
    private double width = 0.0;
    private double thickness = 0.0;
    private double rate = 0.0;
    private int pieceCount = 0;

    /**
     * Any failure is printed and leaves the spinner empty or without its listener, in which case
     * the rate must be typed by hand.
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
                    // Overwrites any typed rate. Android also reports the spinner's first
                    // selection after layout, which fills in the first wood's block rate.
                    WoodDetail wood = woods.get(pos);
                    String blockAmount = wood.getBlockAmount();
                    rateInput.setText(blockAmount);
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
     * Builds a new adapter on each call, so the list is re-read from the store for the inherited
     * orderId.
     */
    public void loadOrders() {
        OrderStore dbOrder = new OrderStore(context);
        List<WoodOrder> order_items = dbOrder.getOrderItems(orderId);
        CustomOrderAdapter adapter = new CustomOrderAdapter(context, R.layout.custom_order_block, order_items);
        listView.setAdapter(adapter);
    }

    /**
     * Totals come from the store rather than being summed here; a store failure or a missing key
     * shows "Error" in both views.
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
        width = 0.0;
        pieceCount = 0;
        rate = 0.0;
        thickness = 0.0;
        View focusView = null;
        // Checks stop at the first blank field, in form order, so only one error shows at a time.
        if (AppHelper.isBlank(lengthInput)) {
            lengthInput.setError("Enter Length");
            focusView = lengthInput;
        } else if (AppHelper.isBlank(widthInput)) {
            widthInput.setError("Enter Width");
            focusView = widthInput;
        } else if (AppHelper.isBlank(thicknessInput)) {
            thicknessInput.setError("Enter Thickness");
            focusView = thicknessInput;
        } else if (AppHelper.isBlank(pieceCountInput)) {
            pieceCountInput.setError("Enter Number");
            focusView = pieceCountInput;
        } else if (Integer.parseInt(pieceCountInput.getText().toString()) > 0) {
            if (AppHelper.isBlank(rateInput)) {
                rateInput.setError("Enter Rate");
                focusView = rateInput;
            } else {
                // Stays "NA" when nothing is selected, since getSelectedItem then returns null and
                // toString throws into the empty catch.
                String selectedWood = "NA";
                try {
                    selectedWood = woodSpinner.getSelectedItem().toString();
                } catch (Exception ignored) {
                }
                rate = Double.parseDouble(rateInput.getText().toString());
                length = Double.parseDouble(lengthInput.getText().toString());
                width = Double.parseDouble(widthInput.getText().toString());
                thickness = Double.parseDouble(thicknessInput.getText().toString());
                pieceCount = Integer.parseInt(pieceCountInput.getText().toString());
                // The volume of one piece times the count, divided by 144. For example, length 10,
                // width 6, thickness 3 and 4 pieces give 180 * 4 / 144 = 5.0, and a rate of 200
                // gives 1000.00.
                double cubeOne = length * width * thickness;
                DecimalFormat dcFour = DecimalFormats.FOUR_DECIMAL_FORMAT;
                // Rounding through FOUR_DECIMAL_FORMAT and parsing back means the amount is
                // computed from the rounded volume, so the stored amount matches the rate times
                // the stored volume.
                double totalCube = Double.valueOf(dcFour.format((cubeOne * pieceCount) / 144f));
                double totalAmt = rate * totalCube;
                OrderStore dbOrder = new OrderStore(context);
                WoodOrder wood_order = new WoodOrder();
                wood_order.setOrderId(orderId);
                wood_order.setOrderType(orderType);
                wood_order.setWoodType(selectedWood);
                wood_order.setWidth(String.valueOf(width));
                wood_order.setThickness(String.valueOf(thickness));
                wood_order.setLength(String.valueOf(length));
                wood_order.setPieces(String.valueOf(pieceCount));
                wood_order.setRate(String.valueOf(rate));
                wood_order.setTotalCubic(dcFour.format(totalCube));
                DecimalFormat dcTwo = DecimalFormats.TWO_DECIMAL_FORMAT;
                wood_order.setTotalAmount(dcTwo.format(totalAmt));
                // A failed save reports nothing and keeps every input for another try.
                boolean processed = dbOrder.saveOrderItem(wood_order, true);
                if (processed) {
                    loadOrders();
                    loadTotals();
                    Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
                    // Only length and count are cleared, so width, thickness, rate and wood carry
                    // over to the next item.
                    lengthInput.setText("");
                    pieceCountInput.setText("");
                    // The keyboard is hidden through the focused view's window token, so this step
                    // is skipped when no view has focus.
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
        // focusView is still null after a save attempt, so focus moves only on a validation error.
        if (focusView != null) {
            focusView.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.order_block);
        setTitle("Sell Cut Size");
        lengthInput = findViewById(R.id.edLogLength);
        widthInput = findViewById(R.id.edBlockWidth);
        thicknessInput = findViewById(R.id.edBlockThickness);
        pieceCountInput = findViewById(R.id.edLogNum);
        rateInput = findViewById(R.id.edLogRate);
        woodSpinner = findViewById(R.id.spinnerWood);
        // All views are bound before the loads below, which write into them.
        listView = findViewById(R.id.listOrderLog);
        totalCubicsView = findViewById(R.id.txtTotalCubics);
        totalAmountView = findViewById(R.id.txtTotalAmount);
        loadWoodSpinner();
        loadOrders();
        loadTotals();
    }
}
