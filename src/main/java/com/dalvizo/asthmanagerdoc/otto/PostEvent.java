package com.dalvizo.asthmanagerdoc.otto;

import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;

/**
 * 事件定义
 */
public class PostEvent {

    /**
     * Set once in the constructor from SharedClientHolder.getInstance() and never reassigned
     * afterwards.
     */
    private com.c.a.b_2 mBus ;

    public PostEvent() {
        mBus = SharedClientHolder.getInstance();
    }

    /**
     * Passes the object straight to mBus.c; null is not checked here.
     */
    public void postObject(Object object) {
        mBus.c(object);
    }

    public void busRegister(Object object) {
        mBus.a(object);
    }

    public void busUnregister(Object object) {
        mBus.b(object);
    }

    //消息回复
    public void MsgReplyPost(String postId) {
        MsgReplyOtto replyOtto = new MsgReplyOtto();
        replyOtto.setPostId(postId);
        mBus.c(replyOtto);
    }

    /**
     * 报告切换日期
     */
    public void reportSwitchDate(String switchDate ,int switchType ,int switchStatus){
        ReportSwitchDateOtto ot = new ReportSwitchDateOtto(switchDate,switchType,switchStatus);
        mBus.c(ot);
    }

    /**
     * 发送刷新事件
     */
    public void refreshPointPost() {
        RefreshPointOtto ot = new RefreshPointOtto();
        mBus.c(ot);
    }

    /**
     * 选择银行
     */
    public void selectBankPost(String bankId , String bankImage , String bankName){
        // Builds a new event on every call; null arguments pass through unchanged.
        BankSelectOtto bankSelectOtto = new BankSelectOtto();
        bankSelectOtto.setBankId(bankId);
        bankSelectOtto.setBankImage(bankImage);
        bankSelectOtto.setBankName(bankName);

        mBus.c(bankSelectOtto);
    }

}
