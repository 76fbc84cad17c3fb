/*
 * Reports whether a handwriting task was completed.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class HandWriteReward extends BaseObject {

    /**
     * 任务是否完成
     */
    public boolean successful;

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {

            JSONObject data = jsonObject;
            // Reads isSuccessful from the top-level object, not from a data child, and only 1
            // counts as success.
            successful = data.optInt("isSuccessful") == 1;
        }

    }
}
