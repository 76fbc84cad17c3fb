/*
 * Stores waiting client log events in SQLite. getContentValues turns an event JSON object into a
 * row, and cursorToObject turns a row back into JSON with the same keys plus _id, so writing and
 * reading share one set of names.
 */
package com.cyvorio.base.service.log.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client log events waiting to be sent: one row per event, with the user, the app and the
 * event's parameters as JSON. Rows are read and written as JSON objects with the column names
 * as keys.
 */
public class LogTable extends BaseTable {

    public static final String TABLE_NAME = "client_log";

    public LogTable(DataBaseHelper helper) {
        super(TABLE_NAME, helper);
    }

    @Override
    public String getCreateSql() {
        // AUTOINCREMENT keeps each new _id above all earlier ones, including deleted ones, so ids
        // follow insertion order. Under SQLite's affinity rules the type name "long" gives the
        // time column numeric affinity.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id integer primary key autoincrement,"
                + "eventId varchar,userId varchar,appType varchar,source varchar,params text,time long)";
    }

    @Override
    public Object cursorToObject(Cursor cursor) {
        JSONObject row = new JSONObject();
        try {
            // getColumnIndexOrThrow throws when a column is missing, so the query must select all
            // seven columns.
            row.put("_id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            row.put("eventId", cursor.getString(cursor.getColumnIndexOrThrow("eventId")));
            row.put("userId", cursor.getString(cursor.getColumnIndexOrThrow("userId")));
            row.put("appType", cursor.getString(cursor.getColumnIndexOrThrow("appType")));
            row.put("source", cursor.getString(cursor.getColumnIndexOrThrow("source")));
            row.put("params", cursor.getString(cursor.getColumnIndexOrThrow("params")));
            row.put("time", cursor.getLong(cursor.getColumnIndexOrThrow("time")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return row;
    }

    @Override
    public ContentValues getContentValues(Object object) {
        JSONObject row = (JSONObject) object;
        ContentValues values = new ContentValues();
        // _id is left out so SQLite assigns it. A missing key is stored as "" in the text columns
        // and as 0 in time, the fallbacks of optString and optLong.
        values.put("eventId", row.optString("eventId"));
        values.put("userId", row.optString("userId"));
        values.put("appType", row.optString("appType"));
        values.put("source", row.optString("source"));
        values.put("params", row.optString("params"));
        values.put("time", row.optLong("time"));
        return values;
    }
}
