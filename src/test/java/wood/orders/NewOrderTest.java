/*
 * Drives the new-order form, WoodOrders, to check what pressing Next does. With valid input it
 * saves an order header through OrderStore, starts the item screen for the chosen type with the
 * order's fields as extras, and finishes. With bad input it sets field errors and saves nothing.
 * When no wood price exists, the form shows a blocking dialog that leads to AddWoodDetails
 * instead.
 */
package wood.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.db.OrderStore;
import logger.wood.seller.R;
import support.TestApp;
import wood.details.AddWoodDetails;
import wood.orders.add.OrderListActivity;
import wood.orders.add.WoodOrderBlock;
import wood.orders.add.WoodOrderLog;

@RunWith(RobolectricTestRunner.class)
public class NewOrderTest {
    @Before
    public void setUp() {
        TestApp.fresh();
    }

    private WoodOrders open() {
        return Robolectric.buildActivity(WoodOrders.class).setup().get();
    }


    /**
     * Fills name and phone, presses Next and returns the phone field so a caller can read its
     * error.
     */
    private EditText next(WoodOrders form, String name, String phone) {
        ((EditText) form.findViewById(R.id.edCustomerName)).setText(name);
        EditText phoneInput = form.findViewById(R.id.edCustomerPhone);
        phoneInput.setText(phone);
        TestApp.press(form, "Next");
        return phoneInput;
    }

    @Test
    public void logOrderIsSavedAndOpensTheLogItemScreen() {
        // A wood with prices must exist, or the form opens on the blocking no-price dialog.
        TestApp.addWood("Teak", "100", "200");
        // Set to true first so the test can show that saving a new order resets it to false.
        OrderListActivity.suppressMenu = true;
        WoodOrders form = open();
        form.findViewById(R.id.radioLog).performClick();
        // Spaces around the name are trimmed before it is saved and passed on.
        next(form, " Ravi ", "98765");

        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(WoodOrderLog.class.getName(), started.getComponent().getClassName());
        // The id is read from the store itself, so the extra is checked against the row really
        // saved.
        String id = new OrderStore(form).getLastOrderId();
        assertEquals(id, started.getStringExtra("KEY_ORDER_ID"));
        assertEquals("LOG", started.getStringExtra("KEY_TYPE"));
        assertEquals("Ravi", started.getStringExtra("KEY_CUSTOMER"));
        WoodOrder saved = new OrderStore(form).getOrder(id);
        assertEquals("Ravi", saved.getCustomerName());
        assertEquals("98765", saved.getPhone());
        assertEquals("LOG", saved.getOrderType());
        assertEquals(saved.getOrderDate(), started.getStringExtra("KEY_ORDER_DATE"));
        assertFalse(OrderListActivity.suppressMenu);
        assertTrue(form.isFinishing());
    }

    @Test
    public void noWoodPriceBlocksTheFormAndLeadsToAddWoodDetails() {
        WoodOrders form = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog can't be dismissed with back, so its button is the only way on.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AddWoodDetails.class.getName(),
                TestApp.next(form));
        assertTrue(form.isFinishing());
    }

    @Test
    public void nameIsRequiredPhoneIsOptionalButFourCharsAndBlockIsTheDefault() {
        TestApp.addWood("Teak", "100", "200");
        WoodOrders form = open();
        // A blank name is refused even with a valid phone.
        next(form, "  ", "98765");
        assertEquals("Enter Customer Name",
                ((EditText) form.findViewById(R.id.edCustomerName)).getError().toString());
        // A 3-digit phone is refused, and the error shows on the returned phone field.
        assertEquals("Invalid Phone Number", next(form, "Ravi", "123").getError().toString());
        // Neither refusal saved an order or started a screen.
        assertNull(new OrderStore(form).getLastOrderId());
        assertNull(shadowOf(form).getNextStartedActivity());

        // An empty phone is accepted, and with no type radio clicked the order becomes a BLOCK.
        next(form, "Ravi", "");
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(WoodOrderBlock.class.getName(), started.getComponent().getClassName());
        // The first order in the fresh store has id "1".
        assertEquals("BLOCK", new OrderStore(form).getOrder("1").getOrderType());
        assertEquals("", started.getStringExtra("KEY_PHONE"));
    }
}
