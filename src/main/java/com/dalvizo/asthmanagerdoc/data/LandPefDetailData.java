package com.dalvizo.asthmanagerdoc.data;

import java.util.List;

/**
 * The limits and predictions are Strings; parse pefMax, pefMin and pefPredict before charting
 * them.
 */
public class LandPefDetailData extends CommonData {

	public String pefDeviceType;//"4gqinhua", 空|（公版） 4gqinhua stm32 synwish tangzhi pf_h1
    public String pefMax;
    public String pefMin;//54,//pef最小值
    public String pefPredict;//pef预测值
    public String fev1Max;//fev1最大值
    public String fev1Min;//fev1最小值
    public String fev1Predict;//fev1预测值
    public List<LandPefDataList> dataList;//数据列表
  
}
