/*
 * Contract for an eye-protection timer. It covers switches for local and server-driven protection,
 * and timestamps for when usage timing started, when the reminder dialog was shown, when cooling
 * began and when protection may end early. It also covers durations for continuous use, cooling
 * and early ending. Callers start timing, ask whether use has run past its allowed span or whether
 * cooling is still running, and end protection, which notifies the observer's listeners.
 */
package com.cyvorio.rc.base.services.eye;

import com.solsabex.framework.service.BaseService;

public interface EyeProtectionService extends BaseService {

    /**
     * 是否启用本地护眼功能
     */
    boolean isEnableLocal();

    /**
     * 启用/禁用本地护眼功能
     */
    void setEnableLocal(boolean enable);

    /**
     * 是否启用服务器护眼配置
     */
    boolean isEnableServer();

    /**
     * 启用/禁用服务器护眼配置
     */
    void setEnableServer(boolean enable);

    /**
     * 设置护眼计时开始的时间
     */
    void setStartAtTime(long startAtTime);

    /**
     * 设置提前结束护眼的时间点
     */
    void setEndEarlyAtTime(long endEarlyAtTime);

    /**
     * 获取提前结束护眼的时间点
     */
    long getEndEarlyAtTime();

    /**
     * 设置弹框显示的时间
     */
    void setShowDialogAtTime(long showDialogAtTime);

    /**
     * 获取弹框显示的时间
     */
    long getShowDialogAtTime();

    /**
     * 设置护眼开始冷却的时间
     */
    void setColdAtTime(long coldAtTime);

    /**
     * 获取护眼开始冷却的时间
     */
    long getColdAtTime();

    /**
     * 设置可连续使用的时长
     */
    void setSpendTime(long spendTime);

    /**
     * 获取可连续使用的时长
     */
    long getSpendTime();

    /**
     * 设置护眼冷却时间长度
     */
    void setColdTime(long coldTime);

    /**
     * 获取护眼冷却时间长度
     */
    long getColdTime();

    /**
     * 设置可提前结束护眼的时间
     */
    void setEndEarlyTime(long endEarlyTime);

    /**
     * 获取可提前结束护眼的时间
     */
    long getEndEarlyTime();

    /**
     * 检查护眼时间是否到期
     */
    boolean isProtectionDue();

    /**
     * 检查是否处于护眼冷却期
     */
    boolean isInColdPeriod();

    /**
     * 开始护眼计时
     */
    void startProtection();

    /**
     * 结束护眼
     */
    void endProtection();

    /**
     * Declared without a description; EyeProtectionServiceImpl implements it as an empty method.
     */
    void reset();

    /**
     * 获取护眼观察者
     */
    EyeProtectionServiceObserver getObserver();
}
