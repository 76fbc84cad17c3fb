/*
 * Registration screen for a match: the student types a name, the screen registers it, then starts
 * the match homework and finally opens the result screen. onCreateViewImpl reads the match id,
 * class id, homework info and push flag from the arguments. onViewCreatedImpl either loads match
 * details (action type 1) or fills the header from the homework info. The submit button triggers
 * action type 0, the registration request. onGet branches on the action type, and the ids kept in
 * fields carry across these steps because onProcess builds the registration URL from them.
 */
package com.cyvorio.rc.modules.homework.idiom;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.IdiomMatchRegisterInfo;
import com.cyvorio.rc.base.bean.NineMatchRegisterInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UiHelper;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 成语接龙---报名页面
 */

public class IdiomMatchSignUpFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    /**
     * Starts from homeworkInfo.matchType and is overwritten by the loaded match info; onGet only
     * reads it to decide whether to log the push event.
     */
    private int matchType;
    private String matchId;
    private String classId;
    private IdiomMatchRegisterInfo registerInfo;
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    /**
     * Set only from the "nine_match_from_push" argument and defaults to false; together with
     * matchType 1 or 2 it gates the analytics event in onGet.
     */
    private boolean fromPush = false;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_name_et)
    EditText nameEditText;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_certification_info_tv)
    TextView certificationInfoView;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_certification_time)
    TextView certificationTimeView;
    @AttachViewId(com.cyvorio.rc.student.R.id.id_start_nine_match)
    TextView startButton;

    /**
     * Notified with the match id once the registration request returns, just before the homework
     * play starts.
     */
    public static interface CloseFragmentListener {
        public void onMatchIdReady(String matchId);
    }
    private CloseFragmentListener closeFragmentListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Pan mode keeps the name field visible above the soft keyboard without resizing the
        // layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        matchId = getArguments().getString("nine_match_matchid");
        classId = getArguments().getString("nine_match_classid");
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        fromPush = getArguments().getBoolean("nine_match_from_push", false);
        // matchType is taken from the homework only when it was passed; otherwise it stays 0 until
        // match info loads.
        if (null != homeworkInfo) {
            matchType = homeworkInfo.matchType;
        }
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_idiom_match_register, null);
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
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        getUIFragmentHelper().getBoxTitleBar().setMenuText("比赛规则", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // This first rules link may run before any homework is available, so it does
                // nothing without homeworkInfo; later branches replace the listener.
                if (homeworkInfo == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("weburl", homeworkInfo.matchRule);
                WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                webFragment.setArguments(bundle);
                showFragment(webFragment);
            }
        });

        // With both ids in the arguments, the header is filled from a server request instead.
        // loadData passes matchId as objects[0] and classId as objects[1] to onProcess.
        if (!TextUtils.isEmpty(matchId) && !TextUtils.isEmpty(classId)) {
            loadData(1, 1, matchId, classId);
        } else {
            // Ids fall back to the homework's numeric fields, converted to strings, so onProcess
            // can build the registration URL from them later.
            matchId = homeworkInfo.matchId + "";
            classId = homeworkInfo.classId + "";
            getUIFragmentHelper().getBoxTitleBar().setTitle(homeworkInfo.matchName);
            getUIFragmentHelper().getBoxTitleBar().setMenuText("比赛规则", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", homeworkInfo.matchRule);
                    WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    webFragment.setArguments(bundle);
                    showFragment(webFragment);
                }
            });
            getUIFragmentHelper().getBoxTitleBar().setMenuTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
            certificationTimeView.setText(DateUtil.formatDate(homeworkInfo.matchTime));
            // The match name is wrapped in quotes and spaces and then substituted into the
            // HTML-formatted certification text.
            certificationInfoView.setText(Html.fromHtml(String.format(getResources().getString(com.cyvorio.enmodule.R.string.nine_match_certification_info), " “" + homeworkInfo.matchName + "”" + " ")));
        }

        startButton.setOnClickListener(this);
        // Focusing the field on entry lets the student type the name at once.
        nameEditText.setFocusable(true);
        nameEditText.setFocusableInTouchMode(true);
        nameEditText.requestFocus();

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field rather than the callback's sequence, so the comparison always
                // uses the current text.
                String temp = nameEditText.getText().toString();
                String tmp = filterInput(temp.toString());

                // setText fires this watcher again. On that pass the text is already filtered, so
                // the strings match and the recursion stops. For example, "Li Ming!" becomes
                // "LiMing" and the cursor moves to its end.
                if (!temp.equals(tmp)) {
                    nameEditText.setText(tmp);
                    nameEditText.setSelection(tmp.length());
                }

                // Runs on every edit, so the button follows the filtered text.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Initial call so the button starts disabled while the field is empty.
        updateSubmitState();
    }

    /**
     * 过滤特殊字符,只能输入中文汉字,字母，数字
     * @param source 需要过滤的字符串。
     * @return 过滤后字符串。
     * @throws PatternSyntaxException
     */
    public String filterInput(String source) throws PatternSyntaxException {
        // 只允许字母、数字和汉字
        String regEx="[^a-zA-Z0-9\u4E00-\u9FA5]";
        // The pattern matches each disallowed character, and replaceAll removes all of them in a
        // single pass.
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(source);
        return matcher.replaceAll("").trim();
    }

    @Override
    public void onPreAction(int actionType, int actionTaskId) {
        // Only the match-info load shows the loading view; the registration request (type 0) runs
        // without it.
        if (actionType == 1) {
            getLoadingView().setBackgroundColor(0);
            getLoadingView().showLoading();
        }
    }

    @Override
    public BaseObject onProcess(int actionType, int actionTaskId, Object... objects) {
        if (actionType == 1) {
            // The URL helper receives classId first and matchId second, the reverse of the order
            // loadData supplied them in.
            String url = OnlineServices.getSsmatchInfoUrl(objects[1].toString(), objects[0].toString());
            DataAcquirer<NineMatchRegisterInfo> nineMatchDataAcquirer = new DataAcquirer<NineMatchRegisterInfo>();
            NineMatchRegisterInfo nineMatchRegisterInfo = nineMatchDataAcquirer.get(url, new NineMatchRegisterInfo());
            return nineMatchRegisterInfo;
        } else {
            // Registration uses the fields rather than the varargs, because onClick calls
            // loadData(0, 1) with no extra objects. The name is sent as currently shown, already
            // filtered.
            String url = OnlineServices.getIdiomMatchRegisterUrl(matchId, classId, nameEditText.getText().toString());
            DataAcquirer<IdiomMatchRegisterInfo> inviteInfoDataAcquirer = new DataAcquirer<IdiomMatchRegisterInfo>();
            IdiomMatchRegisterInfo registerInfo = inviteInfoDataAcquirer.get(url, new IdiomMatchRegisterInfo());
            return registerInfo;
        }
    }

    @Override
    public void onGet(int actionType, int actionTaskId, BaseObject entity, Object... objects) {
        // Hides the loading view for both action types before the result is handled.
        if (getLoadingView().isShown()) {
            getLoadingView().setVisibility(View.GONE);
        }

        if (actionType == 1) {
            if (getLoadingView().isShown()) {
                getLoadingView().setVisibility(View.GONE);
            }
            NineMatchRegisterInfo registerInfo = (NineMatchRegisterInfo)entity;
            matchType = registerInfo.matchType;

            // Logs the push-entry event only for match types 1 and 2, with the type as its
            // parameter.
            if (fromPush && (matchType == 2 || matchType == 1)) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("ssmatchType", matchType + "");
                BoxLogUtils.logEvent("600058", eventMap, true);
            }

            showRegisterInfo(registerInfo);
        } else {
            // The listener is told first, then the homework play is started with the id returned
            // by the server.
            if (closeFragmentListener != null) {
                closeFragmentListener.onMatchIdReady(matchId);
            }
            registerInfo = (IdiomMatchRegisterInfo)entity;
            openResultFragment(registerInfo.homeworkId + "", this.matchId, classId, registerInfo.matchRankUrl);
        }
        // The base handler is called last, after this screen has used the result.
        super.onGet(actionType, actionTaskId, entity, objects);
    }

    private void showRegisterInfo(final NineMatchRegisterInfo registerInfo) {
        // The section name becomes both the title and the quoted name in the certification text,
        // and the publish time replaces the homework's match time.
        getUIFragmentHelper().getBoxTitleBar().setTitle(registerInfo.sectionName);
        // This replaces the rules link set earlier, so it now uses the matchRule from the loaded
        // info.
        getUIFragmentHelper().getBoxTitleBar().setMenuText("比赛规则", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Bundle bundle = new Bundle();
                bundle.putString("weburl", registerInfo.matchRule);
                WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                webFragment.setArguments(bundle);
                showFragment(webFragment);
            }
        });
        certificationTimeView.setText(DateUtil.formatDate(registerInfo.mPubTime));
        certificationInfoView.setText(Html.fromHtml(String.format(getResources().
                getString(com.cyvorio.enmodule.R.string.nine_match_certification_info), " “" + registerInfo.sectionName + "”" + " ")));
    }

    /**
     * 更新提交按钮的状态
     */
    private void updateSubmitState() {
        // Enabling needs at least two characters after filtering: "A" keeps the button disabled,
        // while "AB" enables it with the red background.
        String name = nameEditText.getText().toString();
        if (null != name && !"".equals(name)  && name.length() >= 2) {
            startButton.setEnabled(true);
            startButton.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_graded_btn_red);
            startButton.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        } else {
            startButton.setEnabled(false);
            startButton.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_can_not_start);
            startButton.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case com.cyvorio.rc.student.R.id.id_start_nine_match:
                // The keyboard is hidden before the request so it does not cover the next screen.
                UiHelper.hideSoftInput(getActivity(), nameEditText);
                loadData(0, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到下一个fragment
     */
    private void openResultFragment(final String homeworkId, final String matchId, final String classId, final String webUrl) {
        // -1 is passed as the homework style when the screen was opened without homework info.
        int homeworkStyle = -1;
        if (null != homeworkInfo) {
            homeworkStyle = homeworkInfo.homeworkMode;
        }
        getUIFragmentHelper().startHomeworkPlayWithType(homeworkId, 1, "params_from_homework", homeworkStyle, "44", new UIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClosed(BaseObject object) {
                // A null result means the play scene closed without a result object, so this
                // screen simply closes.
                if (object == null) {
                    finish();
                } else {
                    // The fragment's own arguments bundle is reused and extended with the ids and
                    // the rank URL under "weburl", then handed to the result fragment.
                    Bundle bundle = getArguments();
                    bundle.putString("nine_match_matchid", matchId);
                    bundle.putString("nine_match_classid", classId);
                    bundle.putString("nine_match_homeworkid", homeworkId);
                    bundle.putString("weburl", webUrl);
                    BaseUIFragment fragment = newFragment(getActivity(), IdiomMatchResultFragment.class);
                    fragment.setArguments(bundle);
                    // The result fragment is shown through the parent before this one finishes, so
                    // the student lands on results rather than on the registration form.
                    getParent().showFragment(fragment);
                    finish();
                }
            }
        });
    }

    /**
     * Must be set before the registration result arrives; otherwise onGet skips the notification.
     */
    public void setCloseFragmentListener(CloseFragmentListener listener) {
        this.closeFragmentListener = listener;
    }
}
