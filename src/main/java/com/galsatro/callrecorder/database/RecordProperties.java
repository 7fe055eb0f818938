/*
 * A plain holder for one row of RECORD_PROPERTIES. Besides the full constructor it has a
 * no-argument constructor and setters for every field.
 */
package com.galsatro.callrecorder.database;

/**
 * Entity of table "RECORD_PROPERTIES": a recording's path and its properties as JSON.
 */
public class RecordProperties {
    /**
     * Left null for a row not yet stored, as Recording.saveProperties does when it writes a row
     * through insertOrReplace.
     */
    private Long id;
    private String path;
    private String data;

    public RecordProperties() {
    }

    public RecordProperties(Long id, String path, String data) {
        this.id = id;
        this.path = path;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
