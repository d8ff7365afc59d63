package com.lorlaria.animein.resource.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The short counts that the profile screens show (views, likes, contributions). */
public class NumberFormatTest {

    @Test
    public void formatKShortensCountsAndKeepsOtherText() {
        assertEquals("999", NumberFormat.formatK(999));
        assertEquals("1K", NumberFormat.formatK(1000));
        assertEquals("1.2K", NumberFormat.formatK(1299));
        assertEquals("2.5M", NumberFormat.formatK("2500000"));
        assertEquals("-", NumberFormat.formatK("-"));
    }
}
