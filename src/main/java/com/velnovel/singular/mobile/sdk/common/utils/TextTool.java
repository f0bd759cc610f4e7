/*
 * Supplies shared InputFilter arrays for Android text fields. emojiFilters drops any insertion
 * that contains a character in the listed ranges, and decimalFilters keeps input to at most two
 * digits after the dot and six characters in all.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextTool {

	private static final String TAG = "TextTool";
	
	private static final String EMOJI_FORMAT = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]";
	
	public static InputFilter emojiFilter = new InputFilter() {

		Pattern emoji = Pattern.compile(EMOJI_FORMAT, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
				int dend) {
			// The whole source is matched, not just start..end, and one match drops the entire
			// insertion; returning null keeps the insertion unchanged.
			Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
			return null;
		}
		
	};
	
	public static InputFilter[] emojiFilters = {emojiFilter};
	
	private static final int DECIMAL_DIGITS = 2; // 限定小数位数
	
	private static InputFilter lengthFilter = new InputFilter(){   
        
        @Override  
        public CharSequence filter(CharSequence source, int start, int end,  
                Spanned dest, int dstart, int dend) {
        	
        	// A leading dot typed into an empty field becomes "0.".
        	if (dest.length() == 0 && source.equals(".")) {
        	    return "0.";
        	}
            
        	String dstr = dest.toString();   
            // "12." splits to ["12"], so no limit applies yet. Once two digits follow the dot,
            // further input after the dot is refused.
            String[] strings = dstr.split("\\.");   
            if(strings.length > 1){   
                String dotValue = strings[1];  
                // Only inserts after the dot are refused: with dest "3.14", typing at position 4
                // returns "", while typing at position 0 is allowed.
                if (dotValue.length() == DECIMAL_DIGITS && dstart > dstr.indexOf('.')) { 
                	return "";  
                }  
            }   
            return null;   
        }   
    };
    
    public static InputFilter[] decimalFilters = {
    	lengthFilter,
    	new InputFilter.LengthFilter(6)
    };
}
