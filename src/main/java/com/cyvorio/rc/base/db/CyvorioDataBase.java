/*
 * Declares the app database file cyvorio.db at schema version 13 and registers the user, class and
 * log tables with the framework helper. The log table is registered as an anonymous subclass with
 * its own upgrade rule.
 */
package com.cyvorio.rc.base.db;

import com.solsabex.framework.database.BaseDataBaseHelper;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.log.db.LogTable;
import com.cyvorio.rc.commons.database.tables.UserTable;

import android.database.sqlite.SQLiteDatabase;

public class CyvorioDataBase extends BaseDataBaseHelper {

	public CyvorioDataBase() {
		super(BaseApp.getAppContext(), "cyvorio.db", 13, 0);
	}

	@Override
	public void createTables(DataBaseHelper dbHelper) {
		addTable(UserTable.class, new UserTable(dbHelper));
		addTable(ClassInfoTable.class, new ClassInfoTable(dbHelper));
		addTable(LogTable.class, new LogTable(dbHelper) {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Replaces the inherited upgrade without calling it. From version 5 on, the
				// table's create statement is simply executed again.
				if (newVersion >= 5)
					db.execSQL(getCreateSql());
			}
		});
	}

}
