/*
 * Computes one total of pending questions for the knowledge book tab. parse walks the "math",
 * "chinese" and "english" arrays under "data", builds a WQTabItemBean from each slot and adds its
 * weekCount to wrongQuestionsCount. Only the sum is kept; each bean is dropped after its addition.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 知识本Tab的信息实体类
 *
 */

public class OnlineWrongQuestionTabInfo extends BaseObject {
    /** 共含题目数量 */
    public int wrongQuestionsCount = 0;

    /**
     * The total adds onto the field's current value, which starts at 0, so each response needs a
     * fresh instance. For example, math weekCounts 3 and 2 plus one english entry of 4 give 9. A
     * missing subject array adds nothing.
     */
    @Override
    public void parse(JSONObject jo) {
        super.parse(jo);

        JSONObject jsonObjectData = jo.optJSONObject("data");
        if (jsonObjectData != null) {
            JSONArray jsonArrayMath = jsonObjectData.optJSONArray("math");
            if (jsonArrayMath != null) {
                // 计算数学的题目数量
                int length = jsonArrayMath.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObjectMath = jsonArrayMath.optJSONObject(i);
                    // optJSONObject passes null to the bean for a slot that is not an object.
                    WQTabItemBean wQTabItemBean = new WQTabItemBean(jsonObjectMath);
                    wrongQuestionsCount += wQTabItemBean.weekCount;
                }
            }

            JSONArray jsonArrayChinese = jsonObjectData.optJSONArray("chinese");
            if (jsonArrayChinese != null) {
                // 计算语文的题目数量
                int length = jsonArrayChinese.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObjectChinese = jsonArrayChinese.optJSONObject(i);
                    WQTabItemBean wQTabItemBean = new WQTabItemBean(jsonObjectChinese);
                    wrongQuestionsCount += wQTabItemBean.weekCount;
                }
            }


            JSONArray jsonArrayEnglish = jsonObjectData.optJSONArray("english");
            if (jsonArrayEnglish != null) {
                // 计算英语题目数量
                int length = jsonArrayEnglish.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObjectEnglish = jsonArrayEnglish.optJSONObject(i);
                    WQTabItemBean wQTabItemBean = new WQTabItemBean(jsonObjectEnglish);
                    wrongQuestionsCount += wQTabItemBean.weekCount;
                }
            }

        }
    }
}
