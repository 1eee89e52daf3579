/*
 * Monthly record holding a date string and numeric month, status and year; unlike the requests
 * around it, it does not extend BaseCommonParam.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 每月记录
 *
 */

public class RecordMonthParams {
    public String date;
    public int month;
    public int status;
    public int year;
}
