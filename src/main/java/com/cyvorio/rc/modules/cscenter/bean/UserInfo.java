/*
 * Parses a response whose data object carries a user name and password into two string fields.
 */
package com.cyvorio.rc.modules.cscenter.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class UserInfo extends BaseObject {

    private String userName;
    private String passWord;

    @Override
    public void parse(JSONObject jso) {
        super.parse(jso);
        JSONObject data = jso.optJSONObject("data");
        // Without a data object both fields stay null; missing keys inside it give empty strings.
        if (data == null) {
            return;
        }
        userName = data.optString("userName");
        passWord = data.optString("passWord");
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }
}
