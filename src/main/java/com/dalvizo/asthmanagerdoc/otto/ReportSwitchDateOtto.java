/*
 * Immutable event for a report month switch: the constructor fixes the date string together with
 * its year and month, and only getters read them back.
 */
package com.dalvizo.asthmanagerdoc.otto;

/**
 * reportSwitchDate 发送的报告月份切换事件：日期 "yyyy-MM" 及其年、月
 */
public class ReportSwitchDateOtto {

    private String date;

    private int year;

    private int month;

    public ReportSwitchDateOtto(String date, int year, int month) {
        this.date = date;
        this.year = year;
        this.month = month;
    }

    public String getDate() {
        return date;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
