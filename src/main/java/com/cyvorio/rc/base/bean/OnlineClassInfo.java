package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.base.db.ClassInfoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级相关信息
 */
public class OnlineClassInfo extends BaseObject {

    public List<ClassInfoItem> classList;

    public int welfareStar; //福利明星
    public String welfareHeadFrame; //福利明星头像框

    public String welfareImgUrl;
    public String welfareJumpUrl;

    public String parentLinkUrl;//家长端跳转链接

    /**
     * All fields are read from the top level of the response. classList is empty, never null,
     * after parse. parse runs on error answers too, so a failed request still supplies the parent
     * link (parentLinkUrl).
     */
    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        classList = new ArrayList<>();
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    classList.add(new ClassInfoItem(object));
                }
            }
        }

        // The has() guards keep the previous value when the key is absent, instead of resetting to
        // 0 or "".
        if (json.has("welfareStar")) {
            welfareStar = json.optInt("welfareStar");
        }

        if (json.has("welfareHeadFrame")) {
            welfareHeadFrame = json.optString("welfareHeadFrame");
        }

        // These three always overwrite and become "" when the key is missing.
        welfareImgUrl = json.optString("welfareImgUrl");
        welfareJumpUrl = json.optString("welfareJumpUrl");
        parentLinkUrl = json.optString("parentLinkUrl");

    }

}
