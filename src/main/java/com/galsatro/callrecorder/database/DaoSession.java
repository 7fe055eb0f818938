/*
 * Holds one RecordPropertiesDao built from a clone of the master's config, so each session has its
 * own identity scope.
 */
package com.galsatro.callrecorder.database;

import java.util.Map;

public class DaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    private final RecordPropertiesDao recordPropertiesDao;

    private final org.greenrobot.greendao.internal.DaoConfig recordPropertiesDaoConfig;

    public DaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>,
            org.greenrobot.greendao.internal.DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the shared config in the master's map. If
        // the DAO was never registered, get returns null and this line throws
        // NullPointerException.
        recordPropertiesDaoConfig = daoConfigMap.get(RecordPropertiesDao.class).clone();
        recordPropertiesDaoConfig.initIdentityScope(type);

        recordPropertiesDao = new RecordPropertiesDao(recordPropertiesDaoConfig, this);

        registerDao(RecordProperties.class, recordPropertiesDao);
    }
    
    public RecordPropertiesDao getRecordPropertiesDao() {
        return recordPropertiesDao;
    }

}
