/*
 * Serializable holder for metadata about one log upload: user, tag, timestamp, content, size, file
 * name, file path, URL and a free-form remark. Every one of the nine fields has a setter, but only
 * timestamp, content and remark can be read back through this class.
 */
package com.altemex.edu.oraleval.sdk.sep15.bean;

import java.io.Serializable;

public class UploadLogBean implements Serializable {

    /**
     * userId, tag, size, fileName, filePath and url have no getters here, so outside this class
     * they are reached only by serializing the object.
     */
    private String userId;
    private String remark;
    private String tag;
    private long timestamp;
    private String content;
    private long size;
    private String fileName;
    private String filePath;
    private String url;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
