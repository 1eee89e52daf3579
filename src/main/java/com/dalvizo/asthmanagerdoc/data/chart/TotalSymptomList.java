package com.dalvizo.asthmanagerdoc.data.chart;

/**
 * 总体症状数据
 */
public class TotalSymptomList {

    //咳嗽

    public String cough;

    //喘息

    public String wheeze;

    //影响睡眠

    public String wake;

    //急诊

    public String emergencies;
}
