/*
 * A lazily created singleton around the private SharedPreferences file "rc_student", which it
 * exposes through getPreferences. An editor is opened once when the object is constructed.
 */
package com.cyvorio.rc.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsabex.framework.utils.BaseApp;

import java.util.ArrayList;

/**
 * 获取存在本地文件的配置项工具类
 */
@Deprecated
public class PreferencesController {

	private static PreferencesController controller;

	private SharedPreferences mPrefers;

	private ArrayList<SharedPreferences.OnSharedPreferenceChangeListener> mListeners = new ArrayList<>();

	private SharedPreferences.Editor mEditor;

	
	/**
	 * The constructor is public, so instances can also be made outside the singleton. Each one
	 * opens the same preferences file.
	 */
	public PreferencesController(Context context) {
		super();
		mPrefers = context.getSharedPreferences("rc_student", Context.MODE_PRIVATE);
        mEditor = mPrefers.edit();
	}

	/**
	 * The application context is used so that the singleton does not keep an Activity alive.
	 */
	private static synchronized PreferencesController getInstance(Context context) {
        if(controller == null) {
        	controller = new PreferencesController(context.getApplicationContext());
        }
        return controller;
    }

    public static PreferencesController getInstance() {
    	return getInstance(BaseApp.getAppContext());
    }

	public SharedPreferences getPreferences(){
        return mPrefers;
    }
}
