/*
 * Withdrawal update request carrying the new amount as a string.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 更新提现
 *
 */

public class UpdataWithdrawParam extends BaseCommonParam {
    public String withdrawBalance;// 提现金额
}
