package com.lorlaria.animein.resource.tool;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Number texts for labels: short counts (1.2K, 3.4M) and prices with dot thousands (15.000).
 */
public final class NumberFormat {

    private NumberFormat() {}

    /** 999 stays "999", 1250 becomes "1.2K", 2000000 "2M" (one decimal, cut, not rounded). */
    public static String formatK(int number) {
        if (number < 1000) return String.valueOf(number);
        if (number < 1000000) return shorten(number / 100, "K");
        return shorten(number / 100000, "M");
    }

    /** A text that is not a whole number is returned as it is. */
    public static String formatK(String number) {
        try {
            return formatK(Integer.parseInt(number.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return number;
        }
    }

    /** "15000.0" becomes "15.000"; a text that is not a number is returned as it is. */
    public static String getFormat(String number) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
            return new DecimalFormat("#,##0", symbols).format(Double.parseDouble(number));
        } catch (NumberFormatException | NullPointerException e) {
            return number;
        }
    }

    private static String shorten(int tenths, String unit) {
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10)) + unit;
    }
}
