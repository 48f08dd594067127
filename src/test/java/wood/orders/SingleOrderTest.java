/*
 * Exercises ViewSingleOrder, the screen that loads one order by the static
 * ViewOrderWebView.orderId. It shows the order's totals and taxes and lets the user edit fields,
 * taxes and items, or delete the order. On its first view an order takes the business's tax
 * defaults and saves its totals and bill number; the tests read these back both on screen and in
 * the SQLite file. The fill helper drives the shared edit dialogs. Most tests run with the static
 * editMode on so the edit buttons show.
 */
package wood.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.*;

import app.db.BusinessInfoStore;
import app.db.StoragePaths;
import app.helpers.CompanyInfo;
import logger.wood.seller.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import support.TestApp;
import wood.orders.add.*;

@RunWith(RobolectricTestRunner.class)
public class SingleOrderTest {
    private ViewSingleOrder screen;

    @Before
    public void setUp() {
        TestApp.fresh();
        TestApp.saveBusiness("Mill", "12345");
        // editMode is static and outlives each test, so it is reset here; one test turns it off
        // for a moment.
        ViewSingleOrder.editMode = true;
    }

    private ViewSingleOrder open(String id) {
        // The screen reads which order to show from this static field, so it must be set before
        // the screen is built.
        ViewOrderWebView.orderId = id;
        screen = Robolectric.buildActivity(ViewSingleOrder.class).setup().get();
        // Runs the queued load so the screen shows the order before the test checks it.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens a field or tax dialog by its button, types the values and presses Save. */
    private Dialog fill(String button, String... values) {
        TestApp.press(screen, button);
        Dialog d = ShadowDialog.getLatestDialog();
        // One value means a single-field dialog such as Discount; two mean the tax dialog's name
        // and rate fields.
        int[] fields = values.length == 1 ? new int[]{R.id.edCustomOrderInfo} : new int[]{R.id.edTaxNameCustom, R.id.edTaxCustom};
        for (int i = 0; i < values.length; i++) ((EditText) d.findViewById(fields[i])).setText(values[i]);
        // btnaccass is the dialog's Save button; idling the looper then lets the save and the
        // screen refresh run.
        d.findViewById(R.id.btnaccass).performClick();
        ShadowLooper.idleMainLooper();
        return d;
    }

    @Test
    public void firstViewTakesBusinessTaxesAndSavesTotalsAndBillNumber() {
        Orders.store().updateOrderTax("GST", "5", new WoodOrder(), "Tax 1");
        Orders.store().updateOrderTax("CESS", "2.5", new WoodOrder(), "Tax 2");
        // Items total 1000 + 500.50 = 1500.50.
        String id = Orders.add("Ravi", "LOG", "05-03-2024 10:00:00", "3", "1.5", "1000", "2", "0.5", "500.50");
        open(id);
        assertEquals("Ravi", text(R.id.txtCustomerName));
        assertEquals("05-03-2024", text(R.id.txtDate));
        assertEquals("1500.50/-", text(R.id.txtTotalAmount));
        assertEquals("GST", text(R.id.txtTaxName1));
        // 1500.50 × 5% = 75.025, shown as 75.03; 1500.50 × 2.5% = 37.5125, shown as 37.51; then
        // 1500.50 + 75.03 + 37.51 = 1613.04.
        assertEquals("75.03/-", text(R.id.txtTax1Total));
        assertEquals("37.51/-", text(R.id.txtTax2Total));
        assertEquals("1613.04/-", text(R.id.txtGrandTotal));
        // The expected bill number is the order date as yyMMdd followed by 001.
        assertEquals("240305001", text(R.id.txtBillNumber));

        // Opens the app's database file directly, to check what was saved and not only what was
        // shown.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(StoragePaths.appDir + "/DATABASE/WOOD_SELLER.db", null, 0);
        Cursor c = db.rawQuery("SELECT TAX1||TAX1_TOTAL||' '||TAX2_TOTAL||' '||GRAND_TOTAL||' '||BILL_NUMBER FROM ORDERS_MASTER", null);
        c.moveToFirst();
        // TAX1 and TAX1_TOTAL are joined with no space, so the rate 5 and the total 75.03 read as
        // 575.03.
        assertEquals("575.03 37.51 1613.04 240305001", c.getString(0));
        c.close();
        db.close();

        TestApp.press(screen, "View Bill");
        assertEquals(ViewOrderWebView.class.getName(), TestApp.next(screen));
    }

    @Test
    public void buttonsDoNothingBeforeTheOrderHasLoaded() {
        // A no-op executor keeps the load task from ever running, so the order never finishes
        // loading.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        open(Orders.add("Ravi", "LOG", "05-03-2024 10:00:00"));
        for (String button : new String[]{"Change Name", "Change Phone", "Discount", "Other Charges", "Set Tax 1", "Set Tax 2", "Edit Items"}) {
            TestApp.press(screen, button);
        }
        // Every press was ignored: no dialog opened and no screen started.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void fieldDialogsRefuseBlankAndRecalculate() {
        String id = Orders.add("Ravi", "LOG", "05-03-2024 10:00:00", "3", "1.5", "1000");
        open(id);
        // A lone space counts as blank: the dialog stays open with an error, and the discount
        // stays 0.00.
        Dialog d = fill("Discount", " ");
        assertTrue(d.isShowing());
        assertEquals("Please Enter Discount", ((EditText) d.findViewById(R.id.edCustomOrderInfo)).getError().toString());
        assertEquals("0.00", Orders.store().getOrder(id).getDiscount());

        assertFalse(fill("Discount", "100").isShowing());
        assertEquals("Order Updated", ShadowToast.getTextOfLatestToast());
        fill("Other Charges", "50.5");
        fill("Change Name", "Anil");
        fill("Change Phone", "12345678");
        assertEquals("100.00/-", text(R.id.txtDiscount));
        assertEquals("50.50/-", text(R.id.txtOtherCharges));
        // No tax is set in this test, so 1000 - 100 + 50.50 = 950.50.
        assertEquals("950.50/-", text(R.id.txtGrandTotal));
        assertEquals("Anil", text(R.id.txtCustomerName));
        WoodOrder saved = Orders.store().getOrder(id);
        assertEquals("12345678", saved.getPhone());
        assertEquals("50.50", saved.getOtherCharges());
        assertEquals("950.50", saved.getGrandTotal());
    }

    @Test
    public void taxDialogSetsOrderAndDefaultsWhichOnlyNewOrdersTake() {
        String viewed = Orders.add("Old", "LOG", "05-03-2024 10:00:00", "1", "1", "200");
        // The old order is viewed first, so it fixes its taxes before the defaults change.
        open(viewed);
        open(Orders.add("Ravi", "LOG", "06-03-2024 10:00:00", "1", "1", "200"));
        // A blank tax name is refused and the dialog stays open.
        Dialog d = fill("Set Tax 1", "", "10");
        assertNotNull(((EditText) d.findViewById(R.id.edTaxNameCustom)).getError());
        assertTrue(d.isShowing());

        fill("Set Tax 1", "VAT", "10");
        assertEquals("VAT", text(R.id.txtTaxName1));
        assertEquals("20.00/-", text(R.id.txtTax1Total));
        // 200 plus 10% of 200 gives 220.00.
        assertEquals("220.00/-", text(R.id.txtGrandTotal));
        // Setting an order's tax also stores it as the business default.
        CompanyInfo defaults = new BusinessInfoStore(RuntimeEnvironment.getApplication()).getBusinessInfo();
        assertEquals("VAT", defaults.getTax1Name());
        assertEquals("10", defaults.getTax1());

        open(viewed);
        // The older order keeps the empty tax it saved on its first view, so its grand total stays
        // at the item total.
        assertEquals("Tax 1", text(R.id.txtTaxName1));
        assertEquals("200.00/-", text(R.id.txtGrandTotal));
    }

    @Test
    public void editOpensTheEditorOfItsTypeAndDeleteAsksFirst() {
        String block = Orders.add("Ravi", "BLOCK", "05-03-2024 10:00:00", "1", "1", "200");
        ViewSingleOrder.editMode = false;
        open(block);
        // With editMode off, the edit controls are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.linearEditData).getVisibility());
        ViewSingleOrder.editMode = true;
        open(block);
        OrderListActivity.suppressMenu = false;
        TestApp.press(screen, "Edit Items");
        assertEquals(WoodOrderBlock.class.getName(), TestApp.next(screen));
        // Opening the editor from here sets the static suppressMenu, which OrderItemsTest shows
        // hides the editor's print item.
        assertTrue(OrderListActivity.suppressMenu);

        String id = Orders.add("Anil", "LOG", "05-03-2024 10:00:00", "1", "1", "200");
        open(id);
        TestApp.press(screen, "Edit Items");
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(WoodOrderLog.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getStringExtra("KEY_ORDER_ID"));
        assertEquals("Anil", edit.getStringExtra("KEY_CUSTOMER"));

        TestApp.press(screen, "Delete Order");
        // Pressing Delete only asks; the order stays until the alert is confirmed.
        assertNotNull(Orders.store().getOrder(id).getOrderId());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A missing order still comes back as an object, with a null id; its items are removed
        // too, and the screen closes.
        assertNull(Orders.store().getOrder(id).getOrderId());
        assertTrue(Orders.store().getOrderItems(id).isEmpty());
        assertTrue(screen.isFinishing());
    }
}
