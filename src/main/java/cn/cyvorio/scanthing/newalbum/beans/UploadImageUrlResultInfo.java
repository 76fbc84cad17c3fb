/*
 * Reads the image id and task id from the "data" object of an upload response.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 上传图片返回的 imgId 和 taskId 信息
 *
 */

public class UploadImageUrlResultInfo extends BaseObject {
    public int imgId;
    public int taskId;
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        // Absent keys give 0 through optInt.
        imgId = dataObject.optInt("imgId");
        taskId = dataObject.optInt("taskId");
    }
}
