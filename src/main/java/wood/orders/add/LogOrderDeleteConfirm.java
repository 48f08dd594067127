package wood.orders.add;

import android.content.DialogInterface;
import android.widget.Toast;

import app.db.OrderStore;

/**
 * Positive button of the delete prompt. It closes the edit dialog first, then deletes by table
 * id. On success it reloads the WoodOrderLog list and totals.
 */
class LogOrderDeleteConfirm implements DialogInterface.OnClickListener {
    final LogOrderDeleteListener listener;

    LogOrderDeleteConfirm(LogOrderDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.dialog.dismiss();
        OrderStore orderStore = new OrderStore(listener.context);
        boolean deleteSuccess = orderStore.deleteOrderItem(listener.order.getTableId());
        if (deleteSuccess) {
            Toast.makeText(listener.context, "Deleted", Toast.LENGTH_SHORT)
                    .show();
            WoodOrderLog orderLog = (WoodOrderLog) listener.context;
            orderLog.loadOrders();
            orderLog.loadTotals();
        }
    }

}
