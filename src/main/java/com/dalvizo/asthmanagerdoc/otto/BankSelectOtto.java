/*
 * Bus event describing a chosen bank. PostEvent.selectBankPost builds one with the no-argument
 * constructor, fills the id, image and name through the setters, and then posts it.
 */
package com.dalvizo.asthmanagerdoc.otto;

/**
 * 选择银行事件
 */

public class BankSelectOtto {

    private String bankId;
    private String bankImage;
    private String bankName;

    /**
     * All three fields stay null until their setters run.
     */
    public BankSelectOtto(){

    }

    public String getBankId() {
        return bankId;
    }

    public String getBankImage() {
        return bankImage;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankImage(String bankImage) {
        this.bankImage = bankImage;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
