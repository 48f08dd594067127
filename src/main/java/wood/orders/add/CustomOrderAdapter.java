/*
 * Lists block orders, each described by length, width, thickness and piece count, and lets the
 * user edit or delete one through a dialog. getView inflates a row per order, fills it through
 * bindRow and wires its edit button to showEditDialog. That dialog pre-fills the fields and uses
 * setupWoodSpinner to list the woods from WoodPriceStore and set the rate. On Update it validates,
 * recomputes the cubic total and amount, saves through OrderStore and asks the hosting
 * WoodOrderBlock to reload. Delete is handed to CustomOrderDeleteListener, and the context must be
 * an Activity that is also a WoodOrderBlock for the casts here to hold.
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

class CustomOrderAdapter extends ArrayAdapter<WoodOrder> {
    /**
     * Set to true by setupWoodSpinner just before the spinner is wired. The first selection event,
     * which Android fires when the spinner lays out its initial selection, then restores the
     * order's saved rate instead of the price-list amount. One flag serves every dialog this
     * adapter opens.
     */
    private boolean skipNextSelection;
    /**
     * Same list passed to the super constructor, so getView's orders.get(position) and the edit
     * click's getItem(position) return the same order.
     */
    private final List<WoodOrder> orders;
    private final Context context;
    private final int layoutResource;

    private static class OrderRowHolder {
        WoodOrder order;
        ImageView editButton;
        TextView countText, woodNameText, rateText, thicknessText, lengthText, widthText, numberText, totalAmountText, totalCubicText;
    }

    CustomOrderAdapter(Context context, int layoutResource, List<WoodOrder> orders) {
        super(context, layoutResource, orders);
        this.layoutResource = layoutResource;
        this.context = context;
        this.orders = orders;
    }

    /**
     * Builds and shows the edit dialog for one order; nothing is written to OrderStore until
     * Update passes every check.
     */
    private void showEditDialog(final Context context, final WoodOrder order) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_order_edit_block);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        try {
            layoutParams.copyFrom(window.getAttributes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window's current attributes were copied first, so only the size changes: full screen
        // width, with the height fitted to the content.
        layoutParams.width = layoutParams.MATCH_PARENT;
        layoutParams.height = layoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);


        final TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        final EditText lengthEditText = dialog.findViewById(R.id.edLogLength);
        final EditText widthEditText = dialog.findViewById(R.id.edBlockWidth);
        final EditText thicknessEditText = dialog.findViewById(R.id.edBlockThickness);
        final EditText numberEditText = dialog.findViewById(R.id.edLogNum);
        final EditText rateEditText = dialog.findViewById(R.id.edLogRate);
        final Spinner woodSpinner = dialog.findViewById(R.id.spinnerWood);
        final Button btnDelete = dialog.findViewById(R.id.btnDelete);
        final Button btnUpdate = dialog.findViewById(R.id.btnUpdate);

        // Fields start from the order's stored strings; the rate field is filled later by the
        // spinner's first selection event, not here.
        lengthEditText.setText(order.getLength());
        widthEditText.setText(order.getWidth());
        thicknessEditText.setText(order.getThickness());
        numberEditText.setText(order.getPieces());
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
                // Fields are checked in screen order and only the first failing one gets an error
                // and focus; the piece count must also parse as an integer above zero, so 0 or -2
                // is rejected.
                EditText focusView = null;
                if (AppHelper.isBlank(lengthEditText)) {
                    lengthEditText.setError("Enter Length");
                    focusView = lengthEditText;
                } else if (AppHelper.isBlank(widthEditText)) {
                    widthEditText.setError("Enter Width");
                    focusView = widthEditText;
                } else if (AppHelper.isBlank(thicknessEditText)) {
                    thicknessEditText.setError("Enter Thickness");
                    focusView = thicknessEditText;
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

                    //entered values
                    String woodType = "NA";
                    // getSelectedItem is null when the spinner has no items, and the exception
                    // that follows is swallowed, leaving the type as "NA".
                    try {
                        woodType = woodSpinner.getSelectedItem().toString();
                    } catch (Exception e) {
                    }
                    double rate = Double.parseDouble(rateEditText.getText().toString());

                    double length = Double.parseDouble(lengthEditText.getText().toString());
                    double width = Double.parseDouble(widthEditText.getText().toString());
                    double thickness = Double.parseDouble(thicknessEditText.getText().toString());
                    int nos = Integer.parseInt(numberEditText.getText().toString());

                    //calculations & conversions
                    double value = (length * width * thickness * nos / 144);
                    // Cubic volume is length × width × thickness × pieces / 144, rounded to four
                    // decimals and parsed back so the amount uses the same rounded figure that is
                    // stored; e.g. 10 × 6 × 2 × 3 / 144 = 2.5, and at rate 400 the amount is 1000.
                    value = Double.parseDouble(DecimalFormats.FOUR_DECIMAL_FORMAT.format(value));

                    OrderStore orderStore = new OrderStore(context);

                    //change to entered values
                    order.setWoodType(woodType);
                    // Numbers are stored as String.valueOf of the parsed values, so a length typed
                    // as 10 is saved as "10.0". These setters run before the save, so this
                    // in-memory order holds the new values whether or not saveOrderItem succeeds.
                    order.setWidth(String.valueOf(width));
                    order.setThickness(String.valueOf(thickness));
                    order.setLength(String.valueOf(length));
                    order.setPieces(String.valueOf(nos));
                    order.setRate(String.valueOf(rate));

                    order.setTotalCubic(DecimalFormats.FOUR_DECIMAL_FORMAT.format(value));
                    order.setTotalAmount(DecimalFormats.TWO_DECIMAL_FORMAT.format(value * rate));
                    //end change to entered values

                    boolean insertSuccess = orderStore.saveOrderItem(order, false);
                    // Only a successful save closes the dialog and reloads; on failure the dialog
                    // stays open with the entered values.
                    if (insertSuccess) {
                        dialog.dismiss();
                        // The context must be the WoodOrderBlock screen; loadOrders and loadTotals
                        // refresh its list and totals.
                        WoodOrderBlock orderBlock = (WoodOrderBlock) context;
                        orderBlock.loadOrders();
                        orderBlock.loadTotals();
                        Toast.makeText(context, "Updated", Toast.LENGTH_SHORT)
                                .show();
                        lengthEditText.setText("");
                        // Hides the soft keyboard if some view of the activity still holds focus
                        // once the dialog has closed.
                        View view = ((Activity) context).getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    // Skips the focus request below, which only the failing branches set up.
                    return;
                }
                focusView.requestFocus();
            }
        });

        // Delete first shows a confirmation prompt; the listener keeps this dialog so confirming
        // can close it.
        btnDelete.setOnClickListener(new CustomOrderDeleteListener(this, context, dialog, order));

        dialog.show();
    }

    /**
     * Fills the spinner with wood names from WoodPriceStore, preselects the order's current type
     * and ties the rate field to the selection. Names are added in the same order as woods, so
     * spinner position i indexes the matching WoodDetail. Any exception is printed and swallowed,
     * so the dialog still opens, possibly with an empty spinner.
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
            // getPosition gives the index of the stored type name, or -1 when that name is not
            // among the current woods.
            spinner.setSelection(arrayAdapter.getPosition(order.getWoodType()));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (skipNextSelection) {
                        skipNextSelection = false;
                        rate.setText(order.getRate());
                    } else {
                        // A later pick replaces the rate with that wood's block amount from the
                        // price list.
                        final String blockAmount = woods.get(i).getBlockAmount();
                        rate.setText(blockAmount);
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
     * Copies the order's stored strings into the row as they are; the count is a 1-based serial,
     * so position 0 shows 1.
     */
    private void bindRow(OrderRowHolder holder, int position) {
        holder.countText.setText(String.valueOf(position + 1));
        holder.woodNameText.setText(holder.order.getWoodType());
        holder.rateText.setText(holder.order.getRate());
        holder.widthText.setText(holder.order.getWidth());
        holder.thicknessText.setText(holder.order.getThickness());
        holder.lengthText.setText(holder.order.getLength());
        holder.numberText.setText(holder.order.getPieces());
        holder.totalAmountText.setText(holder.order.getTotalAmount());
        holder.totalCubicText.setText(holder.order.getTotalCubic());
    }

    /**
     * Inflates a fresh row on every call and does not use the passed-in view v, so each call
     * builds a new holder and a new edit listener.
     */
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View rowView = inflater.inflate(layoutResource, parent, false);
        OrderRowHolder orderRowHolder = new OrderRowHolder();
        orderRowHolder.order = orders.get(position);

        orderRowHolder.editButton = rowView.findViewById(R.id.imageBtnEditCustom);
        orderRowHolder.editButton.setTag(orderRowHolder.order);

        orderRowHolder.countText = rowView.findViewById(R.id.txtCountCustom);
        orderRowHolder.woodNameText = rowView.findViewById(R.id.txtWoodNameCustom);
        orderRowHolder.rateText = rowView.findViewById(R.id.txtRateCustom);
        orderRowHolder.lengthText = rowView.findViewById(R.id.txtLengthCustom);
        orderRowHolder.widthText = rowView.findViewById(R.id.txtWidthCustom);
        orderRowHolder.thicknessText = rowView.findViewById(R.id.txtThicknessCustom);
        orderRowHolder.numberText = rowView.findViewById(R.id.txtNumberCustom);
        orderRowHolder.totalAmountText = rowView.findViewById(R.id.txtTotalAmountCust);
        orderRowHolder.totalCubicText = rowView.findViewById(R.id.txtTotalCubicCust);

        rowView.setTag(orderRowHolder);
        bindRow(orderRowHolder, position);
        orderRowHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the order up by position when the click happens, then opens the edit
                // dialog for it.
                final WoodOrder customOrder = getItem(position);
                showEditDialog(context, customOrder);
            }
        });
        return rowView;
    }
}
