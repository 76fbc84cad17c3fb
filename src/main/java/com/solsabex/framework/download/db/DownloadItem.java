package com.solsabex.framework.download.db;

/** What a download is: which file to fetch, where to keep it, and which kind of task fetches it. */
public class DownloadItem {

    public String taskId;
    public String taskName;
    public String url;
    public String localPath;
    /** The file's name as the server knows it; tasks that verify the file read it. */
    public String resourceName;
}
