package com.dalvizo.asthmanagerdoc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.a.a.a.d_2;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends org.a.a.b_2 {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.a.a.a.a_2 db, boolean ifNotExists) {
        HisCommentCacheDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.a.a.a.a_2 db, boolean ifExists) {
        HisCommentCacheDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends org.a.a.a.b_2 {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Schema version 1 here must match the version passed in the DaoMaster constructor.
            super(context, name, factory, 1);
        }

        /** Creation callback: creates all tables. */
        @Override
        public void a(org.a.a.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // Passing false gives a plain CREATE TABLE, which fails if the table already exists.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /** Upgrade callback: drops and recreates all tables. */
        @Override
        public void a(org.a.a.a.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS, then recreates. Any version change loses all cached comments.
            dropAllTables(db, true);
            a(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new d_2(db));
    }

    public DaoMaster(org.a.a.a.a_2 db) {
        super(db, 1);
        // Each new DAO must be registered here and also added to createAllTables and
        // dropAllTables.
        a(HisCommentCacheDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(a, org.a.a.b.d_2.Session, c);
    }
}
