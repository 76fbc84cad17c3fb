/*
 * Parses a help-center JSON response into two lists: problem categories from data.q_tags and hot
 * problems from data.q_hots.q_list. Each category holds a tab name, icon, link and its own nested
 * list of hot problems, while a hot problem carries a title, content and picture URLs. Hot
 * problems are Parcelable so that lists of them can travel in a Bundle, as ProblemListFragment
 * receives them. Missing keys and non-object array entries are skipped rather than failing the
 * parse.
 */
package com.cyvorio.rc.modules.cscenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CsCenterInfo extends BaseObject {

    /**
     * Filled only by parse, which does not clear either list, so each call appends to what earlier
     * calls added.
     */
    private List<ProblemItem> problemItems = new ArrayList<ProblemItem>();

    /**
     * Kept as an ArrayList, the type Bundle.putParcelableArrayList takes.
     */
    private ArrayList<HotProblemItem> hotProblems = new ArrayList<HotProblemItem>();

    @Override
    public void parse(JSONObject jso) {
        super.parse(jso);
        // Without a data key both lists stay as they were.
        if (jso.has("data")) {
            try {
                // getJSONObject throws when data is not a JSON object; the catch below prints it
                // and both lists stay unchanged.
                JSONObject data = jso.getJSONObject("data");
                if (data == null) {
                    return;
                }
                if (data.has("q_tags")) {
                    JSONArray problemArray = data.optJSONArray("q_tags");
                    if (problemArray != null && problemArray.length() > 0) {
                        for (int i = 0; i < problemArray.length(); i++) {
                            // Non-object entries come back null from optJSONObject and are
                            // skipped, so [ {...}, 5, {...} ] yields two items.
                            JSONObject array = problemArray.optJSONObject(i);
                            if (array != null) {
                                ProblemItem item = new ProblemItem(array);
                                problemItems.add(item);
                            }
                        }
                    }
                }
                if (data.has("q_hots")) {
                    // q_hots must be an object wrapping a q_list array; if it is missing or not an
                    // object, no hot problems are added.
                    JSONObject hots = data.optJSONObject("q_hots");
                    JSONArray hotArray = hots != null ? hots.optJSONArray("q_list") : null;
                    if (hotArray != null && hotArray.length() > 0) {
                        for (int i = 0; i < hotArray.length(); i++) {
                            JSONObject array = hotArray.optJSONObject(i);
                            if (array != null) {
                                HotProblemItem item = new HotProblemItem(array);
                                hotProblems.add(item);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<ProblemItem> getProblemItems() {
        return problemItems;
    }

    public ArrayList<HotProblemItem> getHotProblems() {
        return hotProblems;
    }

    public static class HotProblemItem implements android.os.Parcelable {
        private String title;
        private String content;

        private ArrayList<String> picUrls = new ArrayList<String>();

        /**
         * Reads fields in the same order writeToParcel writes them: title, content, then the URL
         * list; changing one order without the other mixes the fields up.
         */
        protected HotProblemItem(Parcel in) {
            title = in.readString();
            content = in.readString();
            // readList appends into the empty picUrls list already created by the field
            // initializer.
            in.readList(picUrls, ClassLoader.getSystemClassLoader());
        }

        public static final Creator<HotProblemItem> CREATOR = new Creator<HotProblemItem>() {
            @Override
            public HotProblemItem createFromParcel(Parcel in) {
                return new HotProblemItem(in);
            }

            @Override
            public HotProblemItem[] newArray(int size) {
                return new HotProblemItem[size];
            }
        };

        /**
         * A null object leaves title and content null and picUrls empty; otherwise missing keys
         * give empty strings from optString.
         */
        public HotProblemItem(JSONObject jso) {
            if (jso == null) {
                return;
            }
            title = jso.optString("title");
            content = jso.optString("content");
            JSONArray jsonArray = jso.optJSONArray("picUrl");
            if (jsonArray != null) {
                try {
                    // If getString throws on an element, the catch below swallows it, keeping URLs
                    // added before that element and dropping the rest.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            picUrls.add(jsonArray.getString(i));
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }

        public String getContent() {
            return content;
        }

        public ArrayList<String> getPicUrls() {
            return picUrls;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            // The order here must match the Parcel constructor above.
            dest.writeList(picUrls);
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing CsCenterInfo, which parse
     * supplies.
     */
    public class ProblemItem {
        public String tabName;
        public String icon;
        public String url;
        public String urlTitle;

        public ArrayList<HotProblemItem> hotItems;

        /**
         * A null object leaves every field null; missing keys give empty strings.
         */
        public ProblemItem(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            tabName = jsonObject.optString("q_tab");
            icon = jsonObject.optString("icon");
            url = jsonObject.optString("url");
            urlTitle = jsonObject.optString("urlTitle");
            // hotItems is created only when q_list is a non-empty array, so getHotItems returns
            // null, not an empty list, for a category without hot problems.
            JSONArray hotArray = jsonObject.optJSONArray("q_list");
            if (hotArray != null && hotArray.length() > 0) {
                hotItems = new ArrayList<HotProblemItem>();
                for (int i = 0; i < hotArray.length(); i++) {
                    JSONObject array = hotArray.optJSONObject(i);
                    if (array != null) {
                        HotProblemItem item = new HotProblemItem(array);
                        hotItems.add(item);
                    }
                }
            }
        }

        public String getTabName() {
            return tabName;
        }

        public String getIcon() {
            return icon;
        }

        public ArrayList<HotProblemItem> getHotItems() {
            return hotItems;
        }
    }
}
