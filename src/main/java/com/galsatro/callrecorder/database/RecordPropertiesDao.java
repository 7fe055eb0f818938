/*
 * Maps RecordProperties entities to the RECORD_PROPERTIES table for greenDAO, with columns _id,
 * PATH and DATA and PATH kept unique. greenDAO calls the bind methods to fill insert and update
 * statements and the read methods to rebuild entities from cursor rows starting at a column
 * offset. After an insert it calls updateKeyAfterInsert to store the new row id. Property
 * ordinals, bind positions and cursor offsets must all follow the same column order.
 */
package com.galsatro.callrecorder.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "RECORD_PROPERTIES".
 */
public class RecordPropertiesDao extends AbstractDao<RecordProperties, Long> {

    public static final String TABLENAME = "RECORD_PROPERTIES";

    /**
     * Properties of entity RecordProperties.
     */
    public static class Properties {
        /**
         * The ordinal is the column position that readEntity uses, and true marks this property as
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }


    public RecordPropertiesDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists set, both the table and the index statement do nothing on a database
        // that already has them.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_PROPERTIES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT NOT NULL ," + // 1: path
                "\"DATA\" TEXT NOT NULL );"); // 2: data
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RECORD_PROPERTIES_PATH_DESC ON \"RECORD_PROPERTIES\"" +
                " (\"PATH\" DESC);");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordProperties entity) {
        // Clearing first matters because statements are reused. When the id is null, its slot
        // stays unbound (NULL), so SQLite assigns a new row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both columns are NOT NULL in the table, so an entity needs a path and data before it is
        // saved.
        stmt.bindString(2, entity.getPath());
        stmt.bindString(3, entity.getData());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordProperties entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPath());
        stmt.bindString(3, entity.getData());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets greenDAO read this entity from joined rows where its columns do not
        // start at index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecordProperties readEntity(Cursor cursor, int offset) {
        RecordProperties entity = new RecordProperties();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, RecordProperties entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.getString(offset + 1));
        entity.setData(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RecordProperties entity, long rowId) {
        // Writes the SQLite row id back into the entity so later updates and deletes target the
        // same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecordProperties entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override
    public boolean hasKey(RecordProperties entity) {
        // An entity without an id counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
