/*
 * Connects greenDAO to the single RECORD_PROPERTIES table. It registers the DAO class, creates the
 * table when the open helper first builds the database, and hands out DaoSession objects that
 * share its database and its DAO configuration map.
 */
package com.galsatro.callrecorder.database;

import android.content.Context;
import android.util.Log;

public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * Given to both the open helper and the base class; the helper compares it with the version
     * stored in the database to decide whether to create or upgrade.
     */
    public static final int SCHEMA_VERSION = 1001;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        RecordPropertiesDao.createTable(db, ifNotExists);
    }
    
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false creates the table without IF NOT EXISTS, which expects a fresh
            // database with no such table yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(RecordPropertiesDao.class);
    }

    /**
     * A Session identity scope caches entities for each session, so loading the same row twice
     * gives back the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
