/*
 * Stores per-user section playback progress in TRACK_TABLE. Lookups and updates are keyed on
 * section id plus the current session's user id. saveOrUpdate chooses between them: it looks up
 * first, then updates a match or inserts. Reads never load USER_ID; the SectionItem constructor
 * fills userId from the session.
 */
package com.cyvorio.rc.commons.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.database.bean.SectionItem;

import java.util.List;

/**
 * 听听bean表
 */
public class SectionTable extends BaseTable {

  protected SectionTable() {
    super(null, null);
  }

  public SectionTable(SQLiteOpenHelper helper) {
    super("TRACK_TABLE", helper);
  }

  @Override
  public Object cursorToObject(Cursor cursor) {
    return cursorToItem(cursor);
  }

  /**
   * The column is spelled LAST_LISEN_TIME, and that spelling must match the schema and
   * toContentValues.
   */
  public SectionItem cursorToItem(Cursor cursor) {
    String courseId = cursor.getString(cursor.getColumnIndexOrThrow("COURSE_ID"));
    String sectionId = cursor.getString(cursor.getColumnIndexOrThrow("SECTION_ID"));
    String path = cursor.getString(cursor.getColumnIndexOrThrow("PATH"));
    long position = cursor.getLong(cursor.getColumnIndexOrThrow("POSITION"));
    long lastListenTime = cursor.getLong(cursor.getColumnIndexOrThrow("LAST_LISEN_TIME"));
    SectionItem item = new SectionItem(courseId, sectionId, path, position, lastListenTime);
    return item;
  }

  @Override
  public ContentValues getContentValues(Object o) {
    return toContentValues((SectionItem) o);
  }

  /**
   * USER_ID is written from the item but not read back in cursorToItem.
   */
  public ContentValues toContentValues(SectionItem item) {
    ContentValues values = new ContentValues();
    values.put("COURSE_ID", item.courseId);
    values.put("SECTION_ID", item.sectionId);
    values.put("PATH", item.path);
    values.put("POSITION", item.position);
    values.put("LAST_LISEN_TIME", item.lastListenTime);
    values.put("USER_ID", item.userId);
    return values;
  }

  public void saveItem(SectionItem item) {
    if (item == null) {
      return;
    }
    insert(item);
  }

  /**
   * An empty or null id returns null without querying. When several rows match, the first in query
   * order is returned.
   */
  public SectionItem findBySectionId(String sectionId) {
    if (TextUtils.isEmpty(sectionId)) {
      return null;
    }
    List<SectionItem> list = queryList("SECTION_ID = ? and USER_ID = ?", new String[] {sectionId, BaseApp.getUserInfo().userId}, null);
    if (list != null && list.size() > 0) {
      return list.get(0);
    }

    return null;
  }

  /**
   * The row is matched on the session's user id, not on item.userId.
   */
  public void updateItem(SectionItem item) {
    if (item == null) {
      return;
    }
    update(item, "SECTION_ID = ? and USER_ID=?", new String[] {item.sectionId,
        BaseApp.getUserInfo().userId});
  }

  /**
   * item must be non-null, because item.sectionId is read before the null checks in the helpers.
   * Any existing row for the section and user is updated; otherwise a new row is inserted.
   */
  public void saveOrUpdate(SectionItem item) {
    SectionItem sectionItem = findBySectionId(item.sectionId);
    if(sectionItem != null) {
      updateItem(item);
    } else {
      saveItem(item);
    }
  }

  @Override
  public String getCreateSql() {
    StringBuilder builder = new StringBuilder();
    builder.append("CREATE TABLE IF NOT EXISTS ");
    builder.append("TRACK_TABLE");
    builder.append("(");
    // The integer primary key is assigned by SQLite when no _id is supplied.
    builder.append("_id integer primary key ,");
    // 章节id
    builder.append("SECTION_ID varchar,");
    // 用户id
    builder.append("USER_ID varchar,");
    // 课程id
    builder.append("COURSE_ID varchar,");
    // 音频的路径
    builder.append("PATH varchar,");
    // 听音频的最后一次时间
    builder.append("LAST_LISEN_TIME integer,");
    // 听音频的位置
    builder.append("POSITION integer");
    builder.append(")");
    return builder.toString();
  }
}
