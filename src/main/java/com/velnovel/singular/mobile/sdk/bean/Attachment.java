package com.velnovel.singular.mobile.sdk.bean;

/**
 * A message attachment: the server file (id, name, blob path, size) and, for one being sent or
 * already downloaded, its local path.
 */
public class Attachment {

    private Long fileId;
    private String fileName;
    private String filePath;
    private long fileSize;
    private String fileLocalePath;

    public Attachment() {
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileLocalePath() {
        return fileLocalePath;
    }

    public void setFileLocalePath(String fileLocalePath) {
        this.fileLocalePath = fileLocalePath;
    }
}
