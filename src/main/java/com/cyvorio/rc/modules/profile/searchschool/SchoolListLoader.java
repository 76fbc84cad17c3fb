/*
 * Fetches the schools of one city in the background, sorts them by pinyin ignoring case, and
 * flattens them into a list where a header item precedes each run of schools with the same index
 * key. Header positions are collected alongside. Both lists go to the listener on the UI thread
 * unless the task was cancelled.
 */
package com.cyvorio.rc.modules.profile.searchschool;

import android.os.AsyncTask;

import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.OnlineSearchSchoolInfo;
import com.cyvorio.rc.base.bean.PinyinIndexModel;
import com.cyvorio.rc.base.utils.OnlineServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 获取城市和所属学校列表的加载器
 * 
 */
public class SchoolListLoader extends AsyncTask {
	
	/**
	 * Called without null checks, so it must be non-null.
	 */
	private SchoolLoadListener listener;
	
	private ArrayList<PinyinIndexModel> indexedSchools = new ArrayList<PinyinIndexModel>();
	
	private ArrayList<Integer> sectionPositions = new ArrayList<Integer>();
	
	public SchoolListLoader(SchoolLoadListener listener){
		this.listener = listener;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadSchools((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Void)result);
	}

	@Override
	protected void onPreExecute() {
		listener.onLoadStart();
		super.onPreExecute();
	}

	/**
	 * params[0] is the city id, and an empty argument list throws. Both lists are cleared first so
	 * they only hold this run's results.
	 */
	protected Void loadSchools(String... params) {
		indexedSchools.clear();
		sectionPositions.clear();
		String cityID = params[0];
		// 获取城市和所属的学校列表
		String url = OnlineServices.getCityListUrl(cityID);
		OnlineSearchSchoolInfo cityListInfo = new DataAcquirer<OnlineSearchSchoolInfo>().acquire(url, new OnlineSearchSchoolInfo(), -1L);
		// On a missing or unavailable response both lists stay empty and the listener still
		// receives them.
		if(cityListInfo != null && cityListInfo.isAvailable()){
			List<PinyinIndexModel> schoolList = cityListInfo.schools;
			
			if(schoolList.size() > 0){
				
				// 前进行排序
				Collections.sort(schoolList, new SortIgnoreCase());
				
				String currentIndex = "";
				for (PinyinIndexModel item : schoolList) {
			
					String pinyinKey = item.getIndexKey();
					// For sorted keys A, A, B the result is [header A, s1, s2, header B, s3] with
					// positions [0, 3]; a key that reappears after a different one gets a second
					// header.
					if(!currentIndex.equals(pinyinKey)) {
						// 新的索引对应的学校数据
						PinyinIndexModel indexItem = new PinyinIndexModel("", pinyinKey);
						indexItem.setIndexKey(pinyinKey);
						indexedSchools.add(indexItem);
						indexedSchools.add(item);
						sectionPositions.add(indexedSchools.indexOf(indexItem));
						currentIndex = pinyinKey;
					} else {
						// 继续加入
						indexedSchools.add(item);
					}
				}
			}
		}
		
		return null;
	}

	protected void notifyResult(Void result) {
		if(!isCancelled()){
			listener.onSchoolsLoaded(indexedSchools, sectionPositions);
		}
		super.onPostExecute(result);
	}
	
	/**
	 * 对结果进行处理，忽略大小写进行排序
	 * 
	 *
	 */
    class SortIgnoreCase implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            PinyinIndexModel s1 = (PinyinIndexModel) o1;
            PinyinIndexModel s2 = (PinyinIndexModel) o2;
            return compareModels(s1, s2);
        }

        public int compareModels(PinyinIndexModel s1, PinyinIndexModel s2) {
            return s1.getPinyin().compareToIgnoreCase(s2.getPinyin());
        }
    }
}
