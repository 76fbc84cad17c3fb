/*
 * Turns a server error code into the Chinese hint shown to the user, and for a few codes runs an
 * app action first. The constructor fills a code-to-text table once. getErrorHint first checks two
 * cases that return the server's own message. It then runs the side effects for the update,
 * expired-token and report codes, and finally looks the code up in the table. Any code without a
 * non-empty entry gets a generic network-failure text, so a normal return is never null.
 */
package com.cyvorio.rc.modules.utils;

import android.text.TextUtils;

import com.solsabex.framework.error.ErrorMap;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.services.errorcode.ErrorCodeService;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.play.MainPlayFragment;

import java.util.HashMap;

public class BoxErrorMap implements ErrorMap {

    /**
     * Keyed by the numeric code as a string; it is filled once by the constructor and only read
     * afterwards.
     */
    private HashMap<String, String> errorMessages = null;

    public BoxErrorMap() {
        initErrorMessages();
    }
    private void initErrorMessages() {
        errorMessages = new HashMap<String, String>();
        errorMessages.put("10001","服务开小差，部分功能无法使用，请稍后再试～");
        errorMessages.put("10003","操作无权限");
        errorMessages.put("10004","不合法的请求");
        errorMessages.put("20000","参数错误");
        errorMessages.put("20001","用户名或者密码错误");
        errorMessages.put("20002","手机号已注册");
        errorMessages.put("20003","Token错误或失效");
        errorMessages.put("20004","班群号错误");
        errorMessages.put("20005","班群已经加入");
        errorMessages.put("20006","原密码错误");
        errorMessages.put("20007","未加入班群");
        errorMessages.put("20008","无关卡");
        errorMessages.put("20009","关卡未开启");
        errorMessages.put("20010","体力不足");
        errorMessages.put("20011","关卡下没有题，自动开启此关，请选择下一关，此关不消耗体力");
        errorMessages.put("20012","练习下没有题目");
        errorMessages.put("20013","当前练习已被提交，请在列表刷新后再次查看");
        errorMessages.put("20014","被挑战者的排名发生了变化，请重新选择");
        errorMessages.put("20015","被挑战者正在挑战中，请选择其他同学挑战");
        errorMessages.put("20016","数据错误");
        errorMessages.put("20017","被挑战者的排名发生了变化，本次挑战无效");
        errorMessages.put("20018","时代还没有开启");
        errorMessages.put("20019","手机号未注册");
        errorMessages.put("20020","验证码已过期");
        errorMessages.put("20021","验证码不正确");
        errorMessages.put("20022","班级转移中，不能重复转移");
        errorMessages.put("20023","班群已经关闭");
        errorMessages.put("20024","手机号未注册");
        errorMessages.put("20025","练习已删除");
        errorMessages.put("20026","没有可用的体力卡");
        errorMessages.put("20101","每天最多能使用5张体力卡哦，明天再使用吧!");
        errorMessages.put("20102","您今天开启宝箱的次数已经用完，开通会员可无限制开启宝箱");
        errorMessages.put("20027","练习不存在");
        errorMessages.put("20028","验证码发送失败");
        errorMessages.put("20029","操作次数过快，请稍后再试");
        errorMessages.put("20030","只有小队长可以开关班群战");
        errorMessages.put("20031","对战已结束，请重新选择");
        errorMessages.put("20032","对战进行中，请重新选择");
        errorMessages.put("20033","队友正在挑战，请重新选择");
        errorMessages.put("20034","班群战已结束，下次早点来哦");
        errorMessages.put("20035","人数不足，不能发起挑战");
        errorMessages.put("20036","今日匹配次数已用完");
        // App.maxRetries is read once, when this constructor runs, so a later change to it does
        // not show in this text.
        errorMessages.put("20037","对方不足" + App.maxRetries + "人，不能应战");
        errorMessages.put("20038","班群不在对战中，不能接受挑战");
        errorMessages.put("20039","班群对战中，不能再发起挑战");
        errorMessages.put("20040","你只能出战一次哦");
        errorMessages.put("20041","挑战进行中，不能发起新挑战");
        errorMessages.put("20042","你不在出战列表里哦");
        errorMessages.put("20043","只有小队长有权力哦");
        errorMessages.put("20044","已经接受过挑战");
        errorMessages.put("20051","学贝不足");
        errorMessages.put("20052","已达到兑换上限，不能兑换");
        errorMessages.put("20053","漫画卡不足");
        errorMessages.put("20054","漫画不存在");
        errorMessages.put("20073","小朋友，老师布置了新的题型，需要升级到最新版本才能够完成本次练习哦");
        errorMessages.put("20091","评测不存在");
        errorMessages.put("20092","评测不匹配该班级");
        errorMessages.put("20093","评测已删除");
        errorMessages.put("20094","练习已提交过");
        errorMessages.put("20095","评测提交失败");
        errorMessages.put("20096","评测已提交");
        errorMessages.put("20097","评测还没有结束");
        errorMessages.put("20098","作答状态异常");
        errorMessages.put("20100","加班请求已经通知老师,正在等待老师通过中哦!");
        errorMessages.put("20202","未完成全部闯关，不能领取奖励");
        errorMessages.put("20203","已经领取过奖励");
        errorMessages.put("20081","现在还不可以闯关哦");
        errorMessages.put("20082","年级与教材不匹配");
        errorMessages.put("20204","钥匙不足");
        errorMessages.put("20205","前面关卡未通过，不能解锁该关卡");
        errorMessages.put("20208","此奖励未达到或已经领取");
        errorMessages.put("30100","宝箱不存在");
        errorMessages.put("30101","宝箱开启失败");
        errorMessages.put("30102","钥匙不足");
        errorMessages.put("30103","解锁关卡失败");
        errorMessages.put("30104","道具不足");
        errorMessages.put("30105","成语包id错误");
        errorMessages.put("30106","地图加载失败");
        errorMessages.put("30107","关卡未开启");
        errorMessages.put("30108","进度更新失败");
        errorMessages.put("31833","该功能正在维护中!");
        errorMessages.put("34003","课节不存在");
        errorMessages.put("61001","今天已经签到过了");
        errorMessages.put("80001","服务器错误,请先刷新数据,然后再尝试");
        errorMessages.put("80002","支付失败,请重新支付");
        errorMessages.put("80003","订单状态未更新");
        errorMessages.put("80004","已经购买,请刷新数据");
    }
    @Override
    public String getErrorHint(String type, String message) {
        // 10002 has no table entry: a non-empty server message is returned as is, otherwise the
        // code falls through to the generic text at the end.
        if ("10002".equals(type) && !TextUtils.isEmpty(message)) {
            return message;
        }

        // For 20021 the server text wins only when it mentions 密码 (password); otherwise the
        // table's verification-code text is returned.
        if ("20021".equals(type) && !TextUtils.isEmpty(message) && message.contains("密码")) {
            return message;
        }
        // Both codes start an update check and still fall through to the table lookup: 20073 then
        // yields its upgrade text, while 10005 has no entry and yields the generic network text.
        if ("10005".equals(type) || "20073".equals(type)) {
            UpdateService updateService =  (UpdateService)BaseApp.getApp().getSystemService("com.cyvorio.wb_update");
            if ("20073".equals(type)) {
                // The static flag is set before the check, recording on MainPlayFragment whether
                // this update was started by code 20073.
                MainPlayFragment.UPDATE_FROM_HOMEWORK = true;
                updateService.checkVersionWithFlag(true,true,null);
            } else {
                MainPlayFragment.UPDATE_FROM_HOMEWORK = false;
                updateService.checkVersion(true,null);
            }
        } else if ("20003".equals(type)) {
            LoginService loginService = (LoginService) BaseApp.getApp().getSystemService("com.knownbox.wb.teacher_login_service");
            // A missing login service or a user who is already logged out skips both the logout
            // and the toast; the table text is returned either way.
            if (loginService != null && loginService.isLoggedIn()) {
                Utils.logout();
                // The toast is posted to the UI thread handler, so it works whichever thread asks
                // for the hint.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(BaseApp.getApp(), "Token错误或失效");
                    }
                });
            }
        } else if ("20013".equals(type)) {
            ErrorCodeService e = (ErrorCodeService) BaseApp.getApp().getSystemService("com.cyvorio.errorcode");
            // Only 20013 is reported here; its hint still comes from the table below.
            e.reportErrorCode(type);
        }
        String msg = errorMessages.get(type);
        // Also covers a null type, because HashMap.get(null) finds no entry here and returns null.
        if (TextUtils.isEmpty(msg)) {
            return "网络连接异常，请稍候再试!";
        }
        return msg;
    }
}
