/*
 * Handles push broadcasts delivered through JPush and routes them into the app. When a
 * notification arrives while the app is in the foreground, the "pushId" from its JSON extras is
 * posted on the shared event bus as a received event. When the user opens a notification, that id
 * is parsed as an integer and passed to openPushTarget. openPushTarget either posts an open event
 * to the running UI or launches MainActivity with the id. The remaining JPush actions are matched
 * but do nothing.
 */
package com.dalvizo.asthmanagerdoc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.dalvizo.asthmanagerdoc.otto.PushNotifiOpenOtto;
import com.dalvizo.asthmanagerdoc.otto.PushNotifiyReceivedOtto;
import com.dalvizo.asthmanagerdoc.ui.MainActivity;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Only the listed push ids lead anywhere, and any other id falls through the switch untouched.
     * If the app is in the foreground, the id reaches the current screen through the event bus.
     * Otherwise MainActivity is started with the id in the "pushId" extra.
     */
    private void openPushTarget(Context context,int pushId,String pusshContent){
        switch (pushId){
            case 19:
            case 13:
            case 14:
            case 15:
            case 40033:
            case 40044:
            case 30030:
            case 30031:
            case 40049:
            case 40055:
            case 40060:
            case 40075:{
                if (AppUtils.isAppInForeground(context)){
                    PushNotifiOpenOtto otto = new PushNotifiOpenOtto();
                    otto.setPushId(pushId);
                    SharedClientHolder.getInstance().post(otto);
                }else {
                    Intent it = new Intent(context, MainActivity.class);
                    it.putExtra("pushId",pushId);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This call replaces the flags set just above, so the intent carries both
                    // flags. NEW_TASK is required when starting an activity from a receiver
                    // context, and CLEAR_TOP drops activities stacked above an existing
                    // MainActivity.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(it);
                }
                break;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            if (AppUtils.isAppInForeground(context))
            {
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Logger.d("ACTION_NOTIFICATION_RECEIVED------------" + extras);
                // If the extras are missing, are not JSON or lack "pushId", the exception is
                // swallowed and the event is still posted, with an empty id.
                String pushId = "";
                try {
                    JSONObject object = new JSONObject(extras);
                    pushId = object.getString("pushId");
                }
                catch (Exception e){

                }
                PushNotifiyReceivedOtto otto = new PushNotifiyReceivedOtto();
                otto.setPushId(pushId);
                SharedClientHolder.getInstance().post(otto);
            }


        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Logger.d("extras ---------------- " + extras);

            try
            {
                JSONObject json = new JSONObject(extras);
                String pushId = json.getString("pushId");
                // An empty id skips navigation. A non-numeric id throws NumberFormatException,
                // which the catch below logs, so nothing opens.
                if (!TextUtils.isEmpty(pushId)) {
                    int id = Integer.parseInt(pushId);
                    openPushTarget(context,id,"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

        } else {

        }
    }

}
