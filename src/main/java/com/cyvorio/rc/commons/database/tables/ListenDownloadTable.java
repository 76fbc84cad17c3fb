/*
 * Maps download records to and from rows of LISTEN_DOWNLOAD_TABLE. The BaseTable hooks
 * cursorToObject and getContentValues delegate to the typed cursorToItem and toContentValues.
 * Column names must agree across those two methods and getCreateSql. findBySectionId limits the
 * lookup to the logged-in user.
 */
package com.cyvorio.rc.commons.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.database.bean.ListenDownloadItem;

public class ListenDownloadTable extends BaseTable {

  /**
   * Passes a null table name and a null helper to BaseTable.
   */
  protected ListenDownloadTable() {
    super(null, null);
  }

  public ListenDownloadTable(SQLiteOpenHelper helper) {
    super("LISTEN_DOWNLOAD_TABLE", helper);
  }

  @Override
  public Object cursorToObject(Cursor cursor) {
    return cursorToItem(cursor);
  }

  /**
   * Looks up each column with getColumnIndexOrThrow, so a cursor that lacks any of these columns
   * throws IllegalArgumentException.
   */
  public ListenDownloadItem cursorToItem(Cursor cursor) {
    String name = cursor.getString(cursor.getColumnIndexOrThrow("SECTIONNAME"));
    String sectionId = cursor.getString(cursor.getColumnIndexOrThrow("SECTIONID"));
    int number = cursor.getInt(cursor.getColumnIndexOrThrow("SECTIONNUMBER"));
    long duration = cursor.getLong(cursor.getColumnIndexOrThrow("DURATION"));
    String coursename = cursor.getString(cursor.getColumnIndexOrThrow("COURSENAME"));
    String audioUrl = cursor.getString(cursor.getColumnIndexOrThrow("AUDIOURL"));
    String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("IMGURL"));
    String localPath = cursor.getString(cursor.getColumnIndexOrThrow("LOCALPATH"));
    String userId = cursor.getString(cursor.getColumnIndexOrThrow("USERID"));
    String courseId = cursor.getString(cursor.getColumnIndexOrThrow("COURSEID"));
    int status = cursor.getInt(cursor.getColumnIndexOrThrow("STATUS"));

    ListenDownloadItem item = new ListenDownloadItem();
    item.audioUrl = audioUrl;
    item.sectionName = name;
    item.sectionNumber = number;
    item.duration = duration;
    item.courseName = coursename;
    item.imgUrl = imageUrl;
    item.localPath = localPath;
    item.sectionId = sectionId;
    item.userId = userId;
    item.courseId = courseId;
    item.status = status;

    return item;
  }

  @Override
  public ContentValues getContentValues(Object o) {
    // Any object that is not a ListenDownloadItem throws ClassCastException here.
    return toContentValues((ListenDownloadItem) o);
  }

  /**
   * _id is not put, so on insert SQLite assigns the integer primary key itself.
   */
  public ContentValues toContentValues(ListenDownloadItem item) {
    ContentValues values = new ContentValues();
    values.put("SECTIONID", item.sectionId);
    values.put("SECTIONNAME", item.sectionName);
    values.put("SECTIONNUMBER", item.sectionNumber);
    values.put("DURATION", item.duration);
    values.put("COURSENAME", item.courseName);
    values.put("AUDIOURL", item.audioUrl);
    values.put("IMGURL", item.imgUrl);
    values.put("LOCALPATH", item.localPath);
    values.put("USERID", item.userId);
    values.put("COURSEID", item.courseId);
    values.put("STATUS", item.status);

    return values;
  }

  public ListenDownloadItem findBySectionId(String sectionId) {
    // Matches both the section id and the current user's id, so BaseApp.getUserInfo() must be
    // non-null.
    return (ListenDownloadItem) queryFirst("SECTIONID = ? and USERID = ?", new String[] {sectionId, BaseApp.getUserInfo().userId}, "SECTIONID");
  }

  @Override
  public String getCreateSql() {
    // Every column named here must match the strings used in cursorToItem and toContentValues.
    StringBuilder builder = new StringBuilder();
    builder.append("CREATE TABLE IF NOT EXISTS ");
    builder.append("LISTEN_DOWNLOAD_TABLE");
    builder.append("(");
    // 默认的主键
    builder.append("_id integer primary key ,");
    // 课程section的id
    builder.append("SECTIONID varchar,");
    // 课程section的名字
    builder.append("SECTIONNAME varchar,");
    // 课程section的序号
    builder.append("SECTIONNUMBER integer,");
    // 课程的时长
    builder.append("DURATION long,");
    // 课程的名字
    builder.append("COURSENAME varchar,");
    // 课程的音频url
    builder.append("AUDIOURL varchar,");
    // 课程的图片url
    builder.append("IMGURL varchar,");
    // 用户id
    builder.append("USERID varchar,");
    // 课程的课程id
    builder.append("COURSEID varchar,");
    // 课程的课程下载的状态
    builder.append("STATUS integer,");
    // This last column takes no trailing comma, because the closing parenthesis follows.
    builder.append("LOCALPATH varchar");
    builder.append(")");
    return builder.toString();
  }

}
