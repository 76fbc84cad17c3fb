/*
 * Reads a gold-box response: after the base parse it copies addCoin, canHelp and jumpUrl from the
 * nested "data" object into public fields.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ArenaGoldBoxInfo extends BaseObject implements Serializable {

    public int addCoin;
    public int canHelp;
    public String jumpUrl;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            // Without a "data" object the fields keep their earlier values, which are zero or null
            // on a new instance.
            if (data == null) {
                return;
            }
            this.addCoin = data.optInt("addCoin");
            this.canHelp = data.optInt("canHelp");
            this.jumpUrl = data.optString("jumpUrl");
        }
    }
}
