/*
 * greenDAO master for schema version 1. It registers the single HisCommentCacheDao, creates or
 * drops that DAO's table, and hands out DaoSession objects built from the shared config map.
 * OpenHelper opens the database at version 1 and builds the tables when the file is first created.
 * DevOpenHelper instead drops and rebuilds everything on any upgrade, which deletes all stored
 * rows. Build a DaoMaster from an open database, then call newSession to reach the DAOs.
 */
package com.dalvizo.asthmanagerdoc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Only one table exists, so any new entity's createTable call must be added here and its
        // dropTable call added to dropAllTables.
        HisCommentCacheDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        HisCommentCacheDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The framework compares the fixed version 1 with the version stored in the database
            // file to decide whether onUpgrade runs.
            super(context, name, factory, 1);
        }

        /** Creation callback: creates all tables. */
        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // Passing false makes CREATE TABLE fail if the table already exists. That is
            // acceptable here because onCreate runs for a new database or right after every table
            // is dropped.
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
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Uses IF EXISTS so a missing table doesn't abort the upgrade, then recreates the
            // tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface and delegates to the
        // other constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // Version 1 matches OpenHelper. registerDaoClass builds the DaoConfig that each new
        // DaoSession later clones.
        super(db, 1);
        registerDaoClass(HisCommentCacheDao.class);
    }

    public DaoSession newSession() {
        // The Session identity scope caches entities per session, so loading the same key twice in
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
