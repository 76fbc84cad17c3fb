/*
 * SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when its stored version is
 * below the one given. Both hand the call on to each table of the owning BaseDataBaseHelper, in
 * the order the tables were added.
 */
package com.solsabex.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens the SQLite file of a {@link BaseDataBaseHelper} and creates or upgrades its tables. */
public class DataBaseHelper extends SQLiteOpenHelper {

    private final BaseDataBaseHelper dataBase;

    public DataBaseHelper(Context context, String name, int version, BaseDataBaseHelper dataBase) {
        // No cursor factory is given, so the default cursors are used.
        super(context, name, null, version);
        this.dataBase = dataBase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BaseTable table : dataBase.getTables()) {
            table.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (BaseTable table : dataBase.getTables()) {
            table.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
