/*
 * Request parameters for creating a mall order, as public string fields: user and product ids,
 * receiver name, phone and address, remark, recharge phone, order id and product type.
 */
package com.dalvizo.asthmanagerdoc.param;

public class CreateOrderParams extends BaseCommonParam{

    //用户ID
    public String userId;

    //产品ID
    public String productId;
    
    //收货人姓名
    public String receiveName;
    
    //收货人电话
    public String receivePhone;
    
    //收货人地址
    public String receiveAddr;
    
    //用户备注
    public String orderRemark;
    
    //充值电话
    public String rechargePhone;
    
    //订单ID
    public String orderId;
    
    /**
     * 产品类型
     */
    public String productType;
}
