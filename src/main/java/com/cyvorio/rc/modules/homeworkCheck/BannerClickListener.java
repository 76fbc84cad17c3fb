/*
 * Handles a tap on an OCR banner from the online config. It records an ad event of type 1 through
 * the owning fragment, logs an event that carries the banner URL, and opens that URL in a web page
 * shown by the same fragment.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.main.WebFragment;

import java.util.HashMap;

import org.apache.http.NameValuePair;

class BannerClickListener implements View.OnClickListener {
    OnlineConfigInfo.OcrBannerList banner;
    HashMap<String, String> map;

    ShootAndCorrectFragment fragment;

    public BannerClickListener(ShootAndCorrectFragment fragment, OnlineConfigInfo.OcrBannerList ocrBanner) {
        banner = ocrBanner;
        this.fragment = fragment;
        // The event map is built once here, so every tap on this banner logs the same URL.
        map = new HashMap<>();
        map.put("url", ocrBanner.url);
    }

    @Override
    public void onClick(View view) {
        fragment.reportAdEvent(1);
        BoxLogUtils.logEvent("ocr080", map, false);
        Bundle args = new Bundle();
        // The URL goes through buildUrlWithParams with an empty parameter array, so no extra
        // name/value pairs are passed.
        args.putString("weburl", OnlineServices.buildUrlWithParams(banner.url, new NameValuePair[]{}));
        WebFragment fg = (WebFragment) BaseUIFragment.newFragment(fragment.getActivity(), WebFragment.class);
        fg.setArguments(args);
        fragment.showFragment(fg);
    }
}
