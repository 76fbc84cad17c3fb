/*
 * Receives load start, then the flattened header-and-school list and the header positions within
 * it.
 */
package com.cyvorio.rc.modules.profile.searchschool;

import com.cyvorio.rc.base.bean.PinyinIndexModel;

import java.util.List;

public interface SchoolLoadListener {
	void onLoadStart();
	void onSchoolsLoaded(List<PinyinIndexModel> schools, List<Integer> indexPositions);
}
