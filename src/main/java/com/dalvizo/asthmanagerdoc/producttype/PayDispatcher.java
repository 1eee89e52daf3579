/*
 * Maps product types to the server's type codes and back, using two mirror-image chains of
 * comparisons so that codes read from the server and codes sent when creating an order share one
 * table. A single shared instance is made lazily, and getInstance is synchronized so concurrent
 * first calls still create only one. Neither lookup keeps state: getProductType("3") gives GAS and
 * getTypeCode(GAS) gives "3".
 */
package com.dalvizo.asthmanagerdoc.producttype;

import android.content.Context;

/**
 * 商品类型与服务端类型编码之间的转换："1" 京东卡，"2" 手机充值，"3" 加油卡，"4" 实物商品。
 */
public class PayDispatcher {

    private static PayDispatcher instance;

    private PayDispatcher() {
    }

    public static synchronized PayDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new PayDispatcher();
        }
        return instance;
    }

    /**
     * 未知编码返回 null
     */
    public ProductType getProductType(String code) {
        // equals is called on the literal, so a null code falls through every branch to null
        // instead of throwing.
        if ("1".equals(code)) {
            return ProductType.JD;
        } else if ("2".equals(code)) {
            return ProductType.PHONE;
        } else if ("3".equals(code)) {
            return ProductType.GAS;
        } else if ("4".equals(code)) {
            return ProductType.REAL;
        }
        return null;
    }

    /**
     * 创建订单时的 payType / 商品类型编码；null 返回 ""
     */
    public String getTypeCode(ProductType type) {
        if (type == ProductType.JD) {
            return "1";
        } else if (type == ProductType.PHONE) {
            return "2";
        } else if (type == ProductType.GAS) {
            return "3";
        } else if (type == ProductType.REAL) {
            return "4";
        }
        return "";
    }
}
