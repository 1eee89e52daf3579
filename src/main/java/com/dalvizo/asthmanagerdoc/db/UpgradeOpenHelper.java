/*
 * Replaces the parent's drop-and-recreate upgrade with one that leaves every table and row in
 * place. For version 1 it only logs.
 */
package com.dalvizo.asthmanagerdoc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UpgradeOpenHelper extends DaoMaster.DevOpenHelper {

    public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
        super(context, name, factory);
    }

    // 升级回调：不删除已有的表
    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "my Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // Only oldVersion 1 has a case, and it is empty, so an upgrade from version 1 leaves the
        // schema unchanged.
        if (oldVersion != newVersion) {
            switch (oldVersion) {
                case 1:
                    break;
            }
        }
    }
}
