/*
 * Holds a day flag and a night flag for one entry, both as strings.
 */
package com.dalvizo.asthmanagerdoc.data.chart;

/**
 * 总体用药数据 实体类
 */
public class TotalMedicineList {

    public String dayFlag;

    public String nightFlag;
}
