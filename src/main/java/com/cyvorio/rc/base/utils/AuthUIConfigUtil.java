/*
 * Builds the one-click phone-number login page style as a fresh AuthUIConfig on each call:
 * navigation bar, masked number, logo, login button, a link to log in with another number, and the
 * two agreement links. The vertical offsets place these parts from top to bottom: logo at 115,
 * number at 213, button at 288 and switch link at 352, with the privacy text 20 from the bottom.
 */
package com.cyvorio.rc.base.utils;

import com.mobile.auth.gatewayauth.AuthUIConfig;

public class AuthUIConfigUtil {

    public static AuthUIConfig createAuthUiConfig() {

        // The agreement URLs are read from OnlineServices each time this runs, so every call picks
        // up the current addresses. The colors are ARGB values, where 0xff161616 is an opaque
        // near-black and 0xffffffff is opaque white.
        AuthUIConfig uiConfig = new AuthUIConfig.Builder()
                //导航栏设置
                .setNavText("欢迎登录") //导航栏标题
                .setNavTextSize(17) //导航栏标题字体大小
                .setNavTextColor(0xff161616) //导航栏标题字体颜色
                .setNavReturnImgPath("icon_navbar_back")
                .setNavReturnImgHeight(22)
                .setNavReturnImgWidth(22)
                .setNavColor(0xffffffff) //导航栏颜色
                .setLightColor(true)
                //号码栏设置
                .setNumberColor(0xff161616) //号码文字的字体颜色
                .setNumberSize(20) //号码栏字体大小
                .setNumFieldOffsetY(213) // 号码栏距离屏幕上边缘的偏移
                //隐私设置
                .setAppPrivacyOne("《用户服务协议》", OnlineServices.getServiceProtocolUrl())
                .setAppPrivacyTwo("《用户隐私协议》", OnlineServices.getPrivacyProtocolUrl())
                .setAppPrivacyColor(0xff919294, 0xff43a5f3)
                .setPrivacyOffsetY_B(20)
                .setPrivacyBefore("登录即代表您同意")
                //Logo页面设置
                .setLogoImgPath("ic_launcher")
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoOffsetY(115)
                .setSloganHidden(true)
                //一键登录按钮设置
                .setLogBtnText("本机号码一键登录注册")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnTextSize(17)
                .setLogBtnBackgroundPath("bg_corner_25_85cdfb")
                .setLogBtnOffsetY(288)
                .setLogBtnWidth(294)
                .setLogBtnHeight(49)
                //切换其他登录方式
                .setSwitchAccText("其他手机号登录")
                .setSwitchAccTextColor(0xff919294)
                .setSwitchAccTextSize(13)
                .setSwitchOffsetY(352)
                .setSloganHidden(true)
                .setCheckboxHidden(true)
                .setPrivacyState(true)
                .create();

        return uiConfig;
    }
}
