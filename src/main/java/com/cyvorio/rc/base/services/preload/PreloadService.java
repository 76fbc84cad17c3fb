/*
 * Declares a service that starts preloading, reports whether it is ready, and returns the
 * preloaded question set for an exam id.
 */
package com.cyvorio.rc.base.services.preload;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.rc.base.bean.OnlinePreloadQuestionInfo;

public interface PreloadService extends BaseService {

    public void startPreload();

    public boolean isReady();

    public OnlinePreloadQuestionInfo.PreloadQuestionInfo getPreloadQuestion(String examId);
}
