/*
 * Stores one row per homework id with an integer flag for whether an upgrade notice is shown, and
 * maps rows to HomeworkItem through the BaseTable hooks. getCreateSql defines the two columns, and
 * fromCursor and toContentValues convert each row in both directions.
 */
package com.cyvorio.rc.commons.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.database.BaseTable;
import com.cyvorio.rc.commons.database.bean.HomeworkItem;

/**
 * 作业升级提示状态表
 * 
 * 
 */
public class HomeworkTable extends BaseTable {
	/**
	 * Being the varchar primary key, each homework id can appear in only one row.
	 */
	public static final String COLUMN_HOMEWORK_ID = "HOMEWORK_ID";

	public static final String COLUMN_IS_SHOW_UPGRADE = "IS_SHOW_UPGRADE";

	public static final String TABLE_NAME = "homework";

	public HomeworkTable(SQLiteOpenHelper helper) {
		super(TABLE_NAME, helper);
	}

	@Override
	public String getCreateSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append("(").append(COLUMN_HOMEWORK_ID).append(" varchar")
				.append(" primary key").append(",")
				.append(COLUMN_IS_SHOW_UPGRADE).append(" integer");

		sql.append(")");
		return sql.toString();
	}

	@Override
	public Object cursorToObject(Cursor c) {
		return fromCursor(c);
	}

	@Override
	public ContentValues getContentValues(Object base) {
		return toContentValues((HomeworkItem) base);
	}

	/**
	 * HOMEWORK_ID goes into HomeworkItem.text and IS_SHOW_UPGRADE into HomeworkItem.count;
	 * toContentValues below writes them back the same way.
	 */
	public HomeworkItem fromCursor(Cursor c) {
		HomeworkItem infoItem = new HomeworkItem();
		infoItem.text = c.getString(c.getColumnIndexOrThrow(COLUMN_HOMEWORK_ID));
		infoItem.count = c.getInt(c.getColumnIndexOrThrow(COLUMN_IS_SHOW_UPGRADE));

		return infoItem;
	}

	public ContentValues toContentValues(HomeworkItem infoItem) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_HOMEWORK_ID, infoItem.text);
		values.put(COLUMN_IS_SHOW_UPGRADE, infoItem.count);

		return values;
	}
}
