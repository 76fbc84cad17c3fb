/*
 * Parses a video list response into payment and access flags plus one VideoInfo for each object
 * entry of "videoList".
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseInterestingVideoInfo extends BaseObject {

    public int payStatus;
    public int blockAuth;
    /**
     * Created once with the object and only appended to, so parsing twice into the same instance
     * doubles the entries.
     */
    public ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();


    @Override
    public void parse(JSONObject data) {
        super.parse(data);

        if (data != null) {
            // A non-null response must carry a "data" object.
            JSONObject dataObject = data.optJSONObject("data");
            payStatus = dataObject.optInt("payStatus");
            blockAuth = dataObject.optInt("blockAuth");
            JSONArray jsonArray = dataObject.optJSONArray("videoList");
            // A missing or empty "videoList" leaves videos as it was. Entries that are not objects
            // are skipped, so the list can be shorter than the array.
            if(jsonArray != null && jsonArray.length() > 0) {
	            int len=  jsonArray.length();
	            for (int i = 0; i < len; i++) {
	                JSONObject object = jsonArray.optJSONObject(i);
	                if(object != null) {
	                	VideoInfo info = new VideoInfo();
	                	 info.videoId = object.optString("videoId");
	                	 info.videoName = object.optString("videoName");
	                	 info.videoUrl = object.optString("videoUrl");
	                	 info.videoCover = object.optString("videoCover");
	                	 info.videoTime  =object.optString("videoTime");
	                	 info.watchStatus = object.optInt("watchStatus");
	                       videos.add(info);
	                }
	            }
            }
        }
    }

    public class VideoInfo {
        public String videoId;
        public String videoName;
        public String videoUrl;
        public String videoCover;
        public String videoTime;
        public int watchStatus;


    }
}
