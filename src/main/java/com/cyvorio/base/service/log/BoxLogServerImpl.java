package com.cyvorio.base.service.log;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.service.BaseService;
import com.cyvorio.base.service.log.db.LogTable;

import org.json.JSONObject;

import java.util.Map;

/**
 * The client log service ("srv_log"): keeps each event with the user, app type and source the
 * app gives, in the {@link LogTable} of the app's database.
 */
public abstract class BoxLogServerImpl implements BaseService {

    private static final String TAG = "BoxLog";

    public abstract String getUserId();

    public abstract String getSecurityKey();

    public abstract String getAppType();

    public abstract String getSource();

    /**
     * Keeps one event; false when the app has no log table.
     */
    public boolean logEvent(String eventId, Map<String, String> params) {
        LogTable table = DataBaseManager.getDataBaseManager().getTable(LogTable.class);
        if (table == null) {
            return false;
        }
        try {
            JSONObject row = new JSONObject();
            row.put("eventId", eventId);
            row.put("userId", getUserId());
            row.put("appType", getAppType());
            row.put("source", getSource());
            row.put("params", params == null ? "{}" : new JSONObject(params).toString());
            row.put("time", System.currentTimeMillis());
            return table.insert(row) >= 0;
        } catch (Exception e) {
            LogUtil.error(TAG, "log " + eventId, e);
            return false;
        }
    }

    @Override
    public void releaseAll() {
    }
}
