/*
 * Playback record for one course section: its path, position and last listen time, tagged with the
 * logged-in user's id.
 */
package com.cyvorio.rc.commons.database.bean;

import com.solsabex.framework.database.BaseItem;
import com.solsabex.framework.utils.BaseApp;

import java.io.Serializable;

public class SectionItem extends BaseItem implements Serializable {
	public SectionItem(String courseId, String sectionId, String path, long position, long lastListenTime) {
		this.courseId = courseId;
		this.sectionId = sectionId;
		this.path = path;
		this.position = position;
		this.lastListenTime = lastListenTime;
		// The user id always comes from the current session, so BaseApp.getUserInfo() must be
		// non-null here. Items built from a cursor take the current user rather than any stored
		// USER_ID.
		userId = BaseApp.getUserInfo().userId;
	}
	
	public String courseId;
	
	public String sectionId;
	
	public String path;
	
	public long position;
	
	public long lastListenTime;
	
	public String userId;
	
	
	@Override
	public String toString() {
		return "courseId: " + courseId + ", sectionId: " + sectionId + ", path: " + path + ", position: " + position + ", lastListenTime: " + lastListenTime +
				", userId: " + userId;
	}
}
