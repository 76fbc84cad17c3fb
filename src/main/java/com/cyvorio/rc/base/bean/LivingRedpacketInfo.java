/*
 * Reads the user's live-course red packets from data.redPacket into a list, one RedPacket per
 * array element, in server order.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivingRedpacketInfo extends BaseObject implements Serializable {
    public List<RedPacket> redPackets = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray dataArray = jsonObject.optJSONObject("data").optJSONArray("redPacket");
        for (int i = 0; i < dataArray.length(); i++) {
            RedPacket redPacket = new RedPacket(dataArray.optJSONObject(i));
            redPackets.add(redPacket);
        }
    }

    public static class RedPacket implements Serializable {
        public String boxId;
        public String name;
        public String subTitle;
        /**
         * Both discounts and expireDate are kept as the server's text, not numbers or dates, so
         * any arithmetic or comparison needs parsing first.
         */
        public String percentDiscount;
        public String numberDiscount;
        public String courseId;
        public String expireDate;
        public int grade;

        /**
         * Leaves every field null or 0, just as the JSON constructor does for a null object.
         */
        public RedPacket() {
        }

        public RedPacket(JSONObject jsonObject) {
            if (jsonObject != null) {
                boxId = jsonObject.optString("boxId");
                name = jsonObject.optString("name");
                subTitle = jsonObject.optString("subTitle");
                percentDiscount = jsonObject.optString("percentDiscount");
                numberDiscount = jsonObject.optString("numberDiscount");
                courseId = jsonObject.optString("courseId");
                expireDate = jsonObject.optString("expireDate");
                grade = jsonObject.optInt("grade");
            }
        }

    }
}
