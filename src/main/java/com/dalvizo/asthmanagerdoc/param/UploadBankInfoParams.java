package com.dalvizo.asthmanagerdoc.param;

/**
 * 上传银行卡信息
 *
 */

public class UploadBankInfoParams extends BaseCommonParam {
    /**
     * Numbers are held as strings, so leading zeros are kept; nothing is validated here.
     */
    public String bankCard;//  银行卡号
    public String bankId;  //银行编码
    public String bankName;//  所属银行
    public String bankUserName;//  开户人姓名
    public String idCard;//  身份证号
    public String withdrawRemark;//  备注
    
}
