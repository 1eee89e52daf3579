package com.dalvizo.asthmanagerdoc.util;

import java.util.Arrays;
import java.util.List;

public class DateUtils {
    // 算出某年, 某月有多少天
    public static int daysInMonth(int year, int month) {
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
}
