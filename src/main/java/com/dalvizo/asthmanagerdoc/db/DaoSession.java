/*
 * Per-session container for HisCommentCacheDao. It clones the master's DaoConfig for that DAO and
 * applies the chosen identity scope to the clone. It then registers the DAO so generic session
 * calls for HisCommentCache entities reach it.
 */
package com.dalvizo.asthmanagerdoc.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {  
  
    private final HisCommentCacheDao hisCommentCacheDao;
  
    private final DaoConfig hisCommentCacheDaoConfig;
  
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>,DaoConfig> daoConfigMap) {
        super(db);  
  
        // Cloning keeps the identity scope private to this session. If HisCommentCacheDao was
        // never registered in the master, get returns null and clone throws a
        // NullPointerException.
        hisCommentCacheDaoConfig = daoConfigMap.get(HisCommentCacheDao.class).clone();
        hisCommentCacheDaoConfig.initIdentityScope(type);
  
        hisCommentCacheDao = new HisCommentCacheDao(hisCommentCacheDaoConfig, this);
  
        registerDao(HisCommentCache.class, hisCommentCacheDao);
    }
  
    public HisCommentCacheDao getHisCommentCacheDao() {  
        return hisCommentCacheDao;
    }  
  
 }
