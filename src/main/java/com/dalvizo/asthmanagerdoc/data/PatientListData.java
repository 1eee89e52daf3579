package com.dalvizo.asthmanagerdoc.data;

/**
 * isNew marks newly bound patients; createTime stays a String.
 */
public class PatientListData {

	public String userId;// 用户ID
	public String avatar;// 头像
	public String nickname;// 昵称
	public String fullname;// 姓名
	public String age;// 年龄
	public String gender;// 1 男 2 女
	public String isNew;// 是否为新绑入的病人
	public String userType;// 用户类型
	public String createTime;
}
