package com.dalvizo.asthmanagerdoc.data;

/**
 * Full detail of one doctor-mall order as returned by the server. Every value, including money,
 * points and the yes/no payment flags, is a string. Callers must parse them before any arithmetic
 * or comparison.
 */
public class DoctorMallDetailData extends CommonData {

	/**
	 * 主键id
	 */
	public String id;
	
	/**
	 * 兑换产品的名称
	 */
	public String productName;
	
	/**
	 * 收货人姓名
	 */
	public String receiveName;
	
	/**
	 * 收货人地址
	 */
	public String receiveAddr;
	
	/**
	 * 收货人手机号
	 */
	public String receivePhone;
	
	/**
	 * 用户备注
	 */
	public String orderRemark;
	
	/**
	 * 物流运输
	 */
	public String orderExpress;
	
	/**
	 * 物流单号
	 */
	public String orderExpressNo;
	
	/**
	 * 产品的小图
	 */
	public String orderSmallPicture;
	
	/**
	 * 订单状态
	 */
	public String orderStatus;
	
	/**
	 * 卡号
	 */
	public String cardNumber;
	
	/**
	 * 密码
	 */
	public String cardPassword;
	
	/**
	 * 过期时间
	 */
	public String cardExpireTime;
	
	/**
	 * 原始金额
	 */
	public String originalMoney;
	
	/**
	 * 支付金额
	 */
	public String payMoney;
	
	/**
	 * 兑换价格
	 */
	public String productMoney;
	
	/**
	 * 创建时间
	 */
	public String createTime;
	
	/**
	 * 修改时间
	 */
	public String updateTime;
	
	/**
	 * 医生积分
	 */
	public String doctorPoint;
	
	/**
	 * 医生余额
	 */
	public String doctorBalance;
	
	/**
	 * 是否使用了支付宝或者微信
	 */
	public String useAliPayOrWx;
	
	/**
	 * 是否可以支付宝支付
	 */
	public String canAlipay;
	
	/**
	 * 是否可以微信支付
	 */
	public String canWx;
	
	/**
	 * 是否使用余额支付
	 */
	public String useBalance;
	
	/**
	 * 是否使用积分支付
	 */
	public String usePoint;
	
	/**
	 * 支付积分
	 */
	public String payPoint;
	
	/**
	 * 支付余额
	 */
	public String payBalance;
	
	/**
	 * 产品类型
	 */
	public String productType;
	
	/**
	 * 充值手机号
	 */
	public String rechargePhone;
}
