/*
 * Lists log orders, each described by girth, length and piece count, and lets the user edit or
 * delete one through a dialog. getView builds each row, fills it with bindRow and sends edit
 * clicks to showEditDialog. That dialog pre-fills the fields and uses setupWoodSpinner to list
 * woods and set the rate. On Update it validates, recomputes the cubic total and amount, saves
 * through OrderStore and asks the hosting WoodOrderLog to reload. Delete goes to
 * LogOrderDeleteListener, and the context must be an Activity that is also a WoodOrderLog for the
 * casts to hold.
 */
package wood.orders.add;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.helpers.AppHelper;
import app.helpers.DecimalFormats;
import app.db.OrderStore;
import app.db.WoodPriceStore;
import logger.wood.seller.R;
import wood.details.WoodDetail;
import wood.orders.WoodOrder;

class LogOrderAdapter extends ArrayAdapter<WoodOrder> {
    private final List<WoodOrder> orders;
    private final Context context;
    private final int layoutResource;
    /**
     * Set to true in setupWoodSpinner so the first selection event after wiring restores the
     * order's saved rate rather than the price-list log amount; one flag serves every dialog this
     * adapter opens.
     */
    private boolean skipNextSelection;

    private static class LogRowHolder {
        WoodOrder order;
        ImageView editButton;
        TextView countText, woodNameText, rateText, girthText, lengthText, numberText, totalAmountText, totalCubicText;
    }

    LogOrderAdapter(Context context, int layoutResource, List<WoodOrder> orders) {
        super(context, layoutResource, orders);
        this.layoutResource = layoutResource;
        this.context = context;
        this.orders = orders;
    }

    /**
     * Builds and shows the edit dialog for one log order; OrderStore is only written once Update
     * passes every check.
     */
    private void showEditDialog(final Context context, final WoodOrder order) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_order_edit_log);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        try {
            layoutParams.copyFrom(window.getAttributes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the copied window attributes but stretches the dialog to full screen width with a
        // content-fitted height.
        layoutParams.width = layoutParams.MATCH_PARENT;
        layoutParams.height = layoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);


        final TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        final EditText lengthEditText = dialog.findViewById(R.id.edLogLength);
        final EditText girthEditText = dialog.findViewById(R.id.edLogGirth);
        final EditText numberEditText = dialog.findViewById(R.id.edLogNum);
        final EditText rateEditText = dialog.findViewById(R.id.edLogRate);
        final Spinner woodSpinner = dialog.findViewById(R.id.spinnerWood);
        final Button btnDelete = dialog.findViewById(R.id.btnDelete);
        final Button btnUpdate = dialog.findViewById(R.id.btnUpdate);

        lengthEditText.setText(order.getLength());
        girthEditText.setText(order.getGirth());
        numberEditText.setText(order.getPieces());
        // The rate field is not set here; the spinner's first selection event fills it from the
        // order.
        setupWoodSpinner(context, woodSpinner, rateEditText, order);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in screen order and stop at the first failure, which gets the error
                // and focus; pieces must parse as an integer above zero.
                EditText focusView = null;
                if (AppHelper.isBlank(lengthEditText)) {
                    lengthEditText.setError("Enter Length");
                    focusView = lengthEditText;
                } else if (AppHelper.isBlank(girthEditText)) {
                    girthEditText.setError("Enter Girth");
                    focusView = girthEditText;
                } else if (AppHelper.isBlank(numberEditText)) {
                    numberEditText.setError("Enter Number");
                    focusView = numberEditText;
                } else if (Integer.parseInt(numberEditText.getText().toString()) <= 0) {
                    numberEditText.setError("Invalid Number");
                    focusView = numberEditText;
                } else if (AppHelper.isBlank(rateEditText)) {
                    rateEditText.setError("Enter Rate");
                    focusView = rateEditText;
                } else {

                    String woodType = "NA";
                    // With an empty spinner getSelectedItem is null, the exception is swallowed
                    // and the type stays "NA".
                    try {
                        woodType = woodSpinner.getSelectedItem().toString();
                    } catch (Exception e) {
                    }
                    double rate = Double.parseDouble(rateEditText.getText().toString());

                    double length = Double.parseDouble(lengthEditText.getText().toString());
                    double girth = Double.parseDouble(girthEditText.getText().toString());
                    int number = Integer.parseInt(numberEditText.getText().toString());

                    //calculations & conversions
                    double value = (girth * girth / 144) * length * number / 16;
                    // Cubic volume is (girth² / 144) × length × pieces / 16, rounded to three
                    // decimals and parsed back so the amount uses the stored figure; e.g. girth
                    // 48, length 10, pieces 2 gives 2304 / 144 = 16, × 10 × 2 = 320, / 16 = 20,
                    // and at rate 100 the amount is 2000.
                    value = Double.parseDouble(DecimalFormats.THREE_DECIMAL_FORMAT.format(value));

                    OrderStore orderStore = new OrderStore(context);

                    //change to entered values
                    order.setWoodType(woodType);
                    // Values are written back as String.valueOf of the parsed numbers, so 48
                    // becomes "48.0". The order changes before the save, whatever saveOrderItem
                    // returns.
                    order.setGirth(String.valueOf(girth));
                    order.setLength(String.valueOf(length));
                    order.setPieces(String.valueOf(number));
                    order.setRate(String.valueOf(rate));

                    order.setTotalCubic(DecimalFormats.THREE_DECIMAL_FORMAT.format(value));
                    order.setTotalAmount(DecimalFormats.TWO_DECIMAL_FORMAT.format(value * rate));
                    //end change to entered values

                    boolean insertSuccess = orderStore.saveOrderItem(order, false);
                    // Only a successful save closes the dialog, reloads and confirms; otherwise
                    // the dialog stays open with the entered values.
                    if (insertSuccess) {
                        dialog.dismiss();
                        // The context must be the WoodOrderLog screen; loadOrders and loadTotals
                        // refresh its list and totals.
                        WoodOrderLog orderLog = (WoodOrderLog) context;
                        orderLog.loadOrders();
                        orderLog.loadTotals();
                        Toast.makeText(context, "Updated", Toast.LENGTH_SHORT)
                                .show();
                        girthEditText.setText("");
                        View view = ((Activity) context).getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    // Skips the focus request below, which only a failed check sets up.
                    return;
                }
                focusView.requestFocus();
            }
        });

        // Delete goes through a confirmation prompt that can close this dialog.
        btnDelete.setOnClickListener(new LogOrderDeleteListener(this, context, dialog, order));
        dialog.show();
    }

    /**
     * Lists the wood names from WoodPriceStore in the spinner, preselects the order's type and
     * ties the rate field to the selection, using each wood's log amount. Names are added in the
     * same order as woods, so position i indexes the matching WoodDetail. Exceptions are printed
     * and swallowed, so the dialog still opens.
     */
    private void setupWoodSpinner(Context context, final Spinner spinner, final EditText rate, final WoodOrder order) {
        skipNextSelection = true;
        try {
            WoodPriceStore woodPriceStore = new WoodPriceStore(context);
            final ArrayList<WoodDetail> woods = woodPriceStore.getAllWoodPrices();
            ArrayList<String> strings = new ArrayList<>();
            for (int i = 0; i < woods.size(); i++) {
                strings.add(woods.get(i).getWoodName());
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.z_auto_cmpt, R.id.txtAutoFill, strings);
            spinner.setAdapter(arrayAdapter);
            // getPosition returns -1 when the stored type is not among the listed woods.
            spinner.setSelection(arrayAdapter.getPosition(order.getWoodType()));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (skipNextSelection) {
                        skipNextSelection = false;
                        rate.setText(order.getRate());
                    } else {
                        // Picks after the first replace the rate with that wood's log amount from
                        // the price list.
                        final String logAmount = woods.get(i).getLogAmount();
                        rate.setText(logAmount);
                    }
                }

                // With no selection the rate falls back to the order's saved rate.
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    rate.setText(order.getRate());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the order's stored strings unchanged; the count is 1-based, so position 0 reads 1.
     */
    private void bindRow(LogRowHolder holder, int position) {
        holder.countText.setText(String.valueOf(position + 1));
        holder.woodNameText.setText(holder.order.getWoodType());
        holder.rateText.setText(holder.order.getRate());
        holder.girthText.setText(holder.order.getGirth());
        holder.lengthText.setText(holder.order.getLength());
        holder.numberText.setText(holder.order.getPieces());
        holder.totalAmountText.setText(holder.order.getTotalAmount());
        holder.totalCubicText.setText(holder.order.getTotalCubic());
    }

    /**
     * A new row, holder and edit listener are built on every call; the passed-in view v is not
     * reused.
     */
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View rowView = inflater.inflate(layoutResource, parent, false);
        LogRowHolder logRowHolder = new LogRowHolder();
        logRowHolder.order = orders.get(position);

        logRowHolder.editButton = rowView.findViewById(R.id.imageBtnEditCustom);
        logRowHolder.editButton.setTag(logRowHolder.order);

        logRowHolder.countText = rowView.findViewById(R.id.txtCountCustom);
        logRowHolder.woodNameText = rowView.findViewById(R.id.txtWoodNameCustom);
        logRowHolder.rateText = rowView.findViewById(R.id.txtRateCustom);
        logRowHolder.lengthText = rowView.findViewById(R.id.txtLengthCustom);
        logRowHolder.girthText = rowView.findViewById(R.id.txtGirthCustom);
        logRowHolder.numberText = rowView.findViewById(R.id.txtNumberCustom);
        logRowHolder.totalAmountText = rowView.findViewById(R.id.txtTotalAmountCust);
        logRowHolder.totalCubicText = rowView.findViewById(R.id.txtTotalCubicCust);

        rowView.setTag(logRowHolder);
        bindRow(logRowHolder, position);
        logRowHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the order by position at click time and opens its edit dialog.
                final WoodOrder order = getItem(position);
                showEditDialog(context, order);
            }
        });
        return rowView;
    }
}
