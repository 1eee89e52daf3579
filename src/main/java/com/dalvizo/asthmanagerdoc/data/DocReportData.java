package com.dalvizo.asthmanagerdoc.data;

import java.util.List;

/**
 * Statistic fields are Strings; distributions are NameValue lists and time series are
 * LineChartList lists, so each kind has one shape.
 */
public class DocReportData extends CommonData{

	public String ageStatistics;//年龄分布X
	public String sldUserCount;//绑定量子肺活量的人数
	
	public String userAchieveDay;//入组时间达到xx天xx %
	public String thirtyDayCollect;//30日收录数？
	
	
	
	
	public List<NameValue> lastActList;//最近6个月ACT分布
	/**
	 * dayFourteen through dayNinety are separate String fields, not a list keyed by day count.
	 */
	public String dayFourteen;//14日收录数？
	public String dayThirty;//30日收录数？
	public String daySixty;//60日收录数？
	public String dayNinety;//90日收录数？
	public List<LineChartList> recordPefList;//7,//录入pef

	public String actStatistics;//"总act情况 0-7分",
	public String everyWeekYJYAddPatient;//本周新增移家园病人 X
	public String everyWeekSldAddPatient;//本周新增病人“  X
	
	public String yjyDetailUrl;//详情
	
	public List<NameValue> userAgeList;//名字结构一样
	public List<NameValue> bindYjyEveryWeekList;
	public List<NameValue> bindSldEveryWeekList;
	public String yjyUserCount;//"X人"
	
	public List<LineChartList> symptomList;//8,//病征信息
	public List<LineChartList> studyList;//6,//学习信息
	public List<LineChartList> managementList;//9,//管理信息
	public List<NameValue> userSexList;
	public List<NameValue> userAreaList;
	public String sexStatistics;//性别分布图
	public String areaStatistics;//区域分布
	public List<LineChartList> communicationList;//12,//沟通信息
	public List<LineChartList> useMedicineList;//10,//用药信息
	
}
