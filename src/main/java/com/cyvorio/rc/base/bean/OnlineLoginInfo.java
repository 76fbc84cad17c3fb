/*
 * Turns a login response into a UserItem. Unlike the other beans, it reads the user fields from
 * the top level of the response, not from a data object. The outcome depends on BaseObject's
 * isAvailable(): when it is true, user is filled; otherwise message is set only when code is
 * exactly "failure". In every other case, user and message both stay null.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.base.utils.DesEncryptUtil;
import com.cyvorio.rc.commons.database.bean.UserItem;

import org.json.JSONObject;

public class OnlineLoginInfo extends BaseObject{
    public UserItem user;
    public String message;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        // Reads only when isAvailable(), inherited from BaseObject, reports true after
        // super.parse.
        if(isAvailable()){
            user = new UserItem();
            user.loginName = jsonObject.optString("loginName");
            user.studentId = jsonObject.optString("studentID");
            user.userId = jsonObject.optString("userID");
            user.userName = jsonObject.optString("userName");
            user.sex = jsonObject.optString("sex");
            user.birthday = jsonObject.optString("birthday");
            user.headPhoto = jsonObject.optString("headPhoto");
            user.headPhotoFrame = jsonObject.optString("headPhotoFrame");
            user.school = jsonObject.optString("school");
            user.integral = jsonObject.optInt("integral");
            user.token = jsonObject.optString("token");
            user.vipType = jsonObject.optInt("vipType");
            user.grade = jsonObject.optInt("grade");
            user.npssUserId = jsonObject.optString("npssUserId");
            user.certUrl = jsonObject.optString("certUrl");
            user.frameAnimation = jsonObject.optString("frameAnimation");
            user.privacyStatus = jsonObject.optInt("privacyStatus");
            user.privacyStatus = jsonObject.optInt("privacyStatus");
            user.isRegister = jsonObject.optInt("isRegister");
            user.secretMobile = jsonObject.optString("secretMobile");
            // The plain mobile number is derived by passing secretMobile through
            // DesEncryptUtil.decryptBase64String, so it depends on secretMobile being filled on
            // the line above.
            user.mobile = DesEncryptUtil.decryptBase64String(user.secretMobile);
        } else if (jsonObject.optString("code").equals("failure")) {
            message = jsonObject.optString("message");
        }
    }
}
