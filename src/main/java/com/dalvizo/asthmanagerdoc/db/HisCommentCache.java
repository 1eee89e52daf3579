/*
 * Entity mapped to one table row: a nullable Long key, a cacheId string used for lookups, and the
 * cached content text. Callers build new rows with the no-argument constructor, while the DAO uses
 * the three-argument one when reading a cursor.
 */
package com.dalvizo.asthmanagerdoc.db;

public class HisCommentCache {

    /**
     * Null until the row is inserted; the DAO then writes the SQLite row id back here.
     */
    private Long id;

    private String cacheId;

    private String content;

    public HisCommentCache() {
    }

    public HisCommentCache(Long id, String cacheId, String content) {
        this.id = id;
        this.cacheId = cacheId;
        this.content = content;
    }

    public String getCacheId() {
        return cacheId;
    }

    public String getContent() {
        return content;
    }

    public Long getId() {
        return id;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
