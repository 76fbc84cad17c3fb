package com.solsabex.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One SQLite table: a subclass gives its CREATE statement and maps its objects to rows and back.
 */
public abstract class BaseTable {

    private final String tableName;
    private final SQLiteOpenHelper helper;

    public BaseTable(String tableName, SQLiteOpenHelper helper) {
        this.tableName = tableName;
        this.helper = helper;
    }

    public abstract String getCreateSql();

    public abstract Object cursorToObject(Cursor cursor);

    public abstract ContentValues getContentValues(Object object);

    public String getTableName() {
        return tableName;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getCreateSql());
    }

    /** By default a table that an older version lacked is created. */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(getCreateSql());
    }

    public void addColumn(SQLiteDatabase db, String column, String type) {
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column + " " + type);
    }

    public long insert(Object object) {
        return getDatabase().insert(tableName, null, getContentValues(object));
    }

    /** Stores each object of the list as a new row (JoinClassFragment stores the joined classes so). */
    public void insert(List<?> objects) {
        for (Object object : objects) {
            insert(object);
        }
    }

    /**
     * Writes the object over the rows that match; with none, it is stored as a new row (callers
     * such as UserTable.updateUser "update" a user that is not stored yet).
     */
    public int update(Object object, String where, String[] whereArgs) {
        int rows = getDatabase().update(tableName, getContentValues(object), where, whereArgs);
        if (rows == 0) {
            rows = insert(object) == -1 ? 0 : 1;
        }
        return rows;
    }

    public int delete(String where, String[] whereArgs) {
        return getDatabase().delete(tableName, where, whereArgs);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> queryList(String where, String[] whereArgs, String orderBy) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = getDatabase().query(tableName, null, where, whereArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                list.add((T) cursorToObject(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public <T> List<T> queryAll() {
        return queryList(null, null, null);
    }

    /** The first row that matches, or null. */
    public <T> T queryFirst(String where, String[] whereArgs, String orderBy) {
        List<T> list = queryList(where, whereArgs, orderBy);
        return list.isEmpty() ? null : list.get(0);
    }
}
