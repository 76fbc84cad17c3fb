package com.cyvorio.base.service.log;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.BaseService;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.log.db.LogTable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The client log service ("srv_log"): keeps each event with the user, app type and source the
 * app gives, in the {@link LogTable} of the app's database, and sends the kept events to the log
 * server ({@link #getLogUrl}) on the network IO handler, with the app's security key; the events
 * the server took are dropped from the table, the others wait for the next send.
 */
public abstract class BoxLogServerImpl implements BaseService {

    private static final String TAG = "BoxLog";

    private final AtomicBoolean sending = new AtomicBoolean(false);

    public abstract String getUserId();

    public abstract String getSecurityKey();

    public abstract String getAppType();

    public abstract String getSource();

    /** The address the kept events are posted to. */
    public abstract String getLogUrl();

    /**
     * Keeps one event and starts sending the kept ones; false when the app has no log table.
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
            boolean kept = table.insert(row) >= 0;
            sendLogs(table);
            return kept;
        } catch (Exception e) {
            LogUtil.error(TAG, "log " + eventId, e);
            return false;
        }
    }

    /** One send at a time: the events kept meanwhile go with the next one. */
    private void sendLogs(final LogTable table) {
        if (sending.getAndSet(true)) {
            return;
        }
        ((IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network")).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<JSONObject> rows = table.queryAll();
                    long last = 0;
                    for (JSONObject row : rows) {
                        last = Math.max(last, row.optLong("_id"));
                    }
                    if (!rows.isEmpty()) {
                        JSONObject body = new JSONObject().put("securityKey", getSecurityKey())
                                .put("userId", getUserId()).put("appType", getAppType()).put("source", getSource())
                                .put("list", new JSONArray(rows));
                        if (new DataAcquirer<BaseObject>().post(getLogUrl(), body.toString(), new BaseObject()).isAvailable()) {
                            table.delete("_id <= ?", new String[]{String.valueOf(last)});
                        }
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, "send", e);
                }
                sending.set(false);
            }
        });
    }

    @Override
    public void releaseAll() {
    }
}
