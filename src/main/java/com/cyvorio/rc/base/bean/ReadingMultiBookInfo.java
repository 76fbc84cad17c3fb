/*
 * Turns an answer whose data is an array of books into a list of ReadingBookInfo, one per element
 * and in array order. The counts are kept as the strings given, while status, payType and
 * packageSize are numbers.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadingMultiBookInfo extends BaseObject implements Serializable {

    public static class ReadingBookInfo implements Serializable {
        public String bookId;
        public String bookName;
        public String description;
        public String coverUrl;
        public String readCnt;
        public String newCharacterCount;
        public String newWordCount;
        public int status;
        public int payType;
        public String packageUrl;
        public long packageSize;

        public ReadingBookInfo(JSONObject jsonObject) {
            // A null element, which optJSONObject returns for a non-object entry, yields a book
            // with every field at its default instead of failing.
            if (null == jsonObject) {
                return;
            }
            bookId = jsonObject.optString("bookId");
            bookName = jsonObject.optString("bookName");
            description = jsonObject.optString("description");
            coverUrl = jsonObject.optString("coverUrl");
            readCnt = jsonObject.optString("readCnt");
            newCharacterCount = jsonObject.optString("newCharacterCount");
            newWordCount = jsonObject.optString("newWordCount");
            status = jsonObject.optInt("status");
            payType = jsonObject.optInt("payType");
            packageUrl = jsonObject.optString("packageUrl");
            // Read as a long, so sizes above the int range keep their value.
            packageSize = jsonObject.optLong("packageSize");
        }
    }

    /**
     * Created once with the object; parse appends to it, so a second parse on the same object adds
     * to the books already there.
     */
    public List<ReadingBookInfo> books = new ArrayList<ReadingBookInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // has only checks that the key exists; each element then goes through the null-tolerant
        // constructor.
        if(jsonObject.has("data")){
                JSONArray jsonArray = jsonObject.optJSONArray("data");
            for (int j = 0; j < jsonArray.length(); j++) {
                ReadingBookInfo readingBook = new ReadingBookInfo(jsonArray.optJSONObject(j));
                books.add(readingBook);
            }
        }
    }
}
