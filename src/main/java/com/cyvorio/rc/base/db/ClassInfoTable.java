/*
 * Maps ClassInfoItem objects to rows of HOME_CLASS_TABLE and back, using one set of column names
 * across the create statement, the upgrade steps and both converters. getCreateSql gives the full
 * schema for a new database, while onUpgrade adds the columns that older schemas lack. replaceAll
 * swaps the whole table contents inside one transaction, and findByClassId reads a single row by
 * class id. Insert, delete, queryFirst and the database handle come from BaseTable. pkAddTime has
 * no column, so items read back always have it at 0.
 */
package com.cyvorio.rc.base.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;

import java.util.List;

import android.database.sqlite.SQLiteDatabase;

public class ClassInfoTable extends BaseTable {

	public ClassInfoTable(DataBaseHelper dbHelper) {
		super("HOME_CLASS_TABLE", dbHelper);
	}

	@Override
	public String getCreateSql() {
		// Every column named here must also be added in onUpgrade, or upgraded databases will lack
		// it and cursorToObject will throw.
		return "CREATE TABLE IF NOT EXISTS " + "HOME_CLASS_TABLE" + "(_id integer primary key "
		        + ",classid varchar,classcode varchar,teachername varchar,classname varchar,headphoto varchar,"
		        + "studentCount integer,has_new_block integer,enable_classpk integer,schoolname varchar,createtime long," +
		        "is_block_switch varchar,president varchar,is_president varchar)";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		// The version checks are not exclusive, so they run in sequence. A database at version 1
		// passes both checks and receives all nine added columns, while one at version 2 gets only
		// the last four.
		if (oldVersion < 2) {
			addColumn(db, "headphoto", "varchar");
			addColumn(db, "schoolname", "varchar");
			addColumn(db, "createtime", "long");
			addColumn(db, "is_block_switch", "varchar");
			addColumn(db, "is_president", "varchar");
		}
		if(oldVersion < 3){
			addColumn(db,"studentCount","integer");
			addColumn(db,"president","varchar");
			addColumn(db,"has_new_block","integer");
			addColumn(db, "enable_classpk", "integer");
		}
	}

	@Override
	public ClassInfoItem cursorToObject(Cursor cursor) {
		ClassInfoItem homeClassItem = new ClassInfoItem();
		// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
		// cursor, so queries must select every column read here.
		homeClassItem.classId = cursor.getString(cursor.getColumnIndexOrThrow("classid"));
		homeClassItem.className = cursor.getString(cursor.getColumnIndexOrThrow("classname"));
		homeClassItem.classCode = cursor.getString(cursor.getColumnIndexOrThrow("classcode"));
		homeClassItem.teacherName = cursor.getString(cursor.getColumnIndexOrThrow("teachername"));
		homeClassItem.headPhoto = cursor.getString(cursor.getColumnIndexOrThrow("headphoto"));
		homeClassItem.studentCount = cursor.getInt(cursor.getColumnIndexOrThrow("studentCount"));
		homeClassItem.schoolName = cursor.getString(cursor.getColumnIndexOrThrow("schoolname"));
		homeClassItem.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("createtime"));
		// The is_block_switch column stores openClassPk.
		homeClassItem.openClassPk = cursor.getString(cursor.getColumnIndexOrThrow("is_block_switch"));
		homeClassItem.isPresident = cursor.getString(cursor.getColumnIndexOrThrow("is_president"));
		homeClassItem.president = cursor.getString(cursor.getColumnIndexOrThrow("president"));
		homeClassItem.hasNewBlock = cursor.getInt(cursor.getColumnIndexOrThrow("has_new_block"));
		homeClassItem.enableClassPk = cursor.getInt(cursor.getColumnIndexOrThrow("enable_classpk"));
		return homeClassItem;
	}

	// Untyped entry point used by the base table.
	@Override
	public ContentValues getContentValues(Object o) {
		// Throws ClassCastException for anything that is not a ClassInfoItem.
		return toContentValues((ClassInfoItem) o);
	}

	public ContentValues toContentValues(ClassInfoItem homeClassItem) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("classid", homeClassItem.classId);
		contentValues.put("classname", homeClassItem.className);
		contentValues.put("classcode", homeClassItem.classCode);
		contentValues.put("teachername", homeClassItem.teacherName);
		contentValues.put("headphoto", homeClassItem.headPhoto);
		contentValues.put("studentCount", homeClassItem.studentCount);
		contentValues.put("schoolname", homeClassItem.schoolName);
		contentValues.put("createtime", homeClassItem.createTime);
		contentValues.put("is_block_switch", homeClassItem.openClassPk);
		contentValues.put("is_president", homeClassItem.isPresident);
		contentValues.put("president", homeClassItem.president);
		contentValues.put("has_new_block", homeClassItem.hasNewBlock);
		contentValues.put("enable_classpk", homeClassItem.enableClassPk);
		return contentValues;
	}

	@SuppressWarnings("unchecked")
    public void replaceAll(List<ClassInfoItem> list) {
		try {
			getDatabase().beginTransaction();

			delete((String) null, (String[]) null);

			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					ClassInfoItem item = list.get(i);
					if (item != null) {
						insert(item);
					}
				}
			}
			// Reached only after every insert returned without throwing.
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.logException("devuser", e);
		} finally {
			// endTransaction gets its own try so that a failure there is logged rather than
			// propagated to the caller.
			try {
				getDatabase().endTransaction();
			} catch (Exception e) {
				LogUtil.logException("devuser", e);
			}
		}
	}

	public ClassInfoItem findByClassId(String id) {
		// classid has no unique constraint, so when ids are duplicated this returns whichever
		// matching row queryFirst yields first, or the result of queryFirst when none match.
		return (ClassInfoItem) queryFirst("classid = ? ", new String[] { id }, null);
	}
	
}
