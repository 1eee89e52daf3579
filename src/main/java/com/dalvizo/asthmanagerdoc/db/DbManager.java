/*
 * Holds one app-wide greenDAO stack: an open helper for the database file, a DaoMaster on its
 * writable database, and one DaoSession. The constructor builds all three eagerly, and the private
 * fields are never cleared, so the getters' null checks only return the existing objects. Obtain
 * it through getInstance; the Context given by the first caller is kept for the life of the
 * singleton.
 */
package com.dalvizo.asthmanagerdoc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 得到数据库的增删改查类
 */

public class DbManager {

    private Context mContext;
    private DaoMaster.DevOpenHelper devOpenHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    public static DbManager mInstance;

    public DbManager(Context context) {
        mContext = context;
        // UpgradeOpenHelper keeps existing tables when the version changes, unlike its
        // DevOpenHelper parent.
        devOpenHelper = new UpgradeOpenHelper(mContext, "asthma_doc_db", null);
        mDaoMaster = new DaoMaster(getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
    }

    public static DbManager getInstance(Context context) {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner check stops a thread that waited on the lock from building a second instance.
        if (mInstance == null) {
            synchronized (DbManager.class) {
                if (mInstance == null) {
                    mInstance = new DbManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取可写数据库
     */
    private SQLiteDatabase getWritableDatabase() {
        if (devOpenHelper == null) {
            devOpenHelper = new DaoMaster.DevOpenHelper(mContext, "asthma_doc_db", null);
        }
        // Opening the writable database may create the file, and it runs onCreate or onUpgrade
        // when the stored version differs from 1.
        return devOpenHelper.getWritableDatabase();
    }

    public DaoMaster getDaoMaster() {
        if (mDaoMaster == null) {
            mDaoMaster = new DaoMaster(getWritableDatabase());
        }
        return mDaoMaster;
    }

    public DaoSession getDaoSession() {
        if (mDaoSession == null) {
            mDaoSession = getDaoMaster().newSession();
        }
        return mDaoSession;
    }
}
