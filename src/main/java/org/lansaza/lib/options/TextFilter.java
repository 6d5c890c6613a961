/*
 * Applies a set of text transformations to a string in a fixed order, whatever order the set was
 * built in, and labels each filter for display. apply runs number-to-words first and Roman
 * numerals last, so each step sees the output of the step before it.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.text.TextUtils;

import java.util.EnumSet;
import java.util.Locale;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.StringUtils;
import org.lansaza.time.text.LocalizedText;
import org.lansaza.time.text.RomanNumerals;

/**
 * Text filter
 */
public enum TextFilter implements LabelProvider {
    /**
     * Convert to lowercase
     */
    LO,
    /**
     * Convert to uppercase
     */
    UP,
    /**
     * Convert numbers to words
     */
    N2W,
    /**
     * Capitalize words
     */
    CAP,
    /**
     * Trim text and remove all spaces
     */
    NS,
    /**
     * Reverse text
     */
    REV,
    /**
     * Format numbers in text
     */
    NF,
    /**
     * Convert to roman numbers
     */
    ROMAN;

    /**
     * Empty filters return the input untouched, even null. With any filter set, a null or empty
     * input becomes "".
     */
    public static String apply(EnumSet<TextFilter> filters, String input, Locale locale) {
        if (filters.isEmpty()) {
            return input;
        }
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        if (filters.contains(N2W)) {
            input = LocalizedText.localizeNumberWords(locale.getLanguage(), input);
        }
        if (filters.contains(UP)) {
            input = input.toUpperCase(locale);
        }
        // Runs after UP, so when both are set the text ends up lowercase.
        if (filters.contains(LO)) {
            input = input.toLowerCase(locale);
        }
        if (filters.contains(CAP)) {
            input = StringUtils.capitalize(input);
        }
        if (filters.contains(NS)) {
            // Only runs of plain spaces are removed here; trim then strips the remaining leading
            // and trailing whitespace.
            input = input.replaceAll(" +", "").trim();
        }
        if (filters.contains(REV)) {
            // Runs after CAP, so "ab cd" with CAP and REV becomes "dC bA".
            input = new StringBuilder(input).reverse().toString();
        }
        if (filters.contains(NF)) {
            input = LocalizedText.localizeNumbers(locale, input);
        }
        if (filters.contains(ROMAN)) {
            input = RomanNumerals.toRoman(input);
        }
        return input;
    }

    @Override
    public String label(Context ctx) {
        return EnumUtils.getEnumLabel(ctx, this);
    }
}
