/*
 * Reads one page of graded picture books from the response's data object: the selected group,
 * level data, catalog nodes and book list. parse first fills the scalar fields and derives the two
 * booleans. It then walks catalogNameList into Catagory entries and bookList into Book entries,
 * appending both in server order. It does not call super.parse.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.widgets.SimpleRecycleView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统分级绘本列表Bean类
 */
public class GradedBookListInfo extends BaseObject implements Serializable {
    //用户默认选择的分级框架节点主键ID
    public int selectedGroupId;
    //当前绘本所在分级框架的层级
    public String level;
    //当前绘本所在分级框架的名称
    public String levelName;
    //返回节点下的绘本数量
    public int bookNum;
    //绘本类型
    public int bookType;
    /**
     * Set in parse from bookType, and true only when bookType is 2.
     */
    public boolean isTypeTwo;
    //0代表否，1代表是
    public boolean isEnd;


    /**
     * parse only appends to this list and books, and nothing here clears either one.
     */
    public ArrayList<Catagory> catagories = new ArrayList<>();

    public ArrayList<Book> books = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            JSONObject dataJson = jsonObject.optJSONObject("data");

            selectedGroupId = dataJson.optInt("selectedGroupId");
            level = dataJson.optString("level");
            levelName = dataJson.optString("levelName");
            bookNum = dataJson.optInt("bookNum");
            bookType = dataJson.optInt("bookType");
            isTypeTwo = bookType == 2;
            // Only the value 1 gives true; 0, a missing key or any other number give false.
            isEnd = dataJson.optInt("isEnd") == 1;

            JSONArray catagoryArray = dataJson.optJSONArray("catalogNameList");
            for (int i = 0; i < catagoryArray.length(); i++) {
                // Each element is cast to JSONObject, so the code relies on every array entry
                // being an object.
                JSONObject object = (JSONObject) catagoryArray.opt(i);
                Catagory cata = new Catagory();
                cata.groupId = object.optString("groupId");
                cata.groupName = object.optString("groupName");
                cata.parentId = object.optString("parentId");
                catagories.add(cata);
            }

            JSONArray bookArray = dataJson.optJSONArray("bookList");
            for (int i = 0; i < bookArray.length(); i++) {
                JSONObject object = (JSONObject) bookArray.opt(i);
                Book book = new Book();
                book.bookId = object.optString("bookId");
                book.name = object.optString("name");
                book.longTag = object.optString("longTag");
                book.imgUrl = object.optString("imgUrl");
                book.description = object.optString("description");
                // The server key readCnt is stored as text in readCount.
                book.readCount = object.optString("readCnt");
                books.add(book);
            }
        }
    }


    /**
     * A non-static inner class, so each instance holds its enclosing bean, and serializing one
     * also serializes that Serializable outer bean.
     */
    public class Catagory implements Serializable {
        //分级框架结点ID
        public String groupId;
        //分级结点显示名称
        public String groupName;
        //依赖的父级ID
        public String parentId;
    }


    /**
     * Also a non-static inner class, built only in parse; it extends
     * SimpleRecycleView.BaseListItem, so each Book can serve as that list's item type.
     */
    public class Book extends SimpleRecycleView.BaseListItem {
        public String bookId;
        public String name;
        public String longTag;
        public String imgUrl;
        public String description;
        public String readCount;
    }
}
