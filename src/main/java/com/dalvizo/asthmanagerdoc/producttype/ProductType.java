package com.dalvizo.asthmanagerdoc.producttype;

/**
 * 商城商品类型：京东卡、加油卡、手机充值、实物商品。通过 Intent 以 Serializable 传递。
 */
public enum ProductType {
    JD, GAS, PHONE, REAL
}
