/*
 * Parses a cartoon listing. The poster, card count, end flag and per-card coin price come from the
 * "data" object, followed by one CartoonItem per object in its "cartoonList" array. CartoonItem
 * extends SimpleRecycleView.BaseListItem, so each parsed entry is also an item of that list type.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.widgets.SimpleRecycleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动漫列表
 */
public class OnlineCartoonListInfo extends BaseObject {

    public String poster;
    public int cardCount;
    public int isOver;
    public int coinsPerCard; //每张卡所需金币数，默认20
    public List<CartoonItem> cartoonList;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            poster = data.optString("poster");
            cardCount = data.optInt("cardCount");
            isOver = data.optInt("isOver");
            // The fallback of 20 applies when the key is missing or not a number; an explicit 0
            // stays 0.
            coinsPerCard = data.optInt("coinsPerCard",20);

            // Created only inside the data branch, so cartoonList is null on a new instance, or
            // keeps its earlier list, when "data" is missing.
            cartoonList = new ArrayList<>();
            JSONArray cartoonArray = data.optJSONArray("cartoonList");
            if (cartoonArray != null) {
                for (int i = 0; i < cartoonArray.length(); i++) {
                    JSONObject cObject = cartoonArray.optJSONObject(i);
                    // Non-object elements are skipped, so list positions may not match array
                    // indexes.
                    if (cObject == null) {
                        continue;
                    }
                    cartoonList.add(new CartoonItem(cObject));
                }
            }
        }
    }

    public static class CartoonItem extends SimpleRecycleView.BaseListItem implements Serializable {

        public String cartoonId;
        public String title;
        public String episode; //集数
        public String episodeName;
        public int pictureCount;
        public String cover;
        public int bought;
        public int priceCard;
        public String filePath;
        public String investigateUrl; //调查问卷url

        /**
         * Every field uses an opt getter without a fallback, so missing string keys become "" and
         * missing numbers become 0.
         */
        public CartoonItem(JSONObject object) {
            this.cartoonId = object.optString("cartoonId");
            this.title = object.optString("title");
            this.episode = object.optString("episode");
            this.episodeName = object.optString("episodeName");
            this.pictureCount = object.optInt("pictureCount");
            this.cover = object.optString("cover");
            this.bought = object.optInt("bought");
            this.priceCard = object.optInt("priceCard");
            this.filePath = object.optString("filePath");
            this.investigateUrl = object.optString("investigateUrl");
        }
    }
}
