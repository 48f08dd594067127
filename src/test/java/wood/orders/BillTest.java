/*
 * Checks the bill screen end to end under Robolectric. Each test seeds an order through Orders and
 * opens ViewSingleOrder so the order gets its bill number and totals. It then opens
 * ViewOrderWebView and picks apart the HTML that screen loaded into its WebView: header, item
 * cells, totals and tax rows. The first and last tests also drive the Save PDF dialog to check the
 * file name, the open and share intents, and the way home. The static ViewOrderWebView.orderId
 * carries the order between the two screens, so it must be set before either screen is built.
 */
package wood.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.webkit.WebView;
import android.widget.TextView;

import app.db.StoragePaths;
import java.io.File;
import logger.wood.seller.MainActivity;
import logger.wood.seller.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class BillTest {
    /**
     * Set by html; savePdf and the tests press buttons on this screen, so html must run first.
     */
    private ViewOrderWebView bill;

    @Before
    public void setUp() {
        TestApp.fresh();
        // StoragePaths keeps the first test's folder; FileProvider must resolve the same one.
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.appDir).getParentFile().toPath());
        TestApp.saveBusiness("Mill", "12345");
        // Makes GST at 5 percent the business's first tax; every asserted GST row depends on it,
        // and a second tax appears only when a test adds one.
        Orders.store().updateOrderTax("GST", "5", new WoodOrder(), "Tax 1");
    }

    /** Opens the order first, as the app does, which saves its bill number and totals. */
    private String html(String id) {
        ViewOrderWebView.orderId = id;
        Robolectric.buildActivity(ViewSingleOrder.class).setup();
        // Lets queued main-thread work finish, so the order's totals are saved before the bill
        // screen reads them.
        ShadowLooper.idleMainLooper();
        bill = Robolectric.buildActivity(ViewOrderWebView.class).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = bill.findViewById(R.id.webViewOrder);
        // The page is loaded with the app's asset folder as its base, so relative references in
        // the HTML resolve against bundled assets.
        assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Cells in the first item row. */
    private int cells(String html) {
        // Cutting after the first service cell's opening tag and at the row end, then splitting on
        // "<td", gives one piece for the service cell plus one per later cell, so the result is
        // the row's full cell count.
        return html.split("<td class=\"service\">")[1].split("</tr>")[0].split("<td").length;
    }

    private Dialog savePdf() {
        TestApp.press(bill, "Save PDF");
        Dialog saved = ShadowDialog.getLatestDialog();
        // The expected name joins the bill number to the customer name with its space dropped.
        assertEquals("240305001_RaviKumar.pdf", ((TextView) saved.findViewById(R.id.txtPdfNameCustom)).getText().toString());
        return saved;
    }

    @Test
    public void billShowsOrderAndSavesPdfThenGoesHome() {
        String html = html(Orders.add("Ravi Kumar", "LOG", "05-03-2024 10:00:00", "3", "1.5", "750", "2", "0.5", "250"));
        // No %NAME% style placeholder may be left unreplaced anywhere in the page.
        assertFalse(html.matches("(?s).*%[A-Z_]+%.*"));
        assertTrue(html.contains("<h2>Mill</h2><div>1 Mill Road</div><div>Phone: 12345</div>"));
        assertTrue(html.contains("Bill No: 240305001"));
        assertTrue(html.contains("Customer: Ravi Kumar</div><div>Phone: 98765"));
        assertTrue(html.contains("<th>Girth</th>"));
        // A LOG row has 8 cells; the BLOCK row in the next test has 9, since Width and Thickness
        // take Girth's place.
        assertEquals(8, cells(html));
        assertTrue(html.contains("<td>30<i id=\"unit_of\" >in</i></td><td>3</td>"));
        // The two items give 3 + 2 = 5 pieces and 1.5 + 0.5 = 2.00 cubic.
        assertTrue(html.contains("<td colspan=\"4\">Total</td><td>5</td><td>2.00<"));
        assertTrue(html.contains("GST (5%)</td><td>50.00/-"));
        assertFalse(html.contains("Tax 2"));
        // 750 + 250 = 1000 for the items, plus 5% GST of 50.00, gives 1050.00.
        assertTrue(html.contains("Grand Total</b></td><td class=\"total\">1050.00/-"));

        // No print service runs under Robolectric: only the Print button's wiring is checked.
        TestApp.press(bill, "Print");
        // Go Home must start MainActivity and finish the bill screen.
        savePdf().findViewById(R.id.btnGoHome).performClick();
        assertEquals(MainActivity.class.getName(), TestApp.next(bill));
        assertTrue(bill.isFinishing());
    }

    @Test
    public void blockBillHasSizeCellsAndBothTaxRows() {
        Orders.store().updateOrderTax("CESS", "2.5", new WoodOrder(), "Tax 2");
        // The name carries $ and a backslash, which have meaning in Java regex replacement text;
        // the assertion below checks they reach the page exactly as typed.
        String html = html(Orders.add("Ravi $5\\", "BLOCK", "05-03-2024 10:00:00", "2", "0.25", "200"));
        assertEquals(9, cells(html));
        assertTrue(html.contains("Customer: Ravi $5\\</div>"));
        assertTrue(html.contains("<th>Width</th> <th>Thickness</th>"));
        assertTrue(html.contains("<td>6<i id=\"unit_of\" >in</i></td><td>4<i id=\"unit_of\" >in</i></td>"));
        assertTrue(html.contains("<td colspan=\"5\">Total"));
        // On 200, GST at 5% gives 10.00 and CESS at 2.5% gives 5.00, each in its own row in that
        // order.
        assertTrue(html.contains("<td colspan=\"8\">GST (5%)</td><td>10.00/-</td></tr><tr><td colspan=\"8\">CESS (2.5%)</td><td>5.00/-"));
    }

    @Test
    public void savedPdfOpensOnlyWithAViewerAndIsShared() throws Exception {
        html(Orders.add("Ravi Kumar", "LOG", "05-03-2024 10:00:00", "3", "1.5", "750"));
        Dialog saved = savePdf();
        String uri = "content://logger.wood.seller.provider/bills/240305001_RaviKumar.pdf";
        saved.findViewById(R.id.linearOpenFile).performClick();
        // With no installed app able to view a PDF, tapping Open starts nothing.
        assertNull(shadowOf(bill).getNextStartedActivity());

        ComponentName viewer = new ComponentName("pdf.viewer", "pdf.viewer.View");
        // Registers a viewer for ACTION_VIEW on application/pdf so the same tap now resolves to an
        // activity.
        shadowOf(bill.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        shadowOf(bill.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        saved.findViewById(R.id.linearOpenFile).performClick();
        Intent open = shadowOf(bill).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(uri, open.getData().toString());
        assertEquals("application/pdf", open.getType());
        // Read permission on the content URI must be granted, or the receiving app could not open
        // the file.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        saved.findViewById(R.id.btnShareFile).performClick();
        Intent share = shadowOf(bill).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        // Share sends the same provider URI as the stream extra.
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
