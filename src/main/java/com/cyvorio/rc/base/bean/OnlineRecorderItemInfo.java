/*
 * Bean with two string fields, primary and secondary, that parse assigns after the base class has
 * parsed the response.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineRecorderItemInfo extends BaseObject {

	public String primary;
	
	public String secondary;

	@Override
	public void parse(JSONObject response) {
		super.parse(response);
		
		primary = response.optString("");
		secondary = response.optString("");
	}

}
