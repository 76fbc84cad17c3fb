/*
 * Holds one reading question pack built directly from a JSON object; type and label are not read
 * from JSON and are set afterwards by the caller through setTypeAndLabel.
 */
package com.cyvorio.rc.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HWReadingBean implements Serializable {

	public String questionPackId;

	public String questionPackName;

	public String title;

	public boolean flagged;

	public int score;

	public int type;

	public String label;

	public List<String> roles;

	public HWReadingBean(JSONObject jsonObject) {
		// roles is created before the null check, so it is never null, even for a null input.
		this.roles = new ArrayList<String>(0);
		if (jsonObject != null) {
			this.questionPackName = jsonObject.optString("questionPackName");
			this.questionPackId = jsonObject.optString("questionPackId");
			this.title = jsonObject.optString("title");
			// score falls back to 0 when absent, and the string fields fall back to an empty
			// string.
			this.score = jsonObject.optInt("score", 0);
			JSONArray rolesArray = jsonObject.optJSONArray("roles");
			if (rolesArray != null) {
				for (int i = 0; i < rolesArray.length(); i++) {
					roles.add(rolesArray.optString(i));
				}
			}
		}
	}

	public void setTypeAndLabel(int type, String label){
		this.type = type;
		this.label = label;

	}
}
