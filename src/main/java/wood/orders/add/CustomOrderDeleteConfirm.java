package wood.orders.add;

import android.content.DialogInterface;
import android.widget.Toast;

import app.db.OrderStore;

/**
 * Positive button of the delete prompt. It closes the edit dialog first, then deletes by table
 * id. On success it reloads the WoodOrderBlock list and totals.
 */
class CustomOrderDeleteConfirm implements DialogInterface.OnClickListener {
    final CustomOrderDeleteListener listener;

    CustomOrderDeleteConfirm(CustomOrderDeleteListener listener) {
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
            WoodOrderBlock orderBlock = (WoodOrderBlock) listener.context;
            orderBlock.loadOrders();
            orderBlock.loadTotals();
        }
    }
}
