package com.velnovel.singular.mobile.common.fileselector;

/**
 * One entry of the file selector list: the parent directory, a directory or a file (type is one
 * of the FileSelectorUtils.FILE_TYPE_* tags). Only files carry an extension.
 */
public class FileSelectorBean {

    private String name;
    private String path;
    private int type;
    private String extension;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
