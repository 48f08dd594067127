/*
 * Exercises AddWoodDetails. The form saves a wood with log and block prices and answers bad input
 * with toasts, and each row in the list can be edited or deleted after a confirmation dialog.
 * Results are checked both on screen and in WoodPriceStore through saved(), so each test shows
 * what actually reached the store. save() types all three fields, presses Save and returns the
 * latest toast text.
 */
package wood.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static support.TestApp.press;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.db.WoodPriceStore;
import logger.wood.seller.R;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class WoodPricesTest {
    private AddWoodDetails screen;

    @Before
    public void setUp() {
        TestApp.fresh();
        screen = Robolectric.buildActivity(AddWoodDetails.class).setup().get();
    }

    private List<WoodDetail> saved() {
        return new WoodPriceStore(screen).getAllWoodPrices();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String save(String name, String log, String block) {
        type(R.id.edWoodName, name);
        type(R.id.edLogAmount, log);
        type(R.id.edBlockAmount, block);
        press(screen, "Save");
        return ShadowToast.getTextOfLatestToast();
    }

    private View row(int i) {
        // The adapter builds row views fresh, so each call reads the list's current data.
        ListView list = screen.findViewById(R.id.EnterPays_atomPaysList);
        return list.getAdapter().getView(i, null, list);
    }

    private void confirm() {
        // The positive button alone applies a pending edit or delete; idling runs what it posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addListEditAndDeleteAWood() {
        // The name is stored trimmed and the form is cleared after saving. Prices keep their typed
        // text, so "2.50" stays "2.50".
        assertEquals("Saved", save(" Teak ", "100", "2.50"));
        assertEquals("", ((EditText) screen.findViewById(R.id.edWoodName)).getText().toString());
        View row = row(0);
        assertEquals("Teak", ((EditText) row.findViewById(R.id.atomPay_name)).getText().toString());
        assertEquals("2.50", ((EditText) row.findViewById(R.id.edBlockCustom)).getText().toString());

        ((EditText) row.findViewById(R.id.atomPay_name)).setText("Sal");
        ((EditText) row.findViewById(R.id.edLogCustom)).setText("120");
        // Saving a row only asks first. The store changes after confirm, and only the edited name
        // and log price; the block price is still "2.50".
        row.findViewById(R.id.imageBtnSaveCustom).performClick();
        confirm();
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        WoodDetail wood = saved().get(0);
        assertEquals("Sal", wood.getWoodName());
        assertEquals("120", wood.getLogAmount());
        assertEquals("2.50", wood.getBlockAmount());

        // A confirmed delete empties both the store and the list.
        row(0).findViewById(R.id.atomPay_removePay).performClick();
        confirm();
        assertEquals(0, saved().size());
        assertEquals(0, ((ListView) screen.findViewById(R.id.EnterPays_atomPaysList)).getAdapter().getCount());
    }

    @Test
    public void blankZeroNegativeAndNonNumberPricesAreRefused() {
        // A name of spaces counts as empty. 0 and -1 get the same zero message, and text that is
        // not a number gets its own.
        assertEquals("Please fill all the fields", save("  ", "100", "200"));
        assertEquals("Please fill all the fields", save("Teak", "100", ""));
        assertEquals("Zero not allowed", save("Teak", "0", "200"));
        assertEquals("Zero not allowed", save("Teak", "100", "-1"));
        assertEquals("Please enter valid number", save("Teak", "abc", "200"));
        assertEquals(0, saved().size());
        // A refused save leaves the typed name in the form.
        assertEquals("Teak", ((EditText) screen.findViewById(R.id.edWoodName)).getText().toString());
    }

    @Test
    public void rowEditIsRefusedWhenInvalidAndKeptOutOfTheStoreUntilConfirmed() {
        save("Teak", "100", "200");
        View row = row(0);
        EditText block = row.findViewById(R.id.edBlockCustom);
        // Reset so the null check below proves the refused edits opened no confirmation dialog.
        ShadowAlertDialog.reset();
        block.setText("0");
        row.findViewById(R.id.imageBtnSaveCustom).performClick();
        // Row edits use the same validation messages as the form.
        assertEquals("Zero not allowed", ShadowToast.getTextOfLatestToast());
        block.setText("x");
        row.findViewById(R.id.imageBtnSaveCustom).performClick();
        assertEquals("Please enter valid number", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        block.setText("300");
        row.findViewById(R.id.imageBtnSaveCustom).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Declining both the edit and the delete leaves the store at one wood with block price
        // "200".
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        row.findViewById(R.id.atomPay_removePay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("200", saved().get(0).getBlockAmount());
        assertEquals(1, saved().size());
    }
}
