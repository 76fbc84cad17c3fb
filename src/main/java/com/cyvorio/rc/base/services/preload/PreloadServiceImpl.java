/*
 * Preloads exam-paper question data into the framework's DataCache, keyed by OnlineServices'
 * paper-list URL, and serves lookups from that cache. startPreload works on a new thread: it keeps
 * a cached entry that is available, and otherwise fetches from the network and caches an available
 * result. getPreloadQuestion and isPreloadReady only read the cache. They return null or false
 * until a preload has stored an entry, and again once the cache reports it expired.
 */
package com.cyvorio.rc.base.services.preload;

import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.datacache.cache.CacheEntry;
import com.solsabex.framework.datacache.cache.CacheExpiredException;
import com.solsabex.framework.datacache.cache.CacheUncachedException;
import com.solsabex.framework.datacache.cache.DataCache;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlinePreloadQuestionInfo;
import com.cyvorio.rc.commons.services.PreloadService;

public class PreloadServiceImpl implements PreloadService {

    @Override
    public void startPreload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = OnlineServices.getExamPaperListUrl();

                //检查缓存
                OnlinePreloadQuestionInfo cachedInfo = loadCachedInfo(url);
                // A cached entry that exists but reports itself unavailable is treated like a
                // missing one and triggers a new download.
                if (cachedInfo == null || !cachedInfo.isAvailable()) {
                    //无有效缓存，联网加载数据
                    DataAcquirer<OnlinePreloadQuestionInfo> dataAcquirer = new DataAcquirer<OnlinePreloadQuestionInfo>();
                    OnlinePreloadQuestionInfo examInfo = dataAcquirer.get(url, new OnlinePreloadQuestionInfo());
                    if (examInfo != null && examInfo.isAvailable()) {
                        //写入缓存
                        DataCache.getInstance(BaseApp.getAppContext()).put(url, examInfo, examInfo.cacheTime * 1000L);
                    }
                }
            }
        }).start();
    }

    @Override
    public OnlinePreloadQuestionInfo.PreloadQuestionInfo getPreloadQuestion(String paperId) {
        String url = OnlineServices.getExamPaperListUrl();
        OnlinePreloadQuestionInfo cachedInfo = loadCachedInfo(url);
        if (cachedInfo != null && cachedInfo.questionMap != null) {
            // Returns null when the paper id has no entry in the preloaded map.
            return cachedInfo.questionMap.get(paperId);
        }
        return null;
    }

    @Override
    public boolean isPreloadReady() {
        String url = OnlineServices.getExamPaperListUrl();
        OnlinePreloadQuestionInfo cachedInfo = loadCachedInfo(url);
        // Ready means the cached entry has a non-null question map; its isAvailable flag is not
        // checked here.
        return cachedInfo != null && cachedInfo.questionMap != null;
    }

    /**
     * Expired and uncached entries both become null after their stack trace is printed; any other
     * exception from the cache reaches the caller.
     */
    private OnlinePreloadQuestionInfo loadCachedInfo(String url) {
        try {
            CacheEntry baseEntry = new CacheEntry(new OnlinePreloadQuestionInfo());
            OnlinePreloadQuestionInfo result = (OnlinePreloadQuestionInfo) DataCache.getInstance(BaseApp.getAppContext()).get(url, baseEntry);
            return result;
        } catch (CacheExpiredException e) {
            e.printStackTrace();
        } catch (CacheUncachedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void releaseAll() {

    }
}
