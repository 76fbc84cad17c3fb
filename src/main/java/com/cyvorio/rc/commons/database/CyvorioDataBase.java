/*
 * Defines the app's SQLite database "cyvorio.db" at schema version 7 and registers each table
 * helper through addTable. Tables added in later schema versions override onUpgrade to run their
 * own create statement once the target version reaches the one that introduced them.
 */
package com.cyvorio.rc.commons.database;

import android.database.sqlite.SQLiteDatabase;

import com.solsabex.framework.database.BaseDataBaseHelper;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.log.db.LogTable;
import com.cyvorio.rc.commons.database.tables.ClassInfoTable;
import com.cyvorio.rc.commons.database.tables.HomeworkTable;
import com.cyvorio.rc.commons.database.tables.ListenDownloadTable;
import com.cyvorio.rc.commons.database.tables.SectionTable;
import com.cyvorio.rc.commons.database.tables.UserTable;

/**
 * 数据库
 */
public class CyvorioDataBase extends BaseDataBaseHelper {

    /**
     * Opens "cyvorio.db" at schema version 7. Raise the version when adding a table so existing
     * installs run the upgrade hooks below.
     */
    public CyvorioDataBase() {
        super(BaseApp.getAppContext(), "cyvorio.db", 7, 0);
    }

    @Override
    public void createTables(DataBaseHelper helper) {
        // UserTable and ClassInfoTable are registered without an override, so their upgrade
        // behaviour is whatever their classes define.
        addTable(UserTable.class, new UserTable(helper));
        addTable(ClassInfoTable.class, new ClassInfoTable(helper));
        addTable(LogTable.class, new LogTable(helper) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only newVersion is tested, so this runs on every upgrade whose target is 5 or
                // above, including upgrades from versions that already had the table.
                if (newVersion >= 5) {
                    db.execSQL(getCreateSql());
                }

            }
        });
        addTable(SectionTable.class, new SectionTable(helper) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // SectionTable and ListenDownloadTable both belong to version 6 and use the same
                // newVersion-only test.
                if (newVersion >= 6) {
                    db.execSQL(getCreateSql());
                }

            }
        });
        addTable(ListenDownloadTable.class, new ListenDownloadTable(helper) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (newVersion >= 6) {
                    db.execSQL(getCreateSql());
                }

            }
        });

        addTable(HomeworkTable.class, new HomeworkTable(helper) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // HomeworkTable matches the current version 7; a further table would need a higher
                // number both here and in the constructor.
                if (newVersion >= 7) {
                    db.execSQL(getCreateSql());
                }
            }
        });
    }
}
