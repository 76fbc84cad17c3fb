/*
 * Maps user accounts to and from rows of HOME_USER_TABLE and finds users by token or login name.
 * getCreateSql gives new databases every column at once. onUpgrade instead adds later columns to
 * older databases in version steps, and hasColumn tells it whether a column already exists.
 * cursorToItem reads every column by name, so the table must carry the full set before rows are
 * loaded.
 */
package com.cyvorio.rc.commons.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;
import com.cyvorio.rc.commons.database.bean.UserItem;

import java.util.List;

import android.database.sqlite.SQLiteDatabase;

public class UserTable extends BaseTable {

  public UserTable(DataBaseHelper helper) {
    super("HOME_USER_TABLE", helper);
  }

  @Override
  public Object cursorToObject(Cursor cursor) {
    return cursorToItem(cursor);
  }

  /**
   * Every column except BIRTHDAY is located with getColumnIndexOrThrow, so a database missing any
   * of them throws IllegalArgumentException on read.
   */
  public UserItem cursorToItem(Cursor cursor) {
    String userId = cursor.getString(cursor.getColumnIndexOrThrow("USERID"));
    String studentId = cursor.getString(cursor.getColumnIndexOrThrow("STUDENTID"));
    String userName = cursor.getString(cursor.getColumnIndexOrThrow("USERNAME"));
    String loginName = cursor.getString(cursor.getColumnIndexOrThrow("LOGINNAME"));
    String school = cursor.getString(cursor.getColumnIndexOrThrow("SCHOOL"));
    String token = cursor.getString(cursor.getColumnIndexOrThrow("TOKEN"));
    String headphoto = cursor.getString(cursor.getColumnIndexOrThrow("HEADPHOTO"));
    String birthday = cursor.getString(cursor.getColumnIndex("BIRTHDAY"));
    String sex = cursor.getString(cursor.getColumnIndexOrThrow("SEX"));
    int integral = cursor.getInt(cursor.getColumnIndexOrThrow("INTEGRAL"));
    int grade = cursor.getInt(cursor.getColumnIndexOrThrow("GRADE"));
    int privacyStatus = cursor.getInt(cursor.getColumnIndexOrThrow("PRIVACYSTATUS"));

    UserItem item = new UserItem();
    item.userId = userId;
    item.studentId = studentId;
    item.loginName = loginName;
    item.userName = userName;
    item.school = school;
    item.token = token;
    item.password = cursor.getString(cursor.getColumnIndexOrThrow("PASSWORD"));
    item.headPhoto = headphoto;
    item.birthday = birthday;
    item.sex = sex;
    item.integral = integral;
    item.grade = grade;
    item.privacyStatus = privacyStatus;
    item.parentId = cursor.getString(cursor.getColumnIndexOrThrow("PARENT_ID"));
    item.parentUserId = cursor.getString(cursor.getColumnIndexOrThrow("PARENT_USERID"));
    item.parentUserName = cursor.getString(cursor.getColumnIndexOrThrow("PARENT_USER_NAME"));
    item.parentHeadPhoto = cursor.getString(cursor.getColumnIndexOrThrow("PARENT_HEADPHOTO"));
    item.parentRole = cursor.getInt(cursor.getColumnIndexOrThrow("PARENT_ROLE"));
    item.isMember = cursor.getInt(cursor.getColumnIndexOrThrow("IS_MEMBER"));
    item.promotionPrice = cursor.getInt(cursor.getColumnIndexOrThrow("PROMOTION_PRICE"));
    item.saleMemberPageUrl = cursor.getString(cursor.getColumnIndexOrThrow("SALE_MEMBER_PAGE_URL"));
    item.isVip = cursor.getInt(cursor.getColumnIndexOrThrow("IS_VIP"));
    item.needUpgrade = cursor.getInt(cursor.getColumnIndexOrThrow("NEED_UPGRADE"));
    item.bookerListenCourseId = cursor.getInt(cursor.getColumnIndexOrThrow("BOOKER_LISTEN_COURSE_ID"));
    item.isMemberWindowPop = cursor.getInt(cursor.getColumnIndexOrThrow("IS_MEMBER_WINDOW_POP"));
    return item;
  }

  @Override
  public ContentValues getContentValues(Object o) {
    return toContentValues((UserItem) o);
  }

  /**
   * _id is not put; rows are told apart by USERID in updateUser and by TOKEN in updateGrade.
   */
  public ContentValues toContentValues(UserItem item) {
    ContentValues values = new ContentValues();
    values.put("USERID", item.userId);
    values.put("STUDENTID", item.studentId);
    values.put("LOGINNAME", item.loginName);
    values.put("USERNAME", item.userName);
    values.put("SCHOOL", item.school);
    values.put("PASSWORD", item.password);
    values.put("TOKEN", item.token);
    values.put("HEADPHOTO", item.headPhoto);
    values.put("BIRTHDAY", item.birthday);
    values.put("SEX", item.sex);
    values.put("INTEGRAL", item.integral);
    values.put("GRADE", item.grade);

    values.put("PARENT_USERID", item.parentUserId);
    values.put("PARENT_ID", item.parentId);
    values.put("PARENT_USER_NAME", item.parentUserName);
    values.put("PARENT_HEADPHOTO", item.parentHeadPhoto);
    values.put("PARENT_ROLE", item.parentRole);

    values.put("PRIVACYSTATUS", item.privacyStatus);

    values.put("IS_MEMBER", item.isMember);
    values.put("PROMOTION_PRICE", item.promotionPrice);
    values.put("SALE_MEMBER_PAGE_URL", item.saleMemberPageUrl);
    values.put("IS_VIP", item.isVip);
    values.put("NEED_UPGRADE", item.needUpgrade);

    values.put("BOOKER_LISTEN_COURSE_ID", item.bookerListenCourseId);
    values.put("IS_MEMBER_WINDOW_POP", item.isMemberWindowPop);
    return values;
  }

  @Override
  public String getCreateSql() {
    // The columns from PARENT_USERID onward are the same ones onUpgrade adds for older databases,
    // and both places must stay in step.
    StringBuilder builder = new StringBuilder();
    builder.append("CREATE TABLE IF NOT EXISTS ");
    builder.append("HOME_USER_TABLE");
    builder.append("(");
    // 默认的主键
    builder.append("_id integer primary key ,");
    // 用户的id
    builder.append("USERID varchar,");
    // 用户的登录名
    builder.append("LOGINNAME varchar,");
    // 用户的学生id
    builder.append("STUDENTID varchar,");
    // 用户的积分
    builder.append("INTEGRAL integer,");
    // 用户的token
    builder.append("TOKEN varchar,");
    // 用户的姓名
    builder.append("USERNAME varchar,");
    // 用户所读的学校
    builder.append("SCHOOL varchar,");
    // 用户的头像
    builder.append("HEADPHOTO varchar,");
    // 用户的密码
    builder.append("PASSWORD varchar,");
    // 用户出生的日期
    builder.append("BIRTHDAY varchar,");
    // 用户的性别
    builder.append("SEX varchar,");
    // 用户的年级
    builder.append("GRADE integer,");
    // 用户的上级id
    builder.append("PARENT_USERID varchar,");
    // 用户上级登陆id
    builder.append("PARENT_ID varchar,");
    // 用户上级的姓名
    builder.append("PARENT_USER_NAME varchar,");

    builder.append("PRIVACYSTATUS integer,");

    builder.append("IS_MEMBER integer,");// 是否会员
    builder.append("PROMOTION_PRICE integer,");// 当前用户会员促销价格
    builder.append("IS_VIP integer,");// 是否VIP
    builder.append("NEED_UPGRADE integer,");// 是否需要升级到会员
    builder.append("BOOKER_LISTEN_COURSE_ID integer,"); // 听书课程id
    builder.append("IS_MEMBER_WINDOW_POP integer,"); // 是否主动弹出弹出框
    builder.append("SALE_MEMBER_PAGE_URL varchar,");// 购买会员详情页
    builder.append("PARENT_HEADPHOTO varchar,");// 上级用户头像
    builder.append("PARENT_ROLE integer");// 上级角色

    builder.append(")");
    return builder.toString();
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    super.onUpgrade(db, oldVersion, newVersion);
    // Runs only for versions below 4 and adds GRADE without first checking whether it exists.
    if (oldVersion < 4) {
      String fieldName = "GRADE";
      String fieldType = "integer";
      addColumn(db, fieldName, fieldType);
    }
    // Adds the five parent columns with no existence check. If any of them is already present,
    // SQLite rejects ALTER TABLE with a duplicate-column error.
    if (oldVersion <= 6) {
      String fieldName = "PARENT_USERID";
      String fieldType = "varchar";
      addColumn(db, fieldName, fieldType);

      fieldName = "PARENT_ID";
      fieldType = "varchar";
      addColumn(db, fieldName, fieldType);

      fieldName = "PARENT_USER_NAME";
      fieldType = "varchar";
      addColumn(db, fieldName, fieldType);

      fieldName = "PARENT_HEADPHOTO";
      fieldType = "varchar";
      addColumn(db, fieldName, fieldType);

      fieldName = "PARENT_ROLE";
      fieldType = "integer";
      addColumn(db, fieldName, fieldType);
    }
    if (oldVersion <= 8) {
      String fieldName = "PRIVACYSTATUS";
      String fieldType = "integer";
      // The hasColumn check lets this step run on a table that already has the column, without a
      // duplicate-column error.
      if (!hasColumn(db, fieldName)) {
        addColumn(db, fieldName, fieldType);
      }
    }

    if (oldVersion <= 10) {
      String fieldName = "IS_MEMBER";
      String fieldType = "integer";
      // Each membership column is checked on its own, so a table holding only some of them gains
      // just the missing ones.
      if (!hasColumn(db, fieldName)) {
        addColumn(db, fieldName, fieldType);
      }
      fieldName = "PROMOTION_PRICE";
      fieldType = "integer";
      if (!hasColumn(db, fieldName)) {
        addColumn(db, fieldName, fieldType);
      }
      fieldName = "SALE_MEMBER_PAGE_URL";
      fieldType = "varchar";
      if (!hasColumn(db, fieldName)) {
        addColumn(db, fieldName, fieldType);
      }
      fieldName = "IS_VIP";
      fieldType = "integer";
      if (!hasColumn(db, fieldName)) {
        addColumn(db, fieldName, fieldType);
      }
      fieldName = "NEED_UPGRADE";
      fieldType = "integer";
      if (!hasColumn(db, fieldName)) {
        addColumn(db, fieldName, fieldType);
      }
    }
    // Adds the listen-course and pop-up columns for versions up to 12, with no existence check.
    if (oldVersion <= 12) {
      String fieldName = "BOOKER_LISTEN_COURSE_ID";
      String fieldType = "integer";
      addColumn(db, fieldName, fieldType);
      fieldName = "IS_MEMBER_WINDOW_POP";
      fieldType = "integer";
      addColumn(db, fieldName, fieldType);
    }
  }

  /**
   * LIMIT 0 returns no rows, but the cursor still carries the column names, so getColumnIndex
   * returns −1 only for absent columns. Any exception is printed and reported as false. The cursor
   * is closed in finally on both paths.
   */
  private boolean hasColumn(SQLiteDatabase db, String fieldName) {
    boolean result = false;
    Cursor cursor = null;
    try {
      cursor = db.rawQuery("SELECT * FROM HOME_USER_TABLE LIMIT 0", null);
      if (cursor != null && cursor.getColumnIndex(fieldName) != -1) {
        result = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  public void updateUser(UserItem item) {
    if (item == null) {
      return;
    }
    // Overwrites every mapped column of the rows whose USERID matches.
    update(item, "USERID = ? ", new String[] {item.userId});
  }

  public UserItem findByToken(String token) {
    if (token != null) {
      // SQLite column names are case-insensitive, so "token" matches TOKEN. A null token returns
      // null without querying, and only the first match is returned.
      List<UserItem> list = queryList("token = ?", new String[] {token}, null);
      if (list != null && list.size() > 0) {
        return list.get(0);
      }
    }

    return null;
  }

  /**
   * The token must belong to a stored user. Otherwise findByToken returns null and the grade
   * assignment throws NullPointerException. The whole row is rewritten with the new grade.
   */
  public void updateGrade(int grade, String token) {
    UserItem item = findByToken(token);
    item.grade = grade;
    update(item, "TOKEN = ? ", new String[] {token});
  }

  public UserItem findByLoginName(String name) {
    if (name != null) {
      // A null name returns null. Otherwise the first row whose LOGINNAME equals the name is
      // returned, or null if none matches.
      List<UserItem> list = queryList("LOGINNAME= ?", new String[] {name}, null);
      if (list != null && list.size() > 0) {
        return list.get(0);
      }
    }
    return null;
  }

}
