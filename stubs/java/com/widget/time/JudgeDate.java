// Stand-in for the wheel date-picker widget (com.widget.time, not served by any registry): tells whether a text is a date in a given pattern.
package com.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

    /**
     * True when the whole of str is a real date in pattern (e.g. "yyyy-MM-dd HH:mm"); out-of-range
     * fields such as a 13th month or 30 February are refused.
     */
    public static boolean isDate(String str, String pattern) {
        if (str == null || pattern == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return format.parse(str, position) != null && position.getIndex() == str.length();
    }
}
