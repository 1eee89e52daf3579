package com.dalvizo.asthmanagerdoc.db;

import java.util.Map;

import org.a.a.b.d_2;
import org.a.a.c_2;

public class DaoSession extends c_2 {  
  
    private final HisCommentCacheDao hisCommentCacheDao;
  
    private final org.a.a.c.a_2 hisCommentCacheDaoConfig;
  
    public DaoSession(org.a.a.a.a_2 db, d_2 type, Map<Class<? extends org.a.a.a_2<?, ?>>,org.a.a.c.a_2> daoConfigMap) {
        super(db);  
  
        // The map must hold an entry for HisCommentCacheDao.class. Otherwise the get returns null
        // and this line throws a NullPointerException.
        hisCommentCacheDaoConfig = daoConfigMap.get(HisCommentCacheDao.class).a();
        hisCommentCacheDaoConfig.a(type);
  
        hisCommentCacheDao = new HisCommentCacheDao(hisCommentCacheDaoConfig, this);
  
        registerDao(HisCommentCache.class, hisCommentCacheDao);
    }
  
    public HisCommentCacheDao getHisCommentCacheDao() {  
        return hisCommentCacheDao;
    }  
  
 }
