/*
 * Reads the ability membership offer from the reply's data object: a header picture, the
 * membership flags, the product list and the description blocks with their position ranges. parse
 * stops early unless the inherited isAvailable check passes. The product and description lists are
 * built only when their arrays are large enough. Each description's positions are parsed from text
 * pairs into start and end values.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineAbilityVipInfo extends BaseObject {

    public static class AbilityVipItem{
        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public String price;
        public String vipPrice;
        public boolean withDiscount;
        public String couponPrice;

    }

    public static class DescItem{
        public String title;
        public String desc;
        public String pic;

        public List<PositionItem> positions;
    }

    /**
     * A start and end pair built from one positions entry; end is start plus the second number in
     * the entry.
     */
    public static class PositionItem{
        public int start;
        public int end;
    }

    public String headerPic;

    public boolean isAbilityVip;

    public boolean isVip;

    public String availableDay;

    public List<AbilityVipItem> items;

    public List<DescItem> descItems;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if(!isAvailable()){
            return;
        }
        JSONObject dataJson = json.optJSONObject("data");
        if(dataJson.has("header")){
            JSONObject headerJson = dataJson.optJSONObject("header");
            if(headerJson!=null){
                headerPic = headerJson.optString("pic");
            }
        }
        isAbilityVip = dataJson.optInt("isAbilityVip") == 1;
        isVip = dataJson.optInt("isVip") == 1;
        availableDay = dataJson.optString("availableDay");

        JSONArray itemsJson = dataJson.optJSONArray("list");
        // items stays null when the list array is missing or empty.
        if(itemsJson!=null && itemsJson.length()>0){
            items = new ArrayList<AbilityVipItem>();
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject itemJson = itemsJson.optJSONObject(i);
                AbilityVipItem item = new AbilityVipItem();
                item.productId = itemJson.optString("productId");
                item.price = itemJson.optString("price");
                item.vipPrice = itemJson.optString("vipPrice");
                item.title = itemJson.optString("title");
                item.subTitle = itemJson.optString("subTitle");
                item.productDesc = itemJson.optString("productDesc");

                item.withDiscount = itemJson.optInt("withDiscount") == 1;
                item.couponPrice = itemJson.optString("couponPrice");
                // A product with an empty title gets a fixed fallback title, so the title is never
                // blank.
                if (TextUtils.isEmpty(item.title)) {
                    item.title = "描述出错了";
                }
                items.add(item);

            }
        }


        JSONArray descsJson = dataJson.optJSONArray("desc");
        // Description blocks are built only when the array has at least three entries; with two or
        // fewer, descItems is left unset.
        if(descsJson!=null && descsJson.length()>2){
            descItems = new ArrayList<DescItem>();

            for (int i = 0; i < descsJson.length(); i++) {
                JSONObject descJson = descsJson.optJSONObject(i);

                DescItem descItem = new DescItem();

                // Each two-character sequence of backslash and n in the server text becomes a real
                // line break.
                descItem.title = descJson.optString("title").replace("\\n","\n");
                descItem.desc = descJson.optString("desc").replace("\\n", "\n");
                descItem.pic = descJson.optString("pic");

                if(descJson.has("positions")){
                    JSONArray positionJsons = descJson.optJSONArray("positions");
                    if(positionJsons!=null && positionJsons.length()>0){
                        descItem.positions = new ArrayList<PositionItem>();
                        for(int j = 0;j<positionJsons.length();j++){
                            String str = positionJsons.optString(j);
                            // Braces and spaces are removed and the rest is split on commas: {3,
                            // 5} becomes 3 and 5, which gives start 3 and end 8.
                            str = str.replace("{", "").replace("}","").replace(" ","");
                            String[] strs = str.split(",");
                            // An entry with fewer than two numbers stops the loop, so any later
                            // positions in that block are dropped.
                            if(strs.length>1){
                                PositionItem positionItem = new PositionItem();
                                positionItem.start = Integer.parseInt(strs[0]);
                                positionItem.end = Integer.parseInt(strs[0])+Integer.parseInt(strs[1]);
                                descItem.positions.add(positionItem);
                            }else{
                                break;
                            }
                        }
                    }
                }
                descItems.add(descItem);
            }
        }
    }

}
