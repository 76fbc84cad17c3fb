/*
 * Shows one focus-banner image and routes a tap on it according to the bound ad. bind loads the
 * picture and installs a click listener; when position is above zero the image also gets side
 * margins and a RoundedBitmapDisplayer. On a tap the listener logs analytics events, then acts by
 * ad type: it does nothing more, opens a WeChat mini program, or opens the ad URL through the
 * hybird handler or the in-app web page. For web pages, appendStudyCardParam adds an
 * isStudyCardUser flag, read from preferences, to the URL nested in the ad's url query parameter.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.student.wxapi.WXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 焦点图的子view视图
 *
 */

public class FocusItemView extends FrameLayout {

    /**
     * Holds the ad from the latest bind; the click listener reads this field at tap time.
     */
    private OnlineGradeInfo.AdvInfo adInfo;
    private ImageView imageView;

    public FocusItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public FocusItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FocusItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // The inflated layout must contain focus_item_image for bind to work.
        inflate(getContext(), R.layout.layout_focus_item, this);
        imageView = (ImageView) findViewById(R.id.focus_item_image);
    }


    public void bind(final BaseUIFragment<UIFragmentHelper> uiFragment, final OnlineGradeInfo
            .AdvInfo advInfo, int position) {
        this.adInfo = advInfo;
        if (position > 0) {
            // The new LinearLayout params copy the current ones, so only the margins change.
            // position is used directly as a dp margin on both sides.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageView
                    .getLayoutParams());
            layoutParams.setMargins(UIUtils.dipToPx(position), 0, UIUtils.dipToPx(position), 0);
            imageView.setLayoutParams(layoutParams);
            // Inset banners are drawn through RoundedBitmapDisplayer with 8dp arguments and the
            // banner_default drawable; position 0 uses the plain loader below.
            ImageFetcher.getFetcher().displayImage(advInfo.pic, new RoundedBitmapDisplayer(imageView, UIUtils.dipToPx
                    (8f), UIUtils.dipToPx(8f), 0, 3f), R.drawable.banner_default);

        } else {
            ImageFetcher.getFetcher().loadImage(advInfo.pic, imageView, 0);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ads with an activityId are reported twice: to the in-house log, and to GrowingIO
                // under "adsense" with a fixed location label. A JSON failure is printed, and the
                // track call still runs with whatever fields were put.
                if (!TextUtils.isEmpty(adInfo.activityId)){
                    HashMap<String,String> values = new HashMap<String, String>();
                    values.put("event","1");
                    values.put("adId",""+adInfo.activityId);
                    BoxLogUtils.logEvent("banner_dj_bg",values,false);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("location","顶部banner");
                        jsonObject.put("activityId",adInfo.activityId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GrowingIO.getInstance().track("adsense",jsonObject);
                }
                // This event is logged on every tap, before the type decides the action.
                BoxLogUtils.logEvent("hzxx409");
                switch (adInfo.type){
                    // Type 1 only logs.
                    case 1:
                        break;
                    case 3:
                        HashMap<String,String> values = new HashMap<String, String>();
                        values.put("name",adInfo.userName);
                        BoxLogUtils.logEvent("bnmini",values,true);
                        // Type 3 opens a mini program by appId, userName and path.
                        WXUtils.openMiniProgram(getContext(),adInfo.appId,adInfo.userName,adInfo.path,0);
                        break;
                    default:
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(adInfo.title)){
                            bundle.putString("title",adInfo.title);
                        }
                        // Without a url nothing opens, but the events above have already been
                        // logged.
                        if (TextUtils.isEmpty(adInfo.url)) {
                            return ;
                        }
                        // urlStr is the url query value nested in the ad link and may be null.
                        final String urlStr =  WebUtils.getUrlParamValue(adInfo.url, "url");
                        ModuleManager manager = (ModuleManager) uiFragment.getSystemService("com.cyvorio.module_manager");
                        // The hybird scheme is checked on both the nested and the outer URL. The
                        // nested URL is opened when present, otherwise the outer link.
                        if ("hybird".equals(WebUtils.getUrlScheme(urlStr)) || "hybird".equals(WebUtils.getUrlScheme(adInfo.url))) {
                            HashMap<String,String> values1 = new HashMap<String, String>();
                            values1.put("type",adInfo.url);
                            BoxLogUtils.logEvent("zqhd1",values1,false);
                            WebUtils.openHybirdUrlInMain(uiFragment, urlStr==null ? adInfo.url : urlStr);
                        } else {
                            // All other links go to the web page, with the study-card flag added
                            // to the nested URL.
                            bundle.putString("weburl",appendStudyCardParam(adInfo.url));
                            HashMap<String ,String> valueMap2 = new HashMap<String ,String>();
                            valueMap2.put("itemTitle",adInfo.title);
                            UMengUtils.onEvent("b_pk_banner",valueMap2);
                            uiFragment.getUIFragmentHelper().openWeb(bundle);
                        }

                        break;
                }
            }
        });
    }

    private String appendStudyCardParam(String oldUrl){
        if (TextUtils.isEmpty(oldUrl)){
            return oldUrl;
        }
        // getQueryParameter returns the decoded nested value, so the value is re-encoded below to
        // find its place in the raw link.
        Uri uri = Uri.parse(oldUrl);
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)){
            return oldUrl;
        }

        try {
            String isStudyCardUserStr = AppPreferences.getStringValue("isStudyCardUser");
            int isStudyCardUser = MathUtils.parseInt(isStudyCardUserStr);
            // Any stored value other than 1 becomes 0.
            isStudyCardUser = isStudyCardUser==1?1:0;
            // Example: a nested "/p?x=1" with flag 0 becomes "/p?x=1&isStudyCardUser=0". When the
            // nested URL has no '?', the flag starts the query.
            String newUrl = url+(url.contains("?")?"&":"?")+"isStudyCardUser="+isStudyCardUser;
            String encode = URLEncoder.encode(newUrl,"utf-8");
            // replace swaps the encoded forms, so "%2Fp%3Fx%3D1" becomes
            // "%2Fp%3Fx%3D1%26isStudyCardUser%3D0". If the raw link encodes the value differently,
            // nothing matches and the link comes back unchanged.
            String oldEnCode = URLEncoder.encode(url);
            oldUrl = oldUrl.replace(oldEnCode,encode);
            return oldUrl;
        } catch (UnsupportedEncodingException e) {
            // On an encoding error, the link is returned unchanged.
            e.printStackTrace();
        }
        return oldUrl;
    }
}
