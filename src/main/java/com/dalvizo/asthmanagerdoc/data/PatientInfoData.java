package com.dalvizo.asthmanagerdoc.data;

/**
 * The gender codes 1 and 2 match PatientListData.gender.
 */
public class PatientInfoData {

	public String fullname;//姓名,
	public String avatar;//头像
	public String gender;//  1 男 2 女,
	public String age;//年龄,
	public String account;//账号
	public String remarkName;//备注名
	/**
	 * Split on the slashes to get year, month and day.
	 */
	public String patiTime;//配药时间,      //年月日,中间用斜线隔开
	public String orgName;//所属组织机构名称
	public String weight;//体重
	public String height;//身高
	public String hasNewVideo;//是否有新上传的视频
	public String videoNum;//视频的个数
	public String doctorRemark;
}
