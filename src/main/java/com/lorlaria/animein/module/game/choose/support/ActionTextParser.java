/*
 * Turns a string into a SpannableString in which every run between a pair of asterisks is italic
 * and drawn in a half-transparent dark colour. The text itself, asterisks included, is left
 * unchanged. The CharSequence overload converts its input to a String, which drops any spans it
 * had, and delegates here.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mengubah teks berformat *aksi* menjadi italic dan foreground color warna #80111111
 * <p>
 * Contoh:
 * Input : "This is *action* text"
 * Output: "This is *action* text" (tampil italic khusus bagian *action*)
 */
public class ActionTextParser {

    /**
     * The reluctant match pairs asterisks from left to right, so "*a* b *c*" styles "*a*" and
     * "*c*" separately rather than the whole span; an unpaired trailing asterisk stays plain.
     */
    private static final Pattern ACTION_PATTERN = Pattern.compile("\\*(.*?)\\*");

    public static CharSequence parse(CharSequence text) {
        return parse(text == null ? null : text.toString());
    }

    public static CharSequence parse(String text) {
        // Null input returns an empty String, not an empty spannable.
        if (text == null) return "";

        SpannableString result = new SpannableString(text);
        Matcher matcher = ACTION_PATTERN.matcher(text);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end(); // <- SUDAH TERMASUK *...*

            if (start < 0 || end > result.length() || start >= end) continue;

            result.setSpan(
                    new StyleSpan(Typeface.ITALIC),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            result.setSpan(
                    new ForegroundColorSpan(0x80111111),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        return result;
    }
}
