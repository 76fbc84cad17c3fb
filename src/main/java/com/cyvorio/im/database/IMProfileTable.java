/*
 * Stores chat profiles (username, user id, nickname, photo URL) in a SQLite table keyed by
 * username, and converts rows to IMProfile objects and back. The base class's generic hooks
 * getContentValues and cursorToObject forward to toContentValues and parseCursor, so a single
 * column mapping serves both the inherited paths and the local methods. saveProfile writes with an
 * insert-or-replace, so saving a username that is already stored overwrites that row.
 */
package com.cyvorio.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.BaseTable;

import java.util.List;

public class IMProfileTable extends BaseTable {

	@Override
	public synchronized String getCreateSql() {
		// The username column is the primary key, which lets saveProfile's replace overwrite an
		// existing entry instead of adding a second one.
		return "CREATE TABLE IF NOT EXISTS im_profile_table(easymob_username varchar primary key ,"
				+ "userId varchar,nickname varchar,photoUrl varchar)"; 
	}

	/**
	 * Returns null for a null username or when no row matches; because the username is the primary
	 * key, at most one row can match.
	 */
	public synchronized IMProfile queryByUsername(String easemobUsername){
		if (easemobUsername == null) {
			return null;
		}
		List<IMProfile> list = queryList("easymob_username = ?", new String[]{easemobUsername}, null);
		return (list != null && list.size()>0) ? list.get(0)  : null;
	}
	
	public synchronized IMProfile parseCursor(Cursor cursor) {
		// getColumnIndexOrThrow throws IllegalArgumentException if any of these four columns is
		// missing from the cursor, so the query must include all of them.
		String easymobUsername = cursor.getString(cursor.getColumnIndexOrThrow("easymob_username"));
		String userId = cursor.getString(cursor.getColumnIndexOrThrow("userId"));
		String nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
		String photoUrl =   cursor.getString(cursor.getColumnIndexOrThrow("photoUrl"));
		IMProfile imProfile = new IMProfile();
		imProfile.nickname = nickname;
		imProfile.userId = userId;
		imProfile.username = easymobUsername;
		imProfile.photoUrl = photoUrl;
		return imProfile;
	}

	public synchronized ContentValues toContentValues(IMProfile imProfile) {
		ContentValues contentValues = new ContentValues();
		// The keys must match the column names in getCreateSql exactly, or the write fails or
		// lands in the wrong column.
		contentValues.put("easymob_username", imProfile.username);
		contentValues.put("userId", imProfile.userId);
		contentValues.put("nickname", imProfile.nickname);
		contentValues.put("photoUrl", imProfile.photoUrl);
		return contentValues;
	}

	@Override
	public int update(Object object, String where, String[] whereArgs) {
		return updateProfile((IMProfile) object, where, whereArgs);
	}
	
	public int updateProfile(IMProfile object, String where, String[] whereArgs) {
		return super.update(object, where, whereArgs);
	}
	
	/**
	 * Returns the row id from SQLiteDatabase.replace cast to int. It returns -1 when there is no
	 * database, when replace itself fails, or when an exception is caught and logged under the
	 * table name.
	 */
	public synchronized int saveProfile(IMProfile profile){
		try {
			SQLiteDatabase db = getDatabase();
			if (db == null) {
				return -1;
			}
			return (int) db.replace(getTableName(), null, toContentValues(profile));
		} catch (Exception e) {
			LogUtil.error(getTableName(), e.getMessage());
		}
		return -1;
	}

	@Override
	public ContentValues getContentValues(Object object) {
		return toContentValues((IMProfile)object);
	}

	@Override
	public Object cursorToObject(Cursor cursor) {
		return parseCursor(cursor);
	}
	
	protected IMProfileTable() {
		super(null, null);
	}
}
