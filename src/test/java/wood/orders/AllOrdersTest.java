/*
 * Checks ViewAllOrders, whose spinner filters orders by date range and whose rows open a single
 * order. Spinner positions 0 to 4 are taken as last 30 days, this month, last month, all, and a
 * custom start/end search. Tests seed orders through Orders.add with a customer, a wood type and a
 * "dd-MM-yyyy HH:mm:ss" stamp, then open the screen. show() selects a spinner position and returns
 * the listed customer names in order. Other tests cover an order made through the WoodOrders form
 * under a locale with non-ASCII digits, closing mid-load, and the custom date search.
 */
package wood.orders;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.*;

import java.text.SimpleDateFormat;
import java.util.*;

import logger.wood.seller.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class AllOrdersTest {
    private final SimpleDateFormat stamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    private ViewAllOrders screen;

    @Before
    public void setUp() {
        TestApp.fresh();
    }

    private ViewAllOrders open() {
        screen = Robolectric.buildActivity(ViewAllOrders.class).setup().get();
        // Idling delivers the loaded orders to the list before the test reads it.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private List<String> show(int period) {
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(period);
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        ListAdapter a = ((ListView) screen.findViewById(R.id.listAllOrders)).getAdapter();
        // A null adapter, such as before a custom search, yields an empty list.
        for (int i = 0; a != null && i < a.getCount(); i++) names.add(((WoodOrder) a.getItem(i)).getCustomerName());
        return names;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsLast30DaysAndTapOpensTheOrder() {
        // The 2001 order falls outside the default last-30-days view, so only Ravi's row appears.
        Orders.add("Old", "LOG", "01-01-2001 09:00:00", "1", "2", "100");
        // The row totals add the two parts: 1.5 + 0.25 = 1.75 cubic and 750 + 125.5 = 875.50
        // amount.
        String id = Orders.add("Ravi", "BLOCK", stamp.format(new Date()), "3", "1.5", "750", "2", "0.25", "125.5");
        open();
        ListView list = screen.findViewById(R.id.listAllOrders);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(row, R.id.txtCountCustom));
        // The row shows the order's date as "dd MMM yy".
        assertEquals(new SimpleDateFormat("dd MMM yy", Locale.getDefault()).format(new Date()), text(row, R.id.txtOrderIdCustom));
        assertEquals("BLOCK", text(row, R.id.txtWoodType));
        assertEquals("Ravi", text(row, R.id.txtCustomerCustom));
        assertEquals("1.75", text(row, R.id.txtTotalCubicCust));
        assertEquals("875.50", text(row, R.id.txtTotalAmountCust));

        // Cleared so the later assertion proves the tap set it.
        ViewSingleOrder.editMode = false;
        row.findViewById(R.id.linearMain).performClick();
        // The tapped order's id reaches the next screen through the static
        // ViewOrderWebView.orderId.
        assertEquals(id, ViewOrderWebView.orderId);
        assertTrue(ViewSingleOrder.editMode);
        assertEquals(ViewSingleOrder.class.getName(), TestApp.next(screen));
    }

    @Test
    public void periodsCoverTheirDateRanges() {
        Calendar c = Calendar.getInstance();
        // Exactly 30 days back must be inside last 30 days, and 31 days back outside.
        c.add(Calendar.DATE, -30);
        Orders.add("Day30", "LOG", stamp.format(c.getTime()));
        c.add(Calendar.DATE, -1);
        Orders.add("Day31", "LOG", stamp.format(c.getTime()));
        c = Calendar.getInstance();
        // From the first of this month, minus one day is the last day of last month. Setting day 1
        // again gives last month's first, and one day before that falls in the month before.
        c.set(Calendar.DATE, 1);
        Orders.add("ThisFirst", "LOG", stamp.format(c.getTime()));
        c.add(Calendar.DATE, -1);
        Orders.add("PrevLast", "LOG", stamp.format(c.getTime()));
        c.set(Calendar.DATE, 1);
        Orders.add("PrevFirst", "LOG", stamp.format(c.getTime()));
        c.add(Calendar.DATE, -1);
        Orders.add("Older", "LOG", stamp.format(c.getTime()));
        open();

        List<String> last30 = show(0);
        assertTrue(last30.contains("Day30"));
        assertFalse(last30.contains("Day31"));
        List<String> month = show(1);
        assertTrue(month.contains("ThisFirst"));
        assertFalse(month.contains("PrevLast"));
        List<String> lastMonth = show(2);
        assertTrue(lastMonth.containsAll(List.of("PrevFirst", "PrevLast")));
        assertFalse(lastMonth.contains("ThisFirst") || lastMonth.contains("Older"));
        // Position 3 lists every order, in the reverse of the order the Orders.add calls ran.
        assertEquals(List.of("Older", "PrevFirst", "PrevLast", "ThisFirst", "Day31", "Day30"), show(3));
    }

    @Test
    public void orderMadeWhereTheLocaleHasOtherDigitsIsListed() {
        Locale shown = Locale.getDefault();
        // Under ar-EG, formatted numbers use Arabic-Indic digits. The order saved through the form
        // must still be listed, and finally restores the default for later tests.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            TestApp.addWood("Teak", "100", "200");
            WoodOrders form = Robolectric.buildActivity(WoodOrders.class).setup().get();
            ((EditText) form.findViewById(R.id.edCustomerName)).setText("Ravi");
            // Pressing Next on the order form is enough for the order to appear in the list.
            TestApp.press(form, "Next");
            open();
            assertEquals(List.of("Ravi"), show(0));
        } finally {
            Locale.setDefault(shown);
        }
    }

    @Test
    public void closingWhileOrdersLoadLeavesNoDialogShowing() {
        // An executor that drops every task keeps the load from finishing. Destroying the screen
        // must still leave its dialog closed.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        Robolectric.buildActivity(ViewAllOrders.class).setup().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void pick(int button, int year, int month, int day) {
        screen.findViewById(button).performClick();
        // The button's click opens a DatePickerDialog. The date is set and confirmed as a user
        // would.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void customSearchNeedsADateAndIncludesBothEnds() {
        // Orders on 4, 5, 10 and 11 March 2024, each at 23:59, so an end date compared only at
        // midnight would drop the 10th.
        for (String day : new String[]{"04", "05", "10", "11"}) Orders.add("M" + day, "LOG", day + "-03-2024 23:59:00");
        open();
        // Choosing custom lists nothing at once and reveals the date controls.
        assertEquals(List.of(), show(4));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearCustom).getVisibility());
        TestApp.press(screen, "Search");
        // Searching before choosing dates shows a toast and leaves the list without an adapter.
        assertEquals("Choose any option to search", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) screen.findViewById(R.id.listAllOrders)).getAdapter());

        // Calendar months count from 0, so Calendar.MARCH is month 2.
        pick(R.id.btnStart, 2024, Calendar.MARCH, 5);
        pick(R.id.btnEnd, 2024, Calendar.MARCH, 10);
        // The chosen date shows on its button as yyyy-MM-dd.
        assertEquals("2024-03-05", ((Button) screen.findViewById(R.id.btnStart)).getText().toString());
        TestApp.press(screen, "Search");
        ListAdapter a = ((ListView) screen.findViewById(R.id.listAllOrders)).getAdapter();
        // Both end days are included and the 4th and 11th excluded, with the later order listed
        // first.
        assertEquals(2, a.getCount());
        assertEquals("M10", ((WoodOrder) a.getItem(0)).getCustomerName());
        assertEquals("M05", ((WoodOrder) a.getItem(1)).getCustomerName());
    }
}
