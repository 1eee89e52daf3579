package com.dalvizo.asthmanagerdoc.data;

/**
 * Declares its own errorCode and errorMsg instead of extending CommonData; both are missing after
 * a successful login.
 */
public class LoginData{
	

	/**
	 * Both welcome flags treat only "1" as show.
	 */
	public String showWelcomePage;//是否显示欢迎页 1:表示显示，其他值为不显示
	public String showWelcome;//是否显示欢迎页 1:表示显示，其他值为不显示
	public String errorCode;//登录成功不返回这个字段
	public String errorMsg;//登录成功不返回这个字段
	
	
	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 姓名 真实姓名  没有是null
	 */
	public String account;
	/**
	 * 昵称 昵称 没有是null
	 */
	public String nickname;
	/**
	 * 酬金（元）
	 */
	public String balance;
	/**
	 * 头像 图片url
	 */
	public String avatar;
	/**
	 * 个性签名 没有是null
	 */
	public String docIntroduction;
	/**
	 * 电子邮箱 没有是null
	 */
	public String email;
	/**
	 * -1 待审核 -2 未通过 1 审核ok 0 yigui
	 */
	public String doctorStatus;

	public String remarkName;

	public String bankCard;

	public String bankName;

	public String docWorth;

	public String idCard;

	public String cityName;

	public String provinceName;

	public String doctorTitle;

	public String doctorType;//0:资讯，1:学习

	public String orgName;//机构

	public String department;

	public String orgId;

	public String tipButton;//1：显示，其他关闭
}
