/*
 * Withdrawal request that adds the amount, kept as a string, to the common fields.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 提交申请提现
 *
 */

public class ApplyWithdrawParam extends BaseCommonParam {
    public String withdrawBalance;// 提现金额
}
