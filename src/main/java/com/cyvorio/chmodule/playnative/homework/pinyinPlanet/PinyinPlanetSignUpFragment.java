/*
 * Lets a student enter a display name and register for a match, then hands off to the match router
 * screen. On view creation it reads matchId, a rank page URL and a homework record from the
 * arguments, and takes the ids from that record when either id is zero. It then requests the
 * match's register info (action 1) to fill the greeting and the rules URL. Typing is filtered and
 * re-validated on every change, and the start button posts the registration (action 0). A
 * successful post, or a failure whose raw result is the string 20000, leads to openRouter, which
 * shows the router and closes this screen.
 */
package com.cyvorio.chmodule.playnative.homework.pinyinPlanet;

import com.cyvorio.rc.modules.homework.pinyinPlanet.PinyinPlanetRouterFragment;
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

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.chmodule.ChBaseUIFragment;
import com.cyvorio.chmodule.R;
import com.cyvorio.chmodule.base.WebFragment;
import com.cyvorio.chmodule.base.bean.PoetryExamRegisterInfo;
import com.cyvorio.chmodule.utils.ChActionUtils;
import com.cyvorio.chmodule.utils.ChDateUtil;
import com.cyvorio.chmodule.utils.ChOnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.xutils.UiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@Scene("PinyinPlanetSignUpFragment")
public class PinyinPlanetSignUpFragment extends ChBaseUIFragment implements View.OnClickListener {
    /**
     * Match and class the registration is sent for; classId is only ever assigned from
     * homeworkInfo in onViewCreatedImpl.
     */
    private int matchId;
    private int classId;
    /**
     * Rules page URL taken from the register info response; it stays null until setView runs.
     */
    private String mRuler;
    @AttachViewStrId("id_certification_info_tv")
    TextView title;
    @AttachViewStrId("id_certification_time")
    TextView certificationTimeTv;
    @AttachViewStrId("id_name_et")
    EditText nameEt;
    @AttachViewStrId("id_start_nine_match")
    TextView startNineMatchTv;
    @AttachViewStrId("tv_question1")
    TextView question1;
    @AttachViewStrId("tv_question2")
    TextView question2;
    /**
     * Web URL from the arguments, passed on unchanged to the router fragment.
     */
    private String mRankUrl;
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    /**
     * Action type for the register-info GET; any other action type, such as the 0 used by onClick,
     * means the registration POST.
     */
    private static final int ACTION_PINYIN_PLANET_REGISTER_INFO = 1;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Pans the window instead of resizing it when the soft keyboard opens over the name field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        matchId = getArguments().getInt("matchId");
        mRankUrl = getArguments().getString("weburl");
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        return View.inflate(getActivity(), R.layout.layout_pinyin_planet_register, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setMenuTextColor(getResources().getColor(R.color.color_899fb3));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(R.color.color_4F6171));
        getUIFragmentHelper().getBoxTitleBar().setBackButton(R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // classId starts at zero and is not read from the arguments, so both ids come from
        // homeworkInfo unless both are already nonzero; homeworkInfo must then be non-null.
        if (matchId == 0 || classId == 0) {
            matchId = homeworkInfo.matchId;
            classId = homeworkInfo.classId;
        }
        getUIFragmentHelper().getBoxTitleBar().setTitle("知识星球");
        getUIFragmentHelper().getBoxTitleBar().setMenuText("比赛规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // mRuler is read at tap time rather than at setup, so the URL filled in later by
                // setView is the one used.
                bundle.putString("weburl", PinyinPlanetSignUpFragment.this.mRuler);
                WebFragment webFragment = (WebFragment) WebFragment.newFragment(PinyinPlanetSignUpFragment.this.getActivity(),
                        WebFragment.class);
                webFragment.setArguments(bundle);
                PinyinPlanetSignUpFragment.this.showFragment(webFragment);
            }
        });
        // The homework record's pubTime is shown as a formatted date.
        certificationTimeTv.setText(ChDateUtil.formatDate(homeworkInfo.pubTime));
        getUIFragmentHelper().getBoxTitleBar().setMenuTextColor(getResources().getColor(R.color.color_899fb3));
        startNineMatchTv.setOnClickListener(this);
        nameEt.setFocusable(true);
        nameEt.setFocusableInTouchMode(true);
        nameEt.requestFocus();
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s; setText below re-enters this listener, but on
                // that second pass the text is already filtered, so it is not set again.
                String editable = nameEt.getText().toString();
                String str = stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    // Replacing the text resets the cursor, so the cursor is moved to the end
                    // afterwards; typing "李明!" leaves "李明" with the cursor after the last
                    // character.
                    nameEt.setText(str);
                    //重新设置新的长度
                    nameEt.setSelection(str.length());
                }
                // Runs on every change so that the start button tracks the filtered length.
                checkEdit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the initial button state before any typing happens.
        checkEdit();
        // Starts the register-info GET; its result arrives in onGet under this action type.
        loadData(ACTION_PINYIN_PLANET_REGISTER_INFO, 1);
    }

    /**
     * 过滤掉字母、数字和汉字以外的字符
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母、数字和汉字
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        // 清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        // Every character outside ASCII letters, digits and the CJK range U+4E00 to U+9FA5 is
        // removed, spaces and punctuation included; for example "张 三_1" becomes "张三1".
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    public BaseObject onProcess(int actionType, final int tag, Object... params) {
        if (actionType == ACTION_PINYIN_PLANET_REGISTER_INFO) {
            // Both ids are sent as strings built by concatenating them with an empty string.
            String url = ChOnlineServices.getMatchRegisterInfoUrl("" + matchId, "" + classId);
            return new DataAcquirer<PoetryExamRegisterInfo>().get(url, new
                    PoetryExamRegisterInfo());
        } else {
            // The registration POST, reached through action type 0 from onClick.
            String url = ChOnlineServices.getMatchRegisterUrl();
            List<KeyValuePair> params2 = new ArrayList<KeyValuePair>();
            params2.add(new KeyValuePair("matchId", matchId + ""));
            params2.add(new KeyValuePair("classId", classId + ""));
            // userName is left out of the request when the field is empty, while checkEdit keeps
            // the button disabled below two characters.
            if (!TextUtils.isEmpty(nameEt.getText().toString())) {
                params2.add(new KeyValuePair("userName", nameEt.getText().toString()));
            }
            return new DataAcquirer<BaseObject>().post(url, params2, new BaseObject());
        }
    }

    @Override
    public void onGet(int actionType, int tag, BaseObject result, Object... env) {
        super.onGet(actionType, tag, result, env);
        // Register info fills the greeting; any other successful action is the registration, which
        // opens the router and then sends a refresh action.
        if (actionType == ACTION_PINYIN_PLANET_REGISTER_INFO) {
            setView((PoetryExamRegisterInfo) result);
        } else {
            openRouter();
            ChActionUtils.sendRefreshAction(PinyinPlanetSignUpFragment.this, null, null, 0f, 0);
        }
    }

    @Override
    public void onFail(int actionType, int tag, BaseObject result, Object... env) {
        super.onFail(actionType, tag, result, env);
        // A failed call whose raw result is the string 20000 still moves on to the router, but
        // without the refresh action sent on success.
        if (result.getRawResult().equals(20000 + "")) {
            openRouter();
        }
    }

    private void openRouter() {
        // Sends the match action with the match id before the router is shown.
        ChActionUtils.sendMatchAction(PinyinPlanetSignUpFragment.this, matchId + "");
        Bundle bundle = new Bundle();
        bundle.putString("weburl", mRankUrl);
        bundle.putInt("matchId", matchId);
        bundle.putInt("classId", classId);
        // The router gets the rank URL and both ids; it is shown first and this fragment is
        // finished after it.
        showFragment((PinyinPlanetRouterFragment) Fragment.instantiate(this.getActivity(), PinyinPlanetRouterFragment.class.getName(), bundle));
        finish();
    }

    private void setView(PoetryExamRegisterInfo result) {
        // The greeting has ten characters before the opening quote, so index 10 is that quote, and
        // the end 10 + 2 + name length also takes in the closing quote. For a name of length 4 the
        // spans cover indices 10 to 15, which is just the quoted name.
        SpannableString text = new SpannableString("您好，小象诚邀您参加\"" + result.matchName + "\"快来作答吧。");
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#569dfe")),
                10, 10 + 2 + result.matchName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Uses the same range as the colour span and sets that text to 16 dp, converted to pixels.
        text.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(16f)), 10,
                10 + 2 + result.matchName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        title.setText(text);
        mRuler = result.ruleUrl;
    }

    private void checkEdit() {
        String editNum = nameEt.getText().toString();
        // The button is enabled only at two or more characters after filtering: "李" keeps it
        // disabled, while "李明" enables it.
        if (editNum == null || "".equals(editNum) || editNum.length() < 2) {
            startNineMatchTv.setEnabled(false);
            startNineMatchTv.setBackgroundResource(R.drawable.bg_can_not_start);
            startNineMatchTv.setTextColor(getResources().getColor(R.color.color_b6c6d4));
        } else {
            startNineMatchTv.setEnabled(true);
            startNineMatchTv.setBackgroundResource(R.drawable.bg_graded_btn_red);
            startNineMatchTv.setTextColor(getResources().getColor(R.color.white));
        }

    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before the registration POST starts.
        if (v.getId() == R.id.id_start_nine_match) {
            UiHelper.hideSoftInput(PinyinPlanetSignUpFragment.this.getActivity(), nameEt);
            loadData(0, 1);
        }
    }

    @Override
    public String[] getFriendIds(Bundle settings) {
        return new String[]{"com.cyvorio.rc.modules.main.MainHomeworkFragment"};
    }
}
