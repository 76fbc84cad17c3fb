/*
 * Describes one upload: a type, a file path or data block, and a random UUID id set at
 * construction that cancel matches against.
 */
package com.cyvorio.base.service.upload;

import java.io.File;
import java.util.UUID;

public class UploadTask {

    private String taskId = "";
    private int type = 1;

    /**
     * 文件路径，当上传文件时需要设置此项
     */
    public String filePath;

    /**
     * 数据块，当上传数据时需要设置此项
     */
    public byte[] data;

    public UploadTask(int type, String path) {
        this.type = type;
        this.filePath = path;
        taskId = UUID.randomUUID().toString();
    }

    public String getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    /**
     * Reports empty only when there is no existing file at filePath and no data, so a path to a
     * missing file counts as empty.
     */
    public boolean isEmpty() {

        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                return false;
            }
        }

        if (data != null) {
            return false;
        }

        return true;
    }
}
