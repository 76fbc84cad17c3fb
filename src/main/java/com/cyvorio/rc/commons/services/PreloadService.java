/*
 * Declares a service that starts preloading, reports through isPreloadReady whether preloading is
 * under way, and returns a loaded question for a qid.
 */
package com.cyvorio.rc.commons.services;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.rc.commons.bean.OnlinePreloadQuestionInfo;

public interface PreloadService extends BaseService {

    /**
     * 启动预加载
     */
    void startPreload();

    /**
     * 是否已经开始预加载
     */
    boolean isPreloadReady();

    /**
     * 获取已经加载好的题
     */
    OnlinePreloadQuestionInfo.PreloadQuestionInfo getPreloadQuestion(String qid);

}
