/*
 * Date helpers: the number of days in a month, pattern-to-pattern reformatting passed on to
 * AppUtils, and formatting epoch millis with a pattern.
 */
package com.dalvizo.asthmanagerdoc.util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DateUtils {
    // 算出某年, 某月有多少天
    public static int daysInMonth(int year, int month) {
        // Months are 1-based. Any month not in either list falls through to the February rule,
        // including out-of-range values such as 0 or 13.
        String[] months31 = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months30 = {"4", "6", "9", "11"};

        List<String> list31 = Arrays.asList(months31);
        List<String> list30 = Arrays.asList(months30);
        if (list31.contains(String.valueOf(month))) {
            return 31;
        } else if (list30.contains(String.valueOf(month))) {
            return 30;
        } else if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            return 29;
        } else {
            return 28;
        }
    }

    /**
     * 将 inPattern 格式的日期字符串转换为 outPattern 格式，解析失败时原样返回
     */
    public static String reformatDate(String inPattern, String outPattern, String rawStr) {
        return AppUtils.reformatDate(inPattern, outPattern, rawStr);
    }

    /**
     * 按 pattern 格式化毫秒时间，例如 format(System.currentTimeMillis(), "yyyy-MM")
     */
    public static String format(long millis, String pattern) {
        // Creates a new SimpleDateFormat on each call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
