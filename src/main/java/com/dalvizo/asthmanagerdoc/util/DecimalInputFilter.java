/*
 * Limits an edit field to a non-negative decimal with at most six digits before the point and two
 * after it, and a value of at most 999999.99. filter returns the text that replaces dest[dstart,
 * dend). Returning "" on an insertion rejects it. Returning dest's own slice leaves the text
 * unchanged. Returning the source accepts the edit.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    private Pattern digitPattern;

    public DecimalInputFilter() {
        digitPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String in = source.toString();
        String old = dest.toString();
        if (TextUtils.isEmpty(in)) {
            // On a deletion at the start of text such as "5.25" (one digit, point, up to two
            // decimals), "0" is put in place of the removed digit, giving "0.25" instead of ".25".
            if (dstart == 0) {
                if (old.matches("^[0-9]\\.[0-9]{0,2}")) {
                    return "0";
                }
            }
            return "";
        } else {
            Matcher matcher = digitPattern.matcher(source);
            if (old.contains(".")) {
                if (matcher.matches()) {
                    if (".".equals(in)) {
                        return "";
                    }
                    int index = old.indexOf(".");
                    // Blocks a third decimal. For old "1.25", the point is at index 1, and typing
                    // at the end gives dend 4, and 4-1 = 3 > 2.
                    if (dend - index > 2) {
                        return dest.subSequence(dstart, dend);
                    }
                    // 小数点前6位
                    if (index >= 6 && dstart <= index) {
                        return "";
                    }
                } else {
                    return "";
                }
            } else {
                if (matcher.matches()) {
                    if (TextUtils.isEmpty(old)) {
                        // Typing "." into an empty field produces "0.".
                        if (".".equals(in)) {
                            return "0.";
                        }
                    } else {
                        if (in.equals(".")) {
                            // A point may not be inserted in front of existing digits.
                            if (dstart == 0) {
                                return "";
                            }
                        } else if (!in.equals(".") && !old.contains(".")) {
                            // Without a point, a seventh integer digit is rejected.
                            if (old.length() >= 6) {
                                return "";
                            }
                        }
                    }
                } else {
                    return "";
                }
            }
            // Builds the text as it would look after the edit and parses it. An edit that would
            // push the value above 999999.99 is reverted by returning the replaced slice.
            StringBuilder result = new StringBuilder(old);
            result.replace(dstart, dend, in);
            double d = Double.parseDouble(result.toString());
            if (d > 999999.99) {
                return dest.subSequence(dstart, dend);
            } else {
                return in;
            }
        }
    }
}
