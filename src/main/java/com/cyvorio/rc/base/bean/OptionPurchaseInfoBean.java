/*
 * Parses the class sign-up screen. The "data" object gives a sold-out flag, a class time text and
 * three arrays. "productList" becomes Product entries, each with its own DayData list whose
 * TimeData entries carry prices and discounts. "dayList" and "timeList" become the DayNameData and
 * TimeNameData lists, which hold only a key with its day or time text. OptionPurchaseOptInfoBean
 * extends this parse, so changes here also reach it.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//报班管理
public class OptionPurchaseInfoBean extends BaseObject implements Serializable {
    public boolean sellOut;
    public String onClassTime;
    /**
     * The three lists are created with the object and parse only appends to them, so parsing twice
     * into one instance doubles every entry.
     */
    public List<Product> products = new ArrayList<>();
    public List<DayNameData> days = new ArrayList<>();
    public List<TimeNameData> times = new ArrayList<>();

    /**
     * Only obj and "data" are null-checked. The three arrays are dereferenced directly.
     */
    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if(obj != null) {
            JSONObject data = obj.optJSONObject("data");
            if(data == null) {
                return;
            }
            // sellOut is true only for the integer 1.
            this.sellOut = data.optInt("sellOut") == 1;
            this.onClassTime = data.optString("onClassTime");
            JSONArray productList = data.optJSONArray("productList");

            for(int i = 0; i < productList.length(); ++i) {
                JSONObject productObj = productList.optJSONObject(i);
                // Every slot becomes a Product, since the constructor accepts null and then keeps
                // its defaults.
                this.products.add(new OptionPurchaseInfoBean.Product(productObj));
            }

            JSONArray dayList = data.optJSONArray("dayList");

            for(int i = 0; i < dayList.length(); ++i) {
                JSONObject dayObj = dayList.optJSONObject(i);
                this.days.add(new OptionPurchaseInfoBean.DayNameData(dayObj));
            }

            JSONArray timeList = data.optJSONArray("timeList");

            for(int i = 0; i < timeList.length(); ++i) {
                JSONObject timeObj = timeList.optJSONObject(i);
                this.times.add(new OptionPurchaseInfoBean.TimeNameData(timeObj));
            }
        }

    }

    /**
     * One product option. type starts at -1 and keeps that value only when obj is null, because
     * optInt returns 0 for a missing "type" key.
     */
    public static class Product implements Serializable {
        public String name;
        public String title;
        public int type = -1;
        public boolean onlyNeedMobile;
        public String desc;
        public String joinNum;
        public String productId;
        public List<OptionPurchaseInfoBean.DayData> dayList = new ArrayList<>();

        public Product(JSONObject obj) {
            if(obj != null) {
                this.name = obj.optString("name");
                this.title = obj.optString("title");
                this.type = obj.optInt("type");
                // The key is "isOnlyNeedMobile" while the field drops the "is"; only 1 sets it
                // true.
                this.onlyNeedMobile = obj.optInt("isOnlyNeedMobile") == 1;
                this.desc = obj.optString("desc");
                this.joinNum = obj.optString("joinNum");
                this.productId = obj.optString("productId");
                JSONArray dlist = obj.optJSONArray("dayList");

                // The nested "dayList" is read with no null check, so every product object must
                // carry that array, just as every day object must carry its "timeList".
                for(int i = 0; i < dlist.length(); ++i) {
                    JSONObject dObj = dlist.optJSONObject(i);
                    this.dayList.add(new OptionPurchaseInfoBean.DayData(dObj));
                }
            }

        }
    }

    /**
     * dayKey starts as "", and optString also gives "" for an absent key, so it is never null.
     */
    public static class DayData implements Serializable {
        public String dayKey = "";
        public String day;
        public String date;
        public List<OptionPurchaseInfoBean.TimeData> timeList = new ArrayList<>();

        public DayData(JSONObject obj) {
            if(obj != null) {
                this.dayKey = obj.optString("dayKey");
                this.day = obj.optString("day");
                this.date = obj.optString("date");
                JSONArray timeArray = obj.optJSONArray("timeList");

                for(int i = 0; i < timeArray.length(); ++i) {
                    JSONObject timeObj = timeArray.optJSONObject(i);
                    this.timeList.add(new OptionPurchaseInfoBean.TimeData(timeObj));
                }
            }

        }
    }

    public static class TimeData implements Serializable {
        public String classId;
        public String timeKey = "";
        public String time;
        public String price;
        public String totalClass;
        public String courseClass;
        public String classDateText;
        /**
         * originPrice and the two discounts are ints while price stays a string, so any sum across
         * them needs price parsed first.
         */
        public int originPrice;
        public int timeLimitDiscount;
        public int jointDiscount;

        public TimeData(JSONObject obj) {
            if(obj != null) {
                this.classId = obj.optString("classId");
                this.timeKey = obj.optString("timeKey");
                this.time = obj.optString("time");
                this.price = obj.optString("price");
                this.totalClass = obj.optString("totalClass");
                this.courseClass = obj.optString("courseClass");
                // The JSON key is "classDateTxt", which is shorter than the field name.
                this.classDateText = obj.optString("classDateTxt");
                this.originPrice = obj.optInt("originPrice");
                this.timeLimitDiscount = obj.optInt("timeLimitDiscount");
                this.jointDiscount = obj.optInt("jointDiscount");
            }

        }
    }

    /**
     * Declared as an inner, non-static class, so each instance holds a reference to the bean that
     * made it and can only be built from an instance, as parse does. Serializing it also
     * serializes that bean.
     */
    public class DayNameData implements Serializable {
        public String dayKey = "";
        public String day;
        public String date;

        public DayNameData(JSONObject obj) {
            if(obj != null) {
                this.dayKey = obj.optString("dayKey");
                this.day = obj.optString("day");
                this.date = obj.optString("date");
            }

        }
    }

    /**
     * Same shape as DayNameData and also an inner class, holding a time key and its text.
     */
    public class TimeNameData implements Serializable {
        public String timeKey = "";
        public String time;

        public TimeNameData(JSONObject obj) {
            if(obj != null) {
                this.timeKey = obj.optString("timeKey");
                this.time = obj.optString("time");
            }

        }
    }
}
