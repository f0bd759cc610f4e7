/*
 * Describes one file known to the file server, with plain get and set for each field except
 * status, which has only a setter. A record's FileInfo is created with just its web id, owner and
 * type set; the rest stays empty until filled by callers.
 */
package com.velnovel.singular.mobile.sdk.file;

/**
 * A file on the file server: local name and path, the blob name (url), its web id, size, type
 * (1 picture, 2 raw .cm, 3 attachment, 5 zipped measurement) and owner.
 */
public class FileInfo {

    /**
     * Boxed so a file not yet on the server can hold null.
     */
    private Long fileWebId;
    private String name;
    private String path;
    private String url;
    /**
     * Primitive, so an unset size reads as 0.
     */
    private long size;
    /**
     * Defaults to 0, which is none of the listed type codes.
     */
    private int type;
    private String createTime;
    /**
     * The owner's id, copied from the record when built by RecordBean.jsonToRecordBean.
     */
    private long userId;
    /**
     * Written through setStatus only; no getter reads it here.
     */
    private int status;

    public FileInfo() {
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
