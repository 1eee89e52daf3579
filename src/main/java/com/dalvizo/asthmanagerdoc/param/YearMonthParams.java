/*
 * Request pairing a year-month with a user id; the constructor takes the year-month first, then
 * the user id.
 */
package com.dalvizo.asthmanagerdoc.param;

public class YearMonthParams extends BaseCommonParam {
    
    public String yearMonth;
    public String userId;
    
    public YearMonthParams(String yearMonth, String userId) {
        this.yearMonth = yearMonth;
        this.userId = userId;
    }
}
