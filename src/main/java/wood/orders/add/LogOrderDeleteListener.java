/*
 * Shows a Yes/No prompt for the log edit dialog's Delete button. Yes hands control to
 * LogOrderDeleteConfirm, which reads this listener's order, context and dialog fields, and No just
 * closes the prompt.
 */
package wood.orders.add;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import wood.orders.WoodOrder;

class LogOrderDeleteListener implements View.OnClickListener {
    /**
     * Package-private so LogOrderDeleteConfirm can read them; dialog is the edit dialog closed
     * after confirming.
     */
    final WoodOrder order;
    final Context context;
    final Dialog dialog;

    LogOrderDeleteListener(LogOrderAdapter logOrderAdapter, Context context, Dialog dialog, WoodOrder order) {
        this.context = context;
        this.dialog = dialog;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Delete")
                .setMessage("Do you want to delete this ?.");
        alertDialog.setPositiveButton("Yes", new LogOrderDeleteConfirm(this))
                .setNegativeButton("No", null);
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
