/*
 * Reads the task id and image id of an upload response into an UploadBean; when the response has
 * no "data" object, uploadBean stays null.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class UploadPhoto extends BaseObject {
    public UploadBean uploadBean;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) {
            return;
        }
        uploadBean = new UploadBean(dataObject);
    }

    /**
     * A non-static inner class, so each UploadBean keeps a reference to the UploadPhoto that
     * created it.
     */
    public class UploadBean {
        public int taskId;
        public int imgId;

        public UploadBean(JSONObject jsonObject) {
            taskId = jsonObject.optInt("taskId");
            imgId = jsonObject.optInt("imgId");
        }
    }
}
