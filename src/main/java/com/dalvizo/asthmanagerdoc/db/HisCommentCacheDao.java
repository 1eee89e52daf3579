/*
 * Maps HisCommentCache objects to the HIS_COMMENT_CACHE table for greenDAO. Static methods create
 * or drop the table, the two bindValues methods copy fields into statement slots, and the read
 * methods rebuild entities from cursor columns. The column order is fixed as _id, CACHE_ID,
 * CONTENT, and the Properties ordinals, bind slots and cursor offsets all follow it. After an
 * insert the generated row id is written back to the entity, and hasKey and getKey then use it to
 * tell stored rows from new ones.
 */
package com.dalvizo.asthmanagerdoc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 历史评论缓存 数据访问类
 */
public class HisCommentCacheDao extends org.greenrobot.greendao.AbstractDao<HisCommentCache, Long> {

    public static final String TABLENAME = "HIS_COMMENT_CACHE";

    /**
     * Properties of entity HisCommentCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Ordinal 0, with the primary-key flag set, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");

        /**
         * CacheId is the column HisCommentCacheManager filters on. It has no unique constraint, so
         * several rows may share one value.
         */
        public final static Property CacheId = new Property(1, String.class, "cacheId", false, "CACHE_ID");

        /**
         * The cache content.
         */
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
    }

    public HisCommentCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false it fails instead.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id an alias of the SQLite row id, so inserting a row with no
        // bound id lets SQLite assign the next one.
        db.execSQL("CREATE TABLE " + constraint + "\"HIS_COMMENT_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CACHE_ID\" TEXT," + // 1: cacheId
                "\"CONTENT\" TEXT);"); // 2: content
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HIS_COMMENT_CACHE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HisCommentCache entity) {
        // Clearing first means any slot skipped below for a null field is NULL, not a value left
        // over from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        // Bind slots are 1-based, so column 0 binds at slot 1. A null id leaves slot 1 NULL, and
        // SQLite chooses the id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cacheId = entity.getCacheId();
        if (cacheId != null) {
            stmt.bindString(2, cacheId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HisCommentCache entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's DatabaseStatement wrapper.
        // Keep both methods in step when columns change.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cacheId = entity.getCacheId();
        if (cacheId != null) {
            stmt.bindString(2, cacheId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, for example 0 for a plain
        // query, so the key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public HisCommentCache readEntity(Cursor cursor, int offset) {
        // isNull keeps SQL NULL as Java null rather than a default value; columns are read in the
        // order id, cacheId, content.
        HisCommentCache entity = new HisCommentCache( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cacheId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(HisCommentCache entity, long rowId) {
        // rowId is the id SQLite assigned. Storing it makes hasKey true, so later update or delete
        // calls can find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(HisCommentCache entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, HisCommentCache entity, int offset) {
        // Refills an existing entity in place, using the same column order as the readEntity that
        // builds a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCacheId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public boolean hasKey(HisCommentCache entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls, which HisCommentCacheManager.update relies on.
        return true;
    }
}
