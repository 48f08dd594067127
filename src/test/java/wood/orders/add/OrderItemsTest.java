/*
 * Drives the two item editors, WoodOrderBlock and WoodOrderLog, on a freshly inserted order
 * header. Items are typed in and added, shown in a list, edited in a dialog, deleted after a
 * confirm alert, and summed into totals on the screen; the tests rebuild the list's first row from
 * its adapter. The spinner's wood choice sets the rate field from the prices seeded in setUp. Both
 * screens are also checked for refused input, rounding of cubic and amount, and whether the print
 * menu item appears, which the static suppressMenu controls.
 */
package wood.orders.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static support.TestApp.press;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.db.OrderStore;
import logger.wood.seller.R;
import support.TestApp;
import wood.orders.ViewOrderWebView;
import wood.orders.ViewSingleOrder;
import wood.orders.WoodOrder;

@RunWith(RobolectricTestRunner.class)
public class OrderItemsTest {
    private String orderId;

    @Before
    public void setUp() {
        TestApp.fresh();
        // Position 0 is Sal and 1 is Teak; the block screen's rate shows the third argument and
        // the log screen's the second.
        TestApp.addWood("Sal", "80", "300");
        TestApp.addWood("Teak", "100", "250");
        // The flag is static; it is reset so an earlier test can't hide the print item.
        OrderListActivity.suppressMenu = false;
    }

    private <T extends Activity> T open(Class<T> screen, String type) {
        OrderStore store = new OrderStore(RuntimeEnvironment.getApplication());
        WoodOrder order = new WoodOrder();
        order.setCustomerName("Ravi");
        order.setOrderType(type);
        order.setOrderDate("05-03-2024 10:00:00");
        store.insertOrder(order);
        orderId = store.getLastOrderId();
        // The order id and type go in as the same extras the new-order form passes.
        Intent intent = new Intent().putExtra("KEY_ORDER_ID", orderId).putExtra("KEY_TYPE", type);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets the screen finish filling its spinner and list.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Types length, the given second field, thickness and pieces, as many as values given. */
    private static void type(View root, int id, String... values) {
        // The second slot is width for blocks and girth for logs; log tests pass two values, so
        // only length and girth are set.
        int[] ids = {R.id.edLogLength, id, R.id.edBlockThickness, R.id.edLogNum};
        for (int i = 0; i < values.length; i++) ((TextView) root.findViewById(ids[i])).setText(values[i]);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.listOrderLog);
    }

    private static View row(Activity screen) {
        // Builds a fresh view for row 0 from the adapter, so each call shows the current data.
        return list(screen).getAdapter().getView(0, null, list(screen));
    }

    /** Opens the first row's edit dialog and returns its content. */
    private static View edit(Activity screen) {
        row(screen).findViewById(R.id.imageBtnEditCustom).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the edit dialog's content view, so the same helpers that read a screen's root
        // work on it.
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    private static void pickWood(View root, int position) {
        ((Spinner) root.findViewById(R.id.spinnerWood)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    private static void confirmDelete(View dialog) {
        dialog.findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The menu's print action view, as shown in the action bar. */
    private static ArrayList<View> print(Activity screen) {
        ArrayList<View> found = new ArrayList<>();
        // An empty list means the print item is not shown.
        screen.getWindow().getDecorView().findViewsWithText(found, "PRINT", View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void blockItemsAreAddedEditedDeletedAndPrinted() {
        WoodOrderBlock screen = open(WoodOrderBlock.class, "BLOCK");
        View root = screen.findViewById(android.R.id.content);
        assertEquals("300", text(root, R.id.edLogRate));
        pickWood(root, 1);
        assertEquals("250", text(root, R.id.edLogRate));
        type(root, R.id.edBlockWidth, "10", "6", "4", "3");
        press(screen, "Add");
        assertEquals("Teak", text(row(screen), R.id.txtWoodNameCustom));
        // The values fit 10 × 6 × 4 × 3 / 144 = 5 cubic at Teak's 250, so 1250.00; rows show four
        // decimals, screen totals two.
        assertEquals("5.0000", text(row(screen), R.id.txtTotalCubicCust));
        assertEquals("1250.00", text(row(screen), R.id.txtTotalAmountCust));
        assertEquals("5.00", text(root, R.id.txtTotalCubics));
        assertEquals("1250.00", text(root, R.id.txtTotalAmount));
        // Adding clears the inputs for the next item.
        assertEquals("", text(root, R.id.edLogLength));

        View dialog = edit(screen);
        // The dialog shows the saved rate as a double, hence 250.0.
        assertEquals("250.0", text(dialog, R.id.edLogRate));
        // Only thickness changes to 2 and pieces keep 3, so 10 × 6 × 2 × 3 / 144 = 2.5 cubic and
        // 625.00.
        type(dialog, R.id.edBlockWidth, "10", "6", "2");
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals("2.0", text(row(screen), R.id.txtThicknessCustom));
        assertEquals("2.5000", text(row(screen), R.id.txtTotalCubicCust));
        assertEquals("625.00", text(root, R.id.txtTotalAmount));

        confirmDelete(edit(screen));
        // Deleting the only item empties the list and zeroes the total.
        assertEquals(0, list(screen).getAdapter().getCount());
        assertEquals("0.00", text(root, R.id.txtTotalAmount));

        ViewSingleOrder.editMode = true;
        // Print opens ViewSingleOrder for this order with editMode turned off.
        print(screen).get(0).performClick();
        assertEquals(ViewSingleOrder.class.getName(),
                TestApp.next(screen));
        assertFalse(ViewSingleOrder.editMode);
        assertEquals(orderId, ViewOrderWebView.orderId);
    }

    @Test
    public void blockRulesRoundingRefusalsEditWoodPriceAndHiddenMenu() {
        OrderListActivity.suppressMenu = true;
        WoodOrderBlock screen = open(WoodOrderBlock.class, "BLOCK");
        View root = screen.findViewById(android.R.id.content);
        // Width is left empty.
        type(root, R.id.edBlockWidth, "1", "", "1", "1");
        press(screen, "Add");
        assertEquals("Enter Width", ((TextView) root.findViewById(R.id.edBlockWidth)).getError().toString());
        // Zero pieces are refused.
        type(root, R.id.edBlockWidth, "1", "1", "1", "0");
        press(screen, "Add");
        assertEquals("Invalid Number", ((TextView) root.findViewById(R.id.edLogNum)).getError().toString());
        assertEquals(0, list(screen).getAdapter().getCount());

        type(root, R.id.edBlockWidth, "1", "1", "1", "1");
        ((TextView) root.findViewById(R.id.edLogRate)).setText("1000");
        press(screen, "Add");
        // 1 × 1 × 1 × 1 / 144 = 0.00694, rounded to 0.0069; the amount 0.0069 × 1000 = 6.90 comes
        // from the rounded cubic, not 6.94.
        assertEquals("0.0069", text(row(screen), R.id.txtTotalCubicCust));
        assertEquals("6.90", text(row(screen), R.id.txtTotalAmountCust));

        View dialog = edit(screen);
        // Picking Teak in the dialog loads its block price, 250.
        pickWood(dialog, 1);
        assertEquals("250", text(dialog, R.id.edLogRate));
        type(dialog, R.id.edBlockWidth, "1", "1", "1", "0");
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Invalid Number", ((TextView) dialog.findViewById(R.id.edLogNum)).getError().toString());
        // The refused update left the row's rate as it was.
        assertEquals("1000.0", text(row(screen), R.id.txtRateCustom));
        // suppressMenu, set at the start, keeps the print item hidden.
        assertEquals(0, print(screen).size());
    }

    @Test
    public void logItemsAreAddedEditedAndDeleted() {
        WoodOrderLog screen = open(WoodOrderLog.class, "LOG");
        View root = screen.findViewById(android.R.id.content);
        assertEquals("80", text(root, R.id.edLogRate));
        pickWood(root, 1);
        // Teak, length 12 and girth 24, with 2 pieces set next.
        type(root, R.id.edLogGirth, "12", "24");
        ((TextView) root.findViewById(R.id.edLogNum)).setText("2");
        press(screen, "Add");
        assertEquals("24.0", text(row(screen), R.id.txtGirthCustom));
        // The values fit (24 / 4)² × 12 × 2 / 144 = 6 cubic, shown with three decimals; 6 × 100 =
        // 600.00.
        assertEquals("6.000", text(row(screen), R.id.txtTotalCubicCust));
        assertEquals("600.00", text(root, R.id.txtTotalAmount));
        assertEquals("", text(root, R.id.edLogGirth));

        View dialog = edit(screen);
        assertEquals("100.0", text(dialog, R.id.edLogRate));
        type(dialog, R.id.edLogGirth, "12", "48");
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals("48.0", text(row(screen), R.id.txtGirthCustom));
        // Girth 48 gives (48 / 4)² × 12 × 2 / 144 = 24 cubic, so 2400.00.
        assertEquals("2400.00", text(root, R.id.txtTotalAmount));

        confirmDelete(edit(screen));
        assertEquals(0, list(screen).getAdapter().getCount());
        assertEquals("0.00", text(root, R.id.txtTotalCubics));
    }

    @Test
    public void logRulesRoundingRefusalAndEditWoodPrice() {
        WoodOrderLog screen = open(WoodOrderLog.class, "LOG");
        View root = screen.findViewById(android.R.id.content);
        type(root, R.id.edLogGirth, "1", "");
        press(screen, "Add");
        assertEquals("Enter Girth", ((TextView) root.findViewById(R.id.edLogGirth)).getError().toString());
        assertEquals(0, list(screen).getAdapter().getCount());

        type(root, R.id.edLogGirth, "1", "10");
        ((TextView) root.findViewById(R.id.edLogNum)).setText("1");
        ((TextView) root.findViewById(R.id.edLogRate)).setText("1000");
        press(screen, "Add");
        // (10 / 4)² × 1 / 144 = 0.0434, rounded to 0.043; the amount 0.043 × 1000 = 43.00 comes
        // from the rounded value.
        assertEquals("0.043", text(row(screen), R.id.txtTotalCubicCust));
        assertEquals("43.00", text(row(screen), R.id.txtTotalAmountCust));

        View dialog = edit(screen);
        pickWood(dialog, 1);
        // Teak's log price is 100.
        assertEquals("100", text(dialog, R.id.edLogRate));
    }
}
