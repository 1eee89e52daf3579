/*
 * Wraps the Otto bus obtained from SharedClientHolder so callers can register, unregister and post
 * through one object. Each post helper builds a single event object from its arguments and hands
 * it to that bus, where subscribers registered via busRegister receive it. A subscriber only gets
 * events posted after it has been registered.
 */
package com.dalvizo.asthmanagerdoc.otto;

import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;

/**
 * 事件定义
 */
public class PostEvent {

    /**
     * Fetched from SharedClientHolder in the constructor and never replaced afterwards.
     */
    private com.squareup.otto.Bus mBus ;

    public PostEvent() {
        mBus = SharedClientHolder.getInstance();
    }

    /**
     * Passes the object straight to mBus.post; null is not checked here.
     */
    public void postObject(Object object) {
        mBus.post(object);
    }

    /**
     * Otto scans the object for subscriber methods at this call; later unregister it with the same
     * object.
     */
    public void busRegister(Object object) {
        mBus.register(object);
    }

    public void busUnregister(Object object) {
        mBus.unregister(object);
    }

    //消息回复
    public void MsgReplyPost(String postId) {
        // A fresh MsgReplyOtto is built for each call and carries only the post id.
        MsgReplyOtto replyOtto = new MsgReplyOtto();
        replyOtto.setPostId(postId);
        mBus.post(replyOtto);
    }

    /**
     * 报告切换日期
     */
    public void reportSwitchDate(String switchDate ,int switchType ,int switchStatus){
        // Date, type and status travel together in one event, so a subscriber receives them as one
        // set.
        ReportSwitchDateOtto ot = new ReportSwitchDateOtto(switchDate,switchType,switchStatus);
        mBus.post(ot);
    }

    /**
     * 发送刷新事件
     */
    public void refreshPointPost() {
        // The new event has no data; subscribers react to its type alone.
        RefreshPointOtto ot = new RefreshPointOtto();
        mBus.post(ot);
    }

    /**
     * 选择银行
     */
    public void selectBankPost(String bankId , String bankImage , String bankName){
        // All three setters run before the post, because Otto hands the event to subscribers
        // during mBus.post.
        BankSelectOtto bankSelectOtto = new BankSelectOtto();
        bankSelectOtto.setBankId(bankId);
        bankSelectOtto.setBankImage(bankImage);
        bankSelectOtto.setBankName(bankName);

        mBus.post(bankSelectOtto);
    }

}
