/*
 * Fetches course details for service.courseId. When the result is available and has at least one
 * section, it gives the list to the play manager, makes the first section current and refreshes
 * the service. service must be set before run is called.
 */
package com.cyvorio.rc.commons.services;

import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.commons.bean.OnlineFloatingPlayerCourseInfo;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

class CourseLoadTask implements Runnable {
	FloatingPlayerServiceImpl service;
	@Override
	public void run() {
		String url = CommonOnlineServices.getCourseDetailUrl(service.courseId);
        DataAcquirer<OnlineFloatingPlayerCourseInfo> dataAcquirer = new DataAcquirer<OnlineFloatingPlayerCourseInfo>();
        OnlineFloatingPlayerCourseInfo onlineSiftCourseInfo = dataAcquirer.acquire(url, new OnlineFloatingPlayerCourseInfo(), 0L);
        if(onlineSiftCourseInfo.isAvailable() && onlineSiftCourseInfo.courseInfo.sections.size() > 0) {
        	if(service.playManager != null) {
    			service.playManager.setSectionList(onlineSiftCourseInfo.courseInfo.sections);
    			service.currentSection = onlineSiftCourseInfo.courseInfo.sections.get(0);
    			service.playManager.setCurrentSection(service.currentSection);
    		}
    		// This runs even when playManager is null; refreshSection then does nothing.
    		service.refreshSection();
        }
	}

}
