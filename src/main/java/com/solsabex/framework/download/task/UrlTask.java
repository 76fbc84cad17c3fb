package com.solsabex.framework.download.task;

import com.solsabex.framework.download.Task;
import com.solsabex.framework.download.db.DownloadItem;

/** A plain download of the item's url to its local path. */
public class UrlTask extends Task {

    public UrlTask(DownloadItem item) {
        super(item);
    }
}
