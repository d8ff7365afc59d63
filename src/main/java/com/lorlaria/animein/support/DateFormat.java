/*
 * Rewrites a year-month-day string, showing a 0000 year as ???? and 00 in month or day as ??;
 * input that cannot be split gives "-".
 */
package com.lorlaria.animein.support;

public class DateFormat {

    public static String simple(String oDate) {
        try {
            // Coba split
            String[] s = oDate.split("-");
            return s[0].replace("0000", "????") + "-" +
                            s[1].replace("00", "??") + "-" +
                            s[2].replace("00", "??");
        } catch (Exception e) {
            return "-";
        }
    }
}
