/*
 * Shared DecimalFormat patterns that always print two, four or three fraction digits, padding with
 * zeros.
 */
package app.helpers;

import java.text.DecimalFormat;

public class DecimalFormats {
    public static final DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("0.00");
    public static final DecimalFormat FOUR_DECIMAL_FORMAT = new DecimalFormat("0.0000");
    public static final DecimalFormat THREE_DECIMAL_FORMAT = new DecimalFormat("0.000");
}
