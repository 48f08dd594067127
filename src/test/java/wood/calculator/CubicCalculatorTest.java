/*
 * Drives CubicCalculator through its fields and buttons. It checks the cubic feet and amount
 * shown, the field errors, the Block and Log modes, and the recent-calculations list with its
 * replacement, limit, reset and clear. setUp clears saved calculations on a fresh app before
 * building the screen, so each list starts empty. block and log type every input of their mode and
 * press Calculate.
 */
package wood.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import logger.wood.seller.R;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class CubicCalculatorTest {
    private CubicCalculator calc;

    @Before
    public void setUp() {
        // Saved calculations would otherwise carry into the recent list of the next test.
        CalculationRecord.clearSaved(TestApp.fresh());
        calc = Robolectric.buildActivity(CubicCalculator.class).setup().get();
    }

    private void press(String text) {
        TestApp.press(calc, text);
    }

    private String text(int id) {
        return ((TextView) calc.findViewById(id)).getText().toString();
    }

    private void block(String l, String w, String t, String n, String rate) {
        String[] values = {l, w, t, n, rate};
        int[] ids = {R.id.edLength, R.id.edWidth, R.id.edThick, R.id.edNum, R.id.edRate};
        for (int i = 0; i < 5; i++) ((EditText) calc.findViewById(ids[i])).setText(values[i]);
        press("Calculate");
    }

    private void log(String l, String g, String n, String rate) {
        String[] values = {l, g, n, rate};
        int[] ids = {R.id.edLogLength, R.id.edLogGirth, R.id.edLogNum, R.id.edLogRate};
        for (int i = 0; i < 4; i++) ((EditText) calc.findViewById(ids[i])).setText(values[i]);
        press("Calculate");
    }

    private void onlyChecked(int checked, int unchecked) {
        assertTrue(((RadioButton) calc.findViewById(checked)).isChecked());
        assertFalse(((RadioButton) calc.findViewById(unchecked)).isChecked());
    }

    private ListView recent() {
        return calc.findViewById(R.id.listRecentCalculations);
    }

    private String recentRow(int i, int id) {
        return ((TextView) recent().getAdapter().getView(i, null, recent()).findViewById(id)).getText().toString();
    }

    @Test
    public void blockAndLogCubicFeetWithRecentListResetAndClear() {
        block("10", "6", "2", "3", "100");
        // The block values fit length×width×thick×number÷144: 10·6·2·3 = 360, 360÷144 = 2.5. The
        // amount is then 2.5×100 = 250.00.
        assertEquals("2.5000", text(R.id.txtCalculatedCubicFt));
        assertEquals("250.00", text(R.id.txtCalculatedAmount));

        // Switching to Log hides the block inputs and the previous result and empties the rate
        // field.
        press("Log");
        onlyChecked(R.id.radioLog, R.id.radioBlock);
        assertEquals("Log Calculator", text(R.id.txtCalculateType));
        assertEquals(View.GONE, calc.findViewById(R.id.linearBlockCubic).getVisibility());
        assertEquals(View.GONE, calc.findViewById(R.id.linearCubicFeetResult).getVisibility());
        assertEquals("", text(R.id.edRate));
        log("10", "48", "1", "50");
        // The log values fit girth²×length×number÷2304: 48²·10 = 23040, 23040÷2304 = 10. The
        // amount is then 10×50 = 500.00.
        assertEquals("10.000", text(R.id.txtCalculatedCubicFt));
        assertEquals("500.00", text(R.id.txtCalculatedAmount));

        assertEquals(2, recent().getAdapter().getCount());
        // Newest first: row 0 is the log, with girth 48 in the width column, and row 1 is the
        // earlier block. Values print as doubles.
        assertEquals("48.0", recentRow(0, R.id.txtW));
        assertEquals("2.5", recentRow(1, R.id.txtCubic));

        press("Block");
        onlyChecked(R.id.radioBlock, R.id.radioLog);
        assertEquals("Block Calculator", text(R.id.txtCalculateType));
        block("10", "6", "2", "3", "100");
        // Reset hides the result and empties length, but the expected width stays "6".
        press("Reset");
        assertEquals(View.GONE, calc.findViewById(R.id.linearCubicFeetResult).getVisibility());
        assertEquals("", text(R.id.edLength));
        assertEquals("6", text(R.id.edWidth));

        press("Clear");
        // Clear asks first. Confirming hides the whole recent section as INVISIBLE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, calc.findViewById(R.id.linearRecentCalculations).getVisibility());
    }

    @Test
    public void amountsUseTheRoundedCubicAndBadInputIsRefused() {
        block("1", "1", "1", "1", "1000");
        // 1÷144 = 0.006944… shows as 0.0069. The amount is 0.0069×1000 = 6.90, not 6.94, so it is
        // based on the rounded cubic figure.
        assertEquals("0.0069", text(R.id.txtCalculatedCubicFt));
        assertEquals("6.90", text(R.id.txtCalculatedAmount));
        block("10", "6", "2", "3", "");
        // An empty rate still calculates, and the amount shows as 0.00.
        assertEquals("0.00", text(R.id.txtCalculatedAmount));
        block("10", "", "2", "3", "1");
        assertEquals("Enter Width", ((EditText) calc.findViewById(R.id.edWidth)).getError().toString());
        block("10", "6", "2", "0", "1");
        assertEquals("Invalid Number", ((EditText) calc.findViewById(R.id.edNum)).getError().toString());

        press("Log");
        log("1", "10", "1", "1000");
        // 10²·1÷2304 = 0.0434… shows as 0.043. The amount is 0.043×1000 = 43.00, again from the
        // rounded figure.
        assertEquals("0.043", text(R.id.txtCalculatedCubicFt));
        assertEquals("43.00", text(R.id.txtCalculatedAmount));
        log("1", "", "1", "1");
        assertEquals("Enter Girth", ((EditText) calc.findViewById(R.id.edLogGirth)).getError().toString());
        // Three entries: the two calculated blocks and the log. The refused inputs added nothing.
        assertEquals(3, recent().getAdapter().getCount());
    }

    @Test
    public void recentListReplacesSameSizesAndKeepsTheNewestTen() {
        block("10", "6", "2", "3", "1");
        block("12", "6", "2", "1", "1");
        // The first and third share length, width and thickness. The third replaces the first,
        // leaving two rows with the newer number 5 on top.
        block("10", "6", "2", "5", "1");
        assertEquals(2, recent().getAdapter().getCount());
        assertEquals("5.0", recentRow(0, R.id.txtN));
        // Lengths 21 to 30 add ten more, twelve in all. Only the newest ten stay: 30 first, 21
        // last, and both earlier sizes dropped.
        for (int i = 1; i <= 10; i++) block(String.valueOf(20 + i), "1", "1", "1", "1");
        assertEquals(10, recent().getAdapter().getCount());
        assertEquals("30.0", recentRow(0, R.id.txtL));
        assertEquals("21.0", recentRow(9, R.id.txtL));
        press("Clear");
        // Declining the clear leaves the list visible.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, calc.findViewById(R.id.linearRecentCalculations).getVisibility());
    }
}
