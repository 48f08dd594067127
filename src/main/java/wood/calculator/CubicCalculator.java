/*
 * Screen that computes cubic volume and price for either rectangular blocks or round logs, showing
 * one of the two input sections at a time. Each calculate handler validates its fields, computes
 * the volume and shows it with the amount. It then saves the result through
 * CalculationRecord.saveRecent and reloads the recent list from preferences with
 * loadRecentCalculations. The radio handlers swap sections and wipe all inputs, and the clear
 * button empties the saved history after a confirmation.
 */
package wood.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.helpers.AppHelper;
import app.helpers.DecimalFormats;
import app.ads.AdActivity;

import java.util.ArrayList;

import logger.wood.seller.R;

public class CubicCalculator extends AdActivity {

    private EditText edLength, edWidth, edThick, edNum, edRate;
    private LinearLayout linearBlockCubic;

    private EditText edLogLength, edLogGirth, edLogNum, edLogRate;
    private LinearLayout linearLogCubic;

    private TextView txtCalculatedCubicFt, txtCalculatedAmount;
    private LinearLayout linearCubicFeetResult;

    private TextView txtCalculateType;
    private ListView listRecentCalculations;
    private LinearLayout linearRecentCalculation;

    /**
     * Clears every field of both sections, so switching calculator type never carries values
     * across.
     */
    private void clearInputs() {
        edLogGirth.setText("");
        edLogLength.setText("");
        edLogNum.setText("");
        edLogRate.setText("");

        edNum.setText("");
        edRate.setText("");

        edLength.setText("");
        edThick.setText("");
        edWidth.setText("");
    }

    /**
     * Clears only the block length and number and hides the result. Width, thickness and rate stay
     * filled for the next piece, and the log section is untouched.
     */
    private void resetForm() {
        linearCubicFeetResult.setVisibility(View.GONE);
        edLength.setText("");
        edNum.setText("");
        edLength.requestFocus();
    }

    private void loadRecentCalculations() {
        try {
            CalculationRecord calculationRecord = new CalculationRecord();
            ArrayList<CalculationRecord> recentRecords = calculationRecord.loadAll(context);
            // INVISIBLE rather than GONE keeps the section's space in the layout. After a clear,
            // the old adapter stays but the section is hidden.
            if (recentRecords.isEmpty()) {
                linearRecentCalculation.setVisibility(View.INVISIBLE);
            } else {
                // A new adapter is set on each reload, so the list shows what saveRecent just
                // wrote, newest first.
                listRecentCalculations.setAdapter(new RecentCalculationAdapter(this, recentRecords));
                linearRecentCalculation.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClickCalculateSingleCubicFeet(View view) {
        // Checks run in order and only the first blank field gets an error per click. The count
        // must parse as a whole number above zero.
        if (AppHelper.isBlank(edLength)) edLength.setError("Enter Length");
        else if (AppHelper.isBlank(edWidth)) edWidth.setError("Enter Width");
        else if (AppHelper.isBlank(edThick)) edThick.setError("Enter Thickness");
        else if (AppHelper.isBlank(edNum)) edNum.setError("Enter Number");
        else if (Integer.parseInt(edNum.getText().toString()) <= 0) {
            edNum.setError("Invalid Number");
        } else {
            double rate;
            // Rate is optional; left blank it is 0, so the amount is 0 while the volume is still
            // shown and saved.
            if (AppHelper.isBlank(edRate)) rate = 0d;
            else rate = Double.parseDouble(edRate.getText().toString());
            double l = Double.parseDouble(edLength.getText().toString());
            double w = Double.parseDouble(edWidth.getText().toString());
            double t = Double.parseDouble(edThick.getText().toString());
            double n = Double.parseDouble(edNum.getText().toString());
            // Example: length 10, width 6, thickness 4 and 2 pieces give 480 / 144, about 3.33.
            double cubicFeet = (l * w * t * n) / 144;
            linearCubicFeetResult.setVisibility(View.VISIBLE);
            txtCalculatedCubicFt.setText(DecimalFormats.FOUR_DECIMAL_FORMAT.format(cubicFeet));
            // The amount and the saved record use the formatted text parsed back, not the raw
            // product, so they agree with the figure on screen.
            double cubic = Double.parseDouble(DecimalFormats.FOUR_DECIMAL_FORMAT.format(cubicFeet));
            txtCalculatedAmount.setText(DecimalFormats.TWO_DECIMAL_FORMAT.format(cubic * rate));
            // Hide Keypad
            View focusedView = getCurrentFocus();
            // getCurrentFocus can be null when no view holds focus, so the keyboard is hidden only
            // when a view has focus.
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
            CalculationRecord calculationRecord = new CalculationRecord(l, w, t, n, cubic, rate);
            // Saving must come before reloading: loadRecentCalculations reads preferences, so the
            // new entry appears only after saveRecent has run.
            calculationRecord.saveRecent(context);
            loadRecentCalculations();
        }
    }

    public void onClickClearRecentCalculations(View view) {
        // Only YES clears the history. NO has no listener and just closes the dialog, as does
        // cancelling it.
        new AlertDialog.Builder(context).setCancelable(true).
                setMessage("Do you want to clear recent calculations?").
                setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            CalculationRecord.clearSaved(context);
                            // Reloading after the clear finds an empty list and hides the recent
                            // section.
                            loadRecentCalculations();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("NO", null).show();
    }

    public void onClickLogCalculate(View view) {
        // Same validation order as the block form: length, then girth, then a whole positive
        // count.
        if (AppHelper.isBlank(edLogLength)) edLogLength.setError("Enter Length");
        else if (AppHelper.isBlank(edLogGirth)) edLogGirth.setError("Enter Girth");
        else if (AppHelper.isBlank(edLogNum)) edLogNum.setError("Enter Number");
        else if (Integer.parseInt(edLogNum.getText().toString()) <= 0) {
            edLogNum.setError("Invalid Number");
        } else {
            double cubicFeet;
            double rate;
            if (AppHelper.isBlank(edLogRate)) rate = 0d;
            else rate = Double.parseDouble(edLogRate.getText().toString());
            double l = Double.parseDouble(edLogLength.getText().toString());
            double g = Double.parseDouble(edLogGirth.getText().toString());
            double n = Double.parseDouble(edLogNum.getText().toString());
            // Example: girth 48, length 10 and one log give 48 × 48 / 144 = 16, then 16 × 10 × 1 /
            // 16 = 10.
            cubicFeet = g * g / 144;
            cubicFeet = cubicFeet * l * n / 16;
            linearCubicFeetResult.setVisibility(View.VISIBLE);
            txtCalculatedCubicFt.setText(DecimalFormats.THREE_DECIMAL_FORMAT.format(cubicFeet));
            // As in the block form, the formatted text is parsed back so that the amount and the
            // saved cubic match the display.
            double cubic = Double.parseDouble(DecimalFormats.THREE_DECIMAL_FORMAT.format(cubicFeet));
            txtCalculatedAmount.setText(DecimalFormats.TWO_DECIMAL_FORMAT.format(cubic * rate));
            // Hide Keypad
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
            // The log constructor leaves width and thickness null and marks the record LOG.
            CalculationRecord calculationRecord = new CalculationRecord(l, g, n, cubic, rate);
            calculationRecord.saveRecent(context);
            loadRecentCalculations();
        }
    }

    public void onClickReset(View view) {
        resetForm();
    }

    public void onClickToggleBlock(View view) {
        // Acting only when the block section is hidden stops a repeat tap on the selected button
        // from wiping the inputs.
        if (linearBlockCubic.getVisibility() == View.GONE) {
            // The heading is built from the tapped button's label, so this handler has to be
            // attached to a RadioButton for the cast to succeed.
            txtCalculateType.setText(((RadioButton) view).getText().toString() + " Calculator");
            clearInputs();
            linearCubicFeetResult.setVisibility(View.GONE);
            linearBlockCubic.setVisibility(View.VISIBLE);
            linearLogCubic.setVisibility(View.GONE);
        }
    }

    public void onClickToggleLog(View view) {
        // Mirror of onClickToggleBlock for the log section.
        if (linearLogCubic.getVisibility() == View.GONE) {
            txtCalculateType.setText(((RadioButton) view).getText().toString() + " Calculator");
            clearInputs();
            linearCubicFeetResult.setVisibility(View.GONE);
            linearBlockCubic.setVisibility(View.GONE);
            linearLogCubic.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cubic_calculator);
        setTitle("Cubic Calculator");
        // Available Fields
        linearLogCubic = findViewById(R.id.linearLogCubic);
        linearBlockCubic = findViewById(R.id.linearBlockCubic);

        txtCalculatedCubicFt = findViewById(R.id.txtCalculatedCubicFt);
        txtCalculatedAmount = findViewById(R.id.txtCalculatedAmount);
        linearCubicFeetResult = findViewById(R.id.linearCubicFeetResult);

        // Log Fields
        edLogLength = findViewById(R.id.edLogLength);
        edLogGirth = findViewById(R.id.edLogGirth);
        edLogNum = findViewById(R.id.edLogNum);
        edLogRate = findViewById(R.id.edLogRate);
        // The result panel starts hidden and appears after the first valid calculation.
        linearCubicFeetResult.setVisibility(View.GONE);

        // Block Fields
        edLength = findViewById(R.id.edLength);
        edWidth = findViewById(R.id.edWidth);
        edThick = findViewById(R.id.edThick);
        edNum = findViewById(R.id.edNum);
        edRate = findViewById(R.id.edRate);
        // Hiding the log section here makes the block calculator the one shown when the screen
        // opens.
        linearLogCubic.setVisibility(View.GONE);

        txtCalculateType = findViewById(R.id.txtCalculateType);

        // Recent Calculations
        listRecentCalculations = findViewById(R.id.listRecentCalculations);
        linearRecentCalculation = findViewById(R.id.linearRecentCalculations);

        // Fills the recent list from preferences before any calculation, or hides it if nothing is
        // saved.
        loadRecentCalculations();
        loadInterstitialAd();
    }
}
