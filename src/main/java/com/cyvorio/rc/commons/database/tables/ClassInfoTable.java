/*
 * Maps class records between ClassInfoItem objects and the SQLite table HOME_CLASS_TABLE by
 * filling in the BaseTable hooks. getCreateSql builds the full schema, and onUpgrade adds the
 * later columns to tables built by older schemas. cursorToObject and getContentValues hand off to
 * fromCursor and toContentValues, so the base class's generic query and insert calls produce and
 * accept ClassInfoItem. replaceAll swaps the whole table inside one transaction, and findByClassId
 * returns the first row with a given classid. The column constants are shared by the schema, the
 * upgrade steps and both mapping methods, so a renamed column must change in all of them.
 */
package com.cyvorio.rc.commons.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.BaseTable;
import com.cyvorio.rc.commons.database.bean.ClassInfoItem;

import java.util.List;

/**
 * 班级信息表
 * 
 */
public class ClassInfoTable extends BaseTable {

	/**
	 * Declared below as "integer primary key", which makes it SQLite's rowid alias;
	 * toContentValues never writes it, so SQLite assigns it on each insert.
	 */
	public static final String _ID = "_id";
	public static final String COLUMN_CLASS_ID = "classid";
	public static final String COLUMN_CLASSNAME = "classname";
	public static final String COLUMN_CLASSCODE = "classcode";
	public static final String COLUMN_TEACHERNAME = "teachername";
	public static final String COLUMN_HEADPHOTO = "headphoto";
	public static final String COLUMN_SCHOOLNAME = "schoolname";
	public static final String COLUMN_CREATETIME = "createtime";
	/**
	 * Filled from and read into ClassInfoItem.openClassPk, not a field with a matching name.
	 */
	public static final String COLUMN_IS_BLOCK_SWITCH = "is_block_switch";
	public static final String COLUMN_IS_PRESIDENT = "is_president";

	public static final String COLUMN_CLASS_STUDENT_COUNT = "studentCount";
	public static final String COLUMN_PRESIDENT = "president";

	/**
	 * Mapped to ClassInfoItem.hasPk, while enable_classpk below is mapped to showClassPk.
	 */
	public static final String COLUMN_CLASS_HAS_NEW_BLOCK = "has_new_block";
	public static final String COLUMN_ENABLE_CLASSPK = "enable_classpk";

	public static final String TABLE_NAME = "HOME_CLASS_TABLE";

	public ClassInfoTable(SQLiteOpenHelper helper) {
		super(TABLE_NAME, helper);
	}

	@Override
	public String getCreateSql() {
		StringBuilder sql = new StringBuilder();
		// A fresh install gets every column here at once, so each column added in onUpgrade must
		// also appear in this list, or new and upgraded databases will differ.
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append("(")
				.append(_ID).append(" integer primary key ")
				.append(",").append(COLUMN_CLASS_ID).append(" varchar")
				.append(",").append(COLUMN_CLASSCODE).append(" varchar")
				.append(",").append(COLUMN_TEACHERNAME).append(" varchar")
				.append(",").append(COLUMN_CLASSNAME).append(" varchar")
				.append(",").append(COLUMN_HEADPHOTO).append(" varchar")
				.append(",").append(COLUMN_CLASS_STUDENT_COUNT).append(" integer")//早期版本学生数量没有入库
				.append(",").append(COLUMN_CLASS_HAS_NEW_BLOCK).append(" integer")
				.append(",").append(COLUMN_ENABLE_CLASSPK).append(" integer")
				.append(",").append(COLUMN_SCHOOLNAME).append(" varchar")
				.append(",").append(COLUMN_CREATETIME).append(" long")
				.append(",").append(COLUMN_IS_BLOCK_SWITCH).append(" varchar")
				.append(",").append(COLUMN_PRESIDENT).append(" varchar")
				.append(",").append(COLUMN_IS_PRESIDENT).append(" varchar");

		sql.append(")");
		return sql.toString();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The base upgrade runs first, then each version block below. For example, oldVersion 1
		// passes both checks and adds all nine columns, oldVersion 2 adds only the four in the
		// second block, and 3 or higher adds none.
		super.onUpgrade(db, oldVersion, newVersion);
		if (oldVersion < 2) {
			addColumn(db, COLUMN_HEADPHOTO, "varchar");
			addColumn(db, COLUMN_SCHOOLNAME, "varchar");
			addColumn(db, COLUMN_CREATETIME, "long");
			addColumn(db, COLUMN_IS_BLOCK_SWITCH, "varchar");
			addColumn(db, COLUMN_IS_PRESIDENT, "varchar");
		}
		if (oldVersion < 3) {
			addColumn(db, COLUMN_CLASS_STUDENT_COUNT, "integer");
			addColumn(db, COLUMN_PRESIDENT, "varchar");
			addColumn(db, COLUMN_CLASS_HAS_NEW_BLOCK, "integer");
			addColumn(db, COLUMN_ENABLE_CLASSPK, "integer");
		}
	}

	@Override
	public Object cursorToObject(Cursor c) {
		return fromCursor(c);
	}

	@Override
	public ContentValues getContentValues(Object base) {
		return toContentValues((ClassInfoItem) base);
	}

	/**
	 * Columns are looked up by name with getColumnIndexOrThrow, so a cursor lacking any of these
	 * thirteen columns throws instead of yielding a partly filled item; _id is not read.
	 */
	public ClassInfoItem fromCursor(Cursor c) {
		ClassInfoItem infoItem = new ClassInfoItem();
		infoItem.classId = c.getString(c.getColumnIndexOrThrow(COLUMN_CLASS_ID));
		infoItem.className = c.getString(c.getColumnIndexOrThrow(COLUMN_CLASSNAME));
		infoItem.classCode = c.getString(c.getColumnIndexOrThrow(COLUMN_CLASSCODE));
		infoItem.teacherName = c.getString(c.getColumnIndexOrThrow(COLUMN_TEACHERNAME));
		infoItem.headPhoto = c.getString(c.getColumnIndexOrThrow(COLUMN_HEADPHOTO));
		infoItem.studentNum = c.getInt(c.getColumnIndexOrThrow(COLUMN_CLASS_STUDENT_COUNT));
		infoItem.schoolName = c.getString(c.getColumnIndexOrThrow(COLUMN_SCHOOLNAME));
		infoItem.addTime = c.getLong(c.getColumnIndexOrThrow(COLUMN_CREATETIME));
		infoItem.openClassPk = c.getString(c
				.getColumnIndexOrThrow(COLUMN_IS_BLOCK_SWITCH));
		infoItem.isPresident = c.getString(c.getColumnIndexOrThrow(COLUMN_IS_PRESIDENT));
		infoItem.president = c.getString(c.getColumnIndexOrThrow(COLUMN_PRESIDENT));
		infoItem.hasPk = c.getInt(c.getColumnIndexOrThrow(COLUMN_CLASS_HAS_NEW_BLOCK));
		infoItem.showClassPk = c.getInt(c.getColumnIndexOrThrow(COLUMN_ENABLE_CLASSPK));
		return infoItem;
	}

	/**
	 * The inverse of fromCursor: it puts the same thirteen columns and leaves _id out.
	 */
	public ContentValues toContentValues(ClassInfoItem infoItem) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_CLASS_ID, infoItem.classId);
		values.put(COLUMN_CLASSNAME, infoItem.className);
		values.put(COLUMN_CLASSCODE, infoItem.classCode);
		values.put(COLUMN_TEACHERNAME, infoItem.teacherName);
		values.put(COLUMN_HEADPHOTO, infoItem.headPhoto);
		values.put(COLUMN_CLASS_STUDENT_COUNT, infoItem.studentNum);
		values.put(COLUMN_SCHOOLNAME, infoItem.schoolName);
		values.put(COLUMN_CREATETIME, infoItem.addTime);
		values.put(COLUMN_IS_BLOCK_SWITCH, infoItem.openClassPk);
		values.put(COLUMN_IS_PRESIDENT, infoItem.isPresident);
		values.put(COLUMN_PRESIDENT, infoItem.president);
		values.put(COLUMN_CLASS_HAS_NEW_BLOCK, infoItem.hasPk);
		values.put(COLUMN_ENABLE_CLASSPK, infoItem.showClassPk);
		return values;
	}

	/**
	 * 更新全部数据
	 * 
	 * @param list
	 */
	public void replaceAll(List<ClassInfoItem> list) {
		// The delete and all inserts run in one transaction. If anything throws, the exception is
		// only logged and setTransactionSuccessful is skipped, so endTransaction rolls the
		// transaction back instead of committing a half-filled table.
		try {
			getDatabase().beginTransaction();
			// With null selection and arguments every row is removed, so a null or empty list
			// leaves the table empty.
			delete(null, null);
			if (list != null && !list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					ClassInfoItem item = list.get(i);
					// Null entries are skipped rather than passed to insert.
					if (item != null) {
						insert(item);
					}
				}
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.logException("yangzc", e);
		} finally {
			try {
				getDatabase().endTransaction();
			} catch (Exception e) {
				LogUtil.logException("yangzc", e);
			}
		}
	}

	/**
	 * The classId is bound as the "?" argument rather than spliced into the SQL, and queryFirst
	 * returns the first match, with no ordering given, cast to ClassInfoItem.
	 */
	public ClassInfoItem findByClassId(String classId) {
		StringBuilder whereClause = new StringBuilder();
		whereClause.append(COLUMN_CLASS_ID).append(" = ? ");
		String[] args = { classId };
		return (ClassInfoItem) queryFirst(whereClause.toString(), args, null);
	}

}
