/*
 * Lets a student type a name and register for a match, then hands off to
 * PinyinPlanetRouterFragment. When the view is created, the match id and class id come from the
 * passed homework info, and request 1 fetches the registration info that fills the invitation text
 * and the rules link. The start button stays enabled only while the filtered name has at least two
 * characters. Tapping start posts the registration as request 0. Success, or a failure whose raw
 * result is "20000", opens the router with the same ids and web url and then finishes this screen.
 */
package com.cyvorio.rc.modules.homework.pinyinPlanet;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.PoetryExamRegisterInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.xutils.UiHelper;
import com.cyvorio.rc.modules.homework.susuan.NineMatchSignUpFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 知识星球报名
 */

public class PinyinPlanetSignUpFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {



    @AttachViewId(com.cyvorio.enmodule.R.id.id_name_et)
    EditText nameEditText;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_start_nine_match)
    TextView startButton;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_certification_info_tv)
    TextView certificationInfoText;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_certification_time)
    TextView certificationTimeText;

    /**
     * Read from the arguments, but replaced by homeworkInfo's match id when it or classId is zero;
     * sent with both requests and passed on to the router fragment.
     */
    private int matchId;

    /**
     * Not read from the arguments: it is only assigned from homeworkInfo in onViewCreatedImpl, so
     * it is zero until then.
     */
    private int classId;
    private String webUrl;

    /**
     * Set only when the registration info arrives, so tapping the rules menu before that opens
     * WebFragment with a null url.
     */
    private String rulesUrl;

    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;

    /**
     * Optional; when set, it receives the match id as a string just before the router fragment is
     * shown.
     */
    private NineMatchSignUpFragment.CloseFragmentListener closeFragmentListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens for the name
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        matchId = getArguments().getInt("matchId");
        webUrl = getArguments().getString("weburl");
        // homeworkInfo is dereferenced without a null check in onViewCreatedImpl, so the caller
        // must put it in the arguments.
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_pinyin_planet_register, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setMenuTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
        getUIFragmentHelper().getBoxTitleBar().setBackButton(com.cyvorio.rc.student.R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        // Because classId starts at zero, this branch runs the first time the view is created and
        // takes both ids from homeworkInfo; it must come before loadData, because onProcess builds
        // its URLs from these ids.
        if (matchId == 0 || classId == 0) {
            matchId = homeworkInfo.matchId;
            classId = homeworkInfo.classId;
        }
        getUIFragmentHelper().getBoxTitleBar().setTitle("知识星球");

        getUIFragmentHelper().getBoxTitleBar().setMenuText("比赛规则", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Bundle bundle = new Bundle();
                bundle.putString("weburl", rulesUrl);
                WebFragment webFragment = WebFragment.newFragment(getActivity(), WebFragment.class);
                webFragment.setArguments(bundle);
                showFragment(webFragment);
            }
        });
        certificationTimeText.setText(DateUtil.formatTime(homeworkInfo.matchTime));

        getUIFragmentHelper().getBoxTitleBar().setMenuTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
        startButton.setOnClickListener(this);

        nameEditText.setFocusable(true);
        nameEditText.setFocusableInTouchMode(true);
        nameEditText.requestFocus();

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writing the filtered text back fires this callback again; on that pass the text
                // already equals the filtered result, so it does not loop. The cursor is moved to
                // the end so it stays valid after characters are removed.
                String name = nameEditText.getText().toString();
                String result = filterInput(name.toString());
                if (!name.equals(result)) {// 过滤掉非法字符后内容有变化时回写输入框
                    nameEditText.setText(result);
                    nameEditText.setSelection(result.length());
                }
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Called once here so the button starts disabled while the field is empty.
        updateSubmitButton();
        // Request 1 fetches the registration info, and onGet passes it to showRegisterInfo.
        loadData(1, 1);
    }

    /**
     * Removes every character that is not an ASCII letter, an ASCII digit or a CJK ideograph in
     * U+4E00 to U+9FA5, so spaces and punctuation vanish; for example "Li Ming!" becomes "LiMing".
     */
    public String filterInput(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    public BaseObject onProcess(int what, int type, Object... params) {
        // Any id other than 1 is treated as the registration post; the start button uses 0.
        if (what == 1) {
            String url = OnlineServices.getMatchRegisterInfoUrl(matchId + "", classId + "");
            return new DataAcquirer<PoetryExamRegisterInfo>().get(url, new PoetryExamRegisterInfo());
        } else {
            String url = OnlineServices.getMatchRegisterUrl();
            ArrayList<KeyValuePair> keyValuePair = new ArrayList<KeyValuePair>();
            keyValuePair.add(new KeyValuePair("matchId", matchId + ""));
            keyValuePair.add(new KeyValuePair("classId", classId + ""));
            // userName is left out when the field is empty; the button guard normally keeps the
            // name at two or more characters.
            if (!TextUtils.isEmpty(nameEditText.getText().toString())) {
                keyValuePair.add(new KeyValuePair("userName", nameEditText.getText().toString()));
            }
            return new DataAcquirer<BaseObject>().post(url, keyValuePair, new BaseObject());
        }
    }

    @Override
    public void onGet(int what, int type, BaseObject result, Object... params) {
        super.onGet(what, type, result, params);
        if (what == 1) {
            showRegisterInfo((PoetryExamRegisterInfo) result);
        } else {
            // After a successful post the router is opened and a homework change is broadcast
            // through ActionUtils.
            openRouterFragment();
            ActionUtils.notifyHomeworkChange(this, null, null, 0.0F, 0);
        }
    }

    @Override
    public void onFail(int what, int type, BaseObject baseObject, Object... params) {
        super.onFail(what, type, baseObject, params);
        // Only this raw result leads on to the router; any other failure keeps the user on the
        // sign-up form.
        if (baseObject.getRawResult().equals("20000")) {
            openRouterFragment();
        }
    }

    /**
     * Gives PinyinPlanetRouterFragment the web url from the arguments plus matchId and classId,
     * shows it, and then finishes this fragment.
     */
    private void openRouterFragment() {

        if (closeFragmentListener != null) {
            closeFragmentListener.onFragmentClosed(matchId + "");
        }

        Bundle bundle = new Bundle();
        bundle.putString("weburl", webUrl);
        bundle.putInt("matchId", matchId);
        bundle.putInt("classId", classId);
        PinyinPlanetRouterFragment routerFragment = (PinyinPlanetRouterFragment) Fragment.instantiate(getActivity(),
                PinyinPlanetRouterFragment.class.getName(), bundle);

        showFragment(routerFragment);
        finish();
    }

    /**
     * 显示比赛信息
     */
    private void showRegisterInfo(PoetryExamRegisterInfo poetryExamRegisterInfo) {
        // Index 10 is the opening quote after the ten-character greeting, and the end adds 2 to
        // include both quotes. For a four-character name the span runs from 10 to 16, covering the
        // opening quote, the name and the closing quote, which are drawn in blue at 16dp.
        SpannableString spannableString = new SpannableString("您好，小象诚邀您参加\"" + poetryExamRegisterInfo.matchName + "\"快来作答吧。");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#569dfe")), 10, 10 + poetryExamRegisterInfo.matchName.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(16.0F)), 10, 10 + poetryExamRegisterInfo.matchName.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        certificationInfoText.setText(spannableString);
        rulesUrl = poetryExamRegisterInfo.matchRule;
    }

    private void updateSubmitButton() {
        String name = nameEditText.getText().toString();
        // Fewer than two characters disables the button: "张" keeps it grey, while "张三" turns it
        // red and enables it.
        if (name == null || "".equals(name) || name.length() < 2) {
            startButton.setEnabled(false);
            startButton.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_can_not_start);
            startButton.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
        } else {
            startButton.setEnabled(true);
            startButton.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_graded_btn_red);
            startButton.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case com.cyvorio.rc.student.R.id.id_start_nine_match:
                // The keyboard is hidden before request 0 posts the registration.
                UiHelper.hideSoftInput(getActivity(), nameEditText);
                loadData(0, 1);
                break;
        }
    }


    /**
     * Must be set before registration completes to be notified; openRouterFragment skips the call
     * when it is null.
     */
    public void setCloseFragmentListener(NineMatchSignUpFragment.CloseFragmentListener closeFragmentListener) {
        this.closeFragmentListener = closeFragmentListener;
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arg0) {
        return new Class[]{
                MainHomeworkFragment.class//作业列表
        };
    }

}
