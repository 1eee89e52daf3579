/*
 * Runs once per process before any activity, setting up image loading, push messaging, the
 * database singleton and logcat logging so later screens can use them without their own setup.
 */
package com.dalvizo.asthmanagerdoc;

import android.app.Application;

import com.dalvizo.asthmanagerdoc.db.DbManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用启动时初始化各页面需要的组件：Fresco 图片加载、推送客户端、数据库（以应用 Context 创建 DbManager 单例）、日志输出到 logcat。
 */
public class DocApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        JPushInterface.init(this);
        // Called only to create the singleton with this context; the returned instance is not kept
        // here.
        DbManager.getInstance(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
