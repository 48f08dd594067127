/*
 * Shows a list of WoodOrder headers, inflating one row per position. Each row shows a 1-based
 * count, a short date, the order type, the customer, the total amount and the total cubic. Tapping
 * a row opens ViewSingleOrder in edit mode. The chosen order is passed through static fields set
 * just before the activity starts, not through Intent extras. Rows are read by position from the
 * same list handed to ArrayAdapter.
 */
package wood.orders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import logger.wood.seller.R;

class WoodOrderAdapter extends ArrayAdapter<WoodOrder> {
    private final Context context;
    private final List<WoodOrder> orders;
    private final int layoutResId;

    /**
     * Both statics are set before startActivity, because the order id reaches the opened screen
     * only through ViewOrderWebView.orderId and not through the Intent.
     */
    private void openOrder(WoodOrder order, View row) {
        ViewSingleOrder.editMode = true;
        Intent nextIntent = new Intent(context, ViewSingleOrder.class);
        ViewOrderWebView.orderId = order.getOrderId();
        context.startActivity(nextIntent);
    }

    /**
     * A fresh holder is made for every row and is also stored as the row's tag.
     */
    private static class ViewHolder {
        WoodOrder order;
        LinearLayout mainLayout;
        TextView countView;
        TextView dateView;
        TextView customerView;
        TextView orderTypeView;
        TextView totalCubicView;
        TextView totalAmountView;
    }

    WoodOrderAdapter(final Context context, final int layoutResourceId, final List<WoodOrder> data) {
        super(context, layoutResourceId, data);

        this.layoutResId = layoutResourceId;
        this.context = context;
        this.orders = data;
    }

    private void bindRow(final ViewHolder holder, final int currentItem) {
        String order_time_format = "dd MMM yy";
        String input_time_format = "dd-MM-yyyy HH:mm:ss";
        // Positions are 0-based, so position 0 shows 1.
        holder.countView.setText(String.valueOf(currentItem+1));
        try {
            // storedFormat parses the stored order date and shownFormat produces the shown one.
            // The stored pattern must match the one WoodOrders writes; if parsing fails, the date
            // view keeps its layout text.
            SimpleDateFormat storedFormat = new SimpleDateFormat(input_time_format, Locale.getDefault());
            SimpleDateFormat shownFormat = new SimpleDateFormat(order_time_format, Locale.getDefault());
            Date myDate = storedFormat.parse(holder.order.getOrderDate());
            String orderDate = shownFormat.format(myDate);
            holder.dateView.setText(orderDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.orderTypeView.setText(holder.order.getOrderType());
        holder.customerView.setText(holder.order.getCustomerName());
        holder.totalAmountView.setText(holder.order.getTotalAmount());
        holder.totalCubicView.setText(holder.order.getTotalCubic());
    }

    @Override
    public View getView(int currentItem, View convertView, ViewGroup parent) {
        View row;
        // A new row is inflated on every call, ignoring convertView, and the cast requires the
        // adapter's context to be an Activity.
        row = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.order = orders.get(currentItem);
        holder.mainLayout = row.findViewById(R.id.linearMain);
        holder.countView = row.findViewById(R.id.txtCountCustom);
        holder.dateView = row.findViewById(R.id.txtOrderIdCustom);
        holder.customerView = row.findViewById(R.id.txtCustomerCustom);
        holder.orderTypeView = row.findViewById(R.id.txtWoodType);
        holder.totalAmountView = row.findViewById(R.id.txtTotalAmountCust);
        holder.totalCubicView = row.findViewById(R.id.txtTotalCubicCust);
        row.setTag(holder);
        bindRow(holder, currentItem);
        final WoodOrder order = holder.order;

        // The listener captures this row's order, so a tap opens the order shown in that row.
        holder.mainLayout.setOnClickListener(v -> openOrder(order, v));

        return row;
    }
}
