/*
 * Holds input-filter arrays for text fields: one drops any input that contains emoji-range
 * characters, the other keeps numeric input to two decimal places and six characters in total.
 */
package com.velnovel.singular.mobile.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextTool {
    private static final String TAG = "TextTool";


    /**
     * Two surrogate-pair ranges plus the BMP block U+2600 to U+27FF.
     */
    private static final String EMOJI_FORMAT = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]";
    public static InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile(EMOJI_FORMAT,
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Searches the whole source rather than start to end; a match rejects the entire
            // insertion, while null keeps it unchanged.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };
    public static InputFilter[] emojiFilters = {emojiFilter};

    private static final int DECIMAL_DIGITS = 2;
    private static InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Typing "." into an empty field inserts "0." instead.
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }
            String dValue = dest.toString();
            // For "12.34" this gives ["12", "34"]; for "12." the trailing empty part is dropped,
            // leaving one element, so no check is made.
            String[] splitArray = dValue.split("\\.");
            // Once the text already has two digits after the dot, every insertion is rejected,
            // when the cursor is after the dot.
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                // With "12.34", inserting at position 5 (after the dot at index 2) is rejected,
                // while inserting at position 1 is allowed.
                if (dotValue.length() == DECIMAL_DIGITS && dstart > dValue.indexOf('.')) {
                    return "";
                }
            }
            return null;
        }
    };
    /**
     * LengthFilter(6) caps the whole text, so "123.45" is the longest value with two decimals.
     */
    public static InputFilter[] decimalFilters = {lengthFilter, new InputFilter.LengthFilter(6)};
}
