/*
 * Plain data object for one FILE_INFO row, with ten nullable fields and no session or relations of
 * its own. FileInfoDao copies it to and from the table, and History links to one of these rows
 * through its fileId.
 */
package com.velnovel.singular.mobile.database.greendao;

/**
 * Entity mapped to table "FILE_INFO".
 */
public class FileInfo {

    /**
     * Null until inserted; FileInfoDao.updateKeyAfterInsert then sets it to the new row id.
     */
    private Long id;
    private Long userId;
    private Long fileWebId;
    private String name;
    private String path;
    private String url;
    private Long size;
    /**
     * Integer here, bound with bindLong and read back with getInt by FileInfoDao.
     */
    private Integer type;
    private String createTime;
    /**
     * Kept as a Long, unlike createTime, which is stored as text.
     */
    private Long lastUseTime;

    public FileInfo() {
    }

    /**
     * Argument order follows the column order FileInfoDao.readEntity reads from the cursor, so the
     * two must change together.
     */
    public FileInfo(Long id, Long userId, Long fileWebId, String name, String path, String url, Long size, Integer type, String createTime, Long lastUseTime) {
        this.id = id;
        this.userId = userId;
        this.fileWebId = fileWebId;
        this.name = name;
        this.path = path;
        this.url = url;
        this.size = size;
        this.type = type;
        this.createTime = createTime;
        this.lastUseTime = lastUseTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getFileWebId() {
        return fileWebId;
    }

    public void setFileWebId(Long fileWebId) {
        this.fileWebId = fileWebId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(Long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

}
