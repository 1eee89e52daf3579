/*
 * Key-value cache over HIS_COMMENT_CACHE. Each method queries the rows whose CACHE_ID equals the
 * given id, then deletes, reads or rewrites them through the DAO from the shared session. update
 * works as an upsert: it changes every matching row, or inserts one when none match. query returns
 * the first match's content or an empty string. Because cacheId is not unique, the delete and
 * update methods handle several matches.
 */
package com.dalvizo.asthmanagerdoc.db;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import com.orhanobut.logger.Logger;

public class HisCommentCacheManager {

    private Context mContext;

    private DbManager dbManager;

    private HisCommentCacheDao hisCommentCacheDao;

    public HisCommentCacheManager(Context context) {

        mContext = context;

        // Uses the singleton, so every manager shares one DaoSession and its identity scope.
        dbManager = DbManager.getInstance(mContext);

        hisCommentCacheDao = dbManager.getDaoSession().getHisCommentCacheDao();
    }

    /**
     * 根据规则删除某一条数据
     *
     * @param cacheId
     */
    public void delete(String cacheId) {

        // Deletes each match one by one, so every duplicate of a cacheId is removed. When nothing
        // matches, the call does nothing.
        List<HisCommentCache> caches = hisCommentCacheDao.queryBuilder().where(HisCommentCacheDao.Properties.CacheId.eq(cacheId)).list();

        if (caches != null && caches.size() > 0) {
            for (HisCommentCache hisCommentCache : caches) {
                hisCommentCacheDao.delete(hisCommentCache);
            }
        }
    }

    /**
     * 删除所有数据
     */
    public void deleteAll() {

        hisCommentCacheDao.deleteAll();
    }

    /**
     * 根据规则查询
     *
     * @param cacheId
     */
    public String query(String cacheId) {

        List<HisCommentCache> caches = hisCommentCacheDao.queryBuilder().where(HisCommentCacheDao.Properties.CacheId.eq(cacheId)).list();

        if (caches != null && caches.size() > 0) {
            // Null and empty content both return "", as does no match at all, so callers cannot
            // tell a missing entry from an empty one.
            if (!TextUtils.isEmpty(caches.get(0).getContent())) {
                return caches.get(0).getContent();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 根据规则修改
     *
     * @param cacheId
     * @param cacheStr
     */
    public void update(String cacheId, String cacheStr) {

        // For example, if two rows have cacheId "a", both get the new text. If none match, one row
        // is inserted and its id is logged.
        List<HisCommentCache> caches = hisCommentCacheDao.queryBuilder().where(HisCommentCacheDao.Properties.CacheId.eq(cacheId)).list();

        if (caches != null && caches.size() > 0) {
            for (HisCommentCache hisCommentCache : caches) {
                hisCommentCache.setContent(cacheStr);
                hisCommentCacheDao.update(hisCommentCache);
            }
        } else {
            HisCommentCache hisCommentCache = new HisCommentCache();
            hisCommentCache.setCacheId(cacheId);
            hisCommentCache.setContent(cacheStr);
            // insert returns the SQLite row id, which the DAO also writes into the entity.
            long insertIndex = hisCommentCacheDao.insert(hisCommentCache);
            Logger.d("insertIndex is " + insertIndex);
        }
    }
}
