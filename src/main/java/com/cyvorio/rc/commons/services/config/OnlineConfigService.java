/*
 * Declares the online configuration contract: typed reads with defaults, a raw string read, access
 * to the fetched OnlineConfigInfo and its change observer, and calls that request a config from a
 * URL or refresh it.
 */
package com.cyvorio.rc.commons.services.config;

public interface OnlineConfigService {

    int getInt(String key, int defaultVaule);

    String getString(String key, String defaultValue);

    /**
     * 获取ConfigService的消息通知器
     */
    OnlineConfigServiceObserver getObserver();

    /**
     * 取相应key的值，<font color="red">不推荐使用此方法，请使用getConfigInfo中获取的OnlineConfigInfo对象的相关对象</font>
     * @param key
     */
    @Deprecated
    String getStringValue(String key);

    /**
     * 取当前OnlineConfigService获取的OnlineConfigInfo对象，如果返回null，则表示配置信息未获得
     */
    OnlineConfigInfo getConfigInfo();

    boolean hasConfig();

    void requestConfig(String configUrl);

    void refreshConfig();
}
