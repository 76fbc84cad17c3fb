package com.cyvorio.rc.commons.widgets;

import android.text.TextUtils;

import com.solsabex.framework.database.DataBaseManager;
import com.cyvorio.rc.commons.database.bean.ListenDownloadItem;
import com.cyvorio.rc.commons.database.tables.ListenDownloadTable;

import java.io.File;

/**
 * Finds the downloaded audio of a listening section in the listen download table.
 */
public class ListenDownloadManager {

    /**
     * The file the logged-in user downloaded for this section, or null when there is no row or the
     * file is gone.
     */
    public static String getLocalPath(String sectionId) {
        ListenDownloadTable table = DataBaseManager.getDataBaseManager().getTable(ListenDownloadTable.class);
        ListenDownloadItem item = table.findBySectionId(sectionId);
        if (item == null || TextUtils.isEmpty(item.localPath) || !new File(item.localPath).exists()) {
            return null;
        }
        return item.localPath;
    }
}
