/*
 * Bus event holding updated bank card details in public fields, which the constructor fills all at
 * once without checking any of them.
 */
package com.dalvizo.asthmanagerdoc.otto;

/**
 * 更新银行卡
 */

public class EditBnakInfoOtto {

    public String personId;//开户人
    public String bankCard;
    public String bankName;//开户行
    public String bankId;
    public String bankImg;
    public String bankRemark;//备注

    /**
     * Arguments are stored in the order declared; passing two String arguments in the wrong order
     * still compiles.
     */
    public EditBnakInfoOtto(String personId, String bankCard, String bankName, String bankId, String bankImg, String bankRemark){
        this.personId = personId;
        this.bankCard = bankCard;
        this.bankName = bankName;
        this.bankId = bankId;
        this.bankImg = bankImg;
        this.bankRemark = bankRemark;
    }


}
