/*
 * Callbacks for CityLoadTask: load start, then the root tree or null.
 */
package com.cyvorio.rc.modules.profile.searchschool;

import com.cyvorio.rc.base.bean.CityModel;

public interface CityLoadListener {
	void onLoadStart();
	void onCityLoaded(CityModel city);
}
