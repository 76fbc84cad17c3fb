package com.cyvorio.rc.modules.profile.searchschool;

import android.content.Context;

import com.cyvorio.rc.base.bean.CityModel;

/**
 * Holds state shared with its task; city caches the parsed root tree.
 */
public class CityListLoader {
	CityModel city;
	
	CityLoadListener listener;
	Context context;
}
