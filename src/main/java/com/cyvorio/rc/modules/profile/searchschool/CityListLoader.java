/*
 * Loads the city hierarchy on a background AsyncTask and reports it through CityLoadListener.
 * CityLoadTask reads JSON from the downloaded city file when present and non-empty, otherwise from
 * the bundled city.json asset. It builds a tree under an unnamed root CityModel and stores it in
 * the loader's city field, which onPostExecute then hands to the listener. The task returns
 * nothing itself; the loader, its context and its listener are the state the two share.
 */
package com.cyvorio.rc.modules.profile.searchschool;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyvorio.rc.base.bean.CityModel;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.base.utils.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state shared with its CityLoadTask; city caches the parsed root tree.
 */
public class CityListLoader {
	CityModel city;
	
	CityLoadListener listener;
	Context context;

	static class CityLoadTask extends AsyncTask {

		/**
		 * Must be set before execute: onPreExecute dereferences it on the UI thread, and the
		 * background step reads its context for the asset fallback.
		 */
		CityListLoader loader;
  
		@Override
		protected Object doInBackground(Object[] params) {
			return loadCities((Void[])params);
		}
	
		@Override
		protected void onPostExecute(Object result) {
			notifyResult((Void)result);
		}

		@Override
		protected void onPreExecute() {
			if(loader.listener != null){
				loader.listener.onLoadStart();
			}
			super.onPreExecute();
		}

		protected Void loadCities(Void... params) {
			// Parsing runs only while no root is cached; later runs return the existing tree
			// unchanged. A root is cached only once parsed, so a failed run delivers null and the
			// next run tries again.
			if(loader.city == null){
				CityModel city = new CityModel();
				try {
					String jsonStr = "";
					// A failed read is caught here and leaves jsonStr empty, so the asset is used
					// instead.
					if(DirContext.getCityJsonFile().exists()){
						try {
							byte[] bytes = FileUtils.readFileBytes(DirContext.getCityJsonFile());
							jsonStr = new String(bytes, "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(TextUtils.isEmpty(jsonStr)){
						InputStreamReader reader = new InputStreamReader(loader.context.getAssets().open("city.json"), "UTF-8");
						BufferedReader br = new BufferedReader(reader);
						StringBuilder sb = new StringBuilder();
						String line = "";
						while ((line = br.readLine()) != null){
							sb.append(line);
						}
						br.close();
						reader.close();
						jsonStr = sb.toString();
					}
					// A JSONException anywhere in the tree skips the assignment below, so no
					// partial tree is cached.
					city.setChildren(parseCities(city, new JSONArray(jsonStr)));
					loader.city = city;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	
		private List<CityModel> parseCities(CityModel parent, JSONArray cityArr) throws JSONException{
			int length = cityArr.length();
			List<CityModel> cities = new ArrayList<CityModel>(length);
			for(int i=0; i<length; i++){
				JSONObject cityObj = cityArr.getJSONObject(i);
				String cityName = cityObj.getString("v");
				CityModel city = new CityModel(cityObj.getString("k"), cityName);
				// Pinyin accumulates down the tree: a child named B under a parent whose pinyin is
				// PA gets PAB.
				city.setPinyin(parent.getPinyin() + cityName);
				city.setParent(parent);
				if(cityObj.has("l")){
					JSONArray childArr = cityObj.getJSONArray("l");
					city.setChildren(parseCities(city, childArr));
				}
				cities.add(city);
			}
			return cities;
		}

		protected void notifyResult(Void result) {
			// Receives null when this run's parse failed.
			if(!isCancelled() && loader.listener != null){
				loader.listener.onCityLoaded(loader.city);
			}
			super.onPostExecute(result);
		}
	}
}
