/*
 * Runs a sign-up screen where a student enters a name before starting a match. Match and class ids
 * come from the fragment arguments. If either is missing they are taken from the serialized
 * homework info; otherwise the register info is fetched with action 2. The `matchType` field, set
 * from the homework info or from that fetch, decides what the start button does: open the arena
 * chooser, send a create request (action 1) and then start the rematch scene, or start the scene
 * straight from the homework info. Loading actions flow through `onPreAction`, `onProcess` and
 * `onGet`, which show the loading view, fetch, and hide it again.
 */
package com.cyvorio.rc.modules.homework.susuan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.NineMatchHomeworkId;
import com.cyvorio.rc.base.bean.NineMatchRegisterInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UiHelper;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.playnative.guide.NevesQuestionGuideFragment;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class NineMatchSignUpFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {


    @AttachViewId(com.cyvorio.rc.student.R.id.id_start_nine_match)
    TextView startButton;
    @AttachViewId(com.cyvorio.chmodule.R.id.id_name_et)
    EditText etName;
    @AttachViewId(com.cyvorio.chmodule.R.id.id_certification_info_tv)
    TextView certificationInfoView;
    @AttachViewId(com.cyvorio.chmodule.R.id.id_certification_time)
    TextView certificationTimeView;
    @AttachViewId(com.cyvorio.rc.student.R.id.tv_tangram_guide)
    TextView tangramGuideView;


    /**
     * Taken from the arguments or filled from `homeworkInfo`; sent to the create-homework and
     * match-info URLs and passed on to the next fragments.
     */
    private String matchId;
    private String classId;
    /**
     * Set from outside; told about the match id after a successful create, and also handed on to
     * the arena chooser.
     */
    private CloseFragmentListener closeFragmentListener;
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    /**
     * Stays 0 unless `homeworkInfo` supplies a value or the action 2 result replaces it, so the
     * start button follows the type-0 branch until then.
     */
    private int matchType;
    /**
     * Only affects logging: it picks the "source" value and whether the action 2 event is logged.
     */
    private boolean fromPush = false;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // ADJUST_PAN pans the window rather than resizing it when the keyboard opens, so the name
        // field stays on screen without the layout shrinking.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        matchId = getArguments().getString("nine_match_matchid");
        classId = getArguments().getString("nine_match_classid");
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        fromPush = getArguments().getBoolean("nine_match_from_push", false);
        // When no homework info is passed, `matchType` keeps its default until the server response
        // sets it.
        if (homeworkInfo != null) {
            matchType = homeworkInfo.ssMatchType;
        }
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_nine_match_register, null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setMenuTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
        getUIFragmentHelper().getBoxTitleBar().setBackButton(com.cyvorio.rc.student.R.drawable.arrow_back_blue, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If either id is missing, everything shown comes from the passed homework info and no
        // request is made; the numeric ids are turned into strings by concatenation.
        if (TextUtils.isEmpty(matchId) || TextUtils.isEmpty(classId)) {
            matchId = homeworkInfo.matchId + "";
            classId = homeworkInfo.classId + "";
            getUIFragmentHelper().getBoxTitleBar().setTitle(homeworkInfo.matchName);
            // The rules menu opens a web fragment at the match's rule URL; `showRegisterInfo` sets
            // up the same menu for the loaded path.
            getUIFragmentHelper().getBoxTitleBar().setMenuText("比赛规则", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", homeworkInfo.matchRule);
                    WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(),
                            WebFragment.class);
                    webFragment.setArguments(bundle);
                    showFragment(webFragment);
                }
            });
            getUIFragmentHelper().getBoxTitleBar().setMenuTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
            certificationTimeView.setText(DateUtil.formatDate(homeworkInfo.pubTime));
            // The localized template gets the match name wrapped in curly quotes, and the
            // formatted result is parsed as HTML.
            certificationInfoView.setText(Html.fromHtml(String.format(getResources().getString(
                    com.cyvorio.enmodule.R.string.nine_match_certification_info),
                    " \u201C" + homeworkInfo.matchName + "\u201D ")));
        } else {
            // The ids go in as extra arguments; `onProcess` reads them back as `obj[0]` and
            // `obj[1]` for the match-info URL.
            loadData(2, 1, matchId, classId);
        }

        // The guide link is only visible for type 12, the same type whose start click uses
        // `openResultWithHomework`.
        if (matchType == 12) {
            tangramGuideView.setVisibility(View.VISIBLE);
        } else {
            tangramGuideView.setVisibility(View.GONE);
        }

        tangramGuideView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        etName.setFocusable(true);
        etName.setFocusableInTouchMode(true);
        etName.requestFocus();
        // The watcher sanitizes the name while it is typed. Calling `setText` fires
        // `onTextChanged` again, but the text is then already filtered, so the equality check
        // stops the loop.
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String sName = etName.getText().toString();
                String str = filterInput(sName.toString());
                if (!sName.equals(str)) {
                    etName.setText(str);
                    //设置新的光标所在位置
                    etName.setSelection(str.length());
                }
                updateStartButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the button's initial enabled state for whatever text the field holds before any
        // edit.
        updateStartButton();
    }

    /**
     * Deletes every character that is not an ASCII letter, a digit or a CJK ideograph in the range
     * U+4E00 to U+9FA5, then trims. For example, "Li Ming!" becomes "LiMing" and "张三-3" becomes
     * "张三3".
     */
    public String filterInput(String source) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(source);
        return m.replaceAll("").trim();
    }


    @Override
    public void onPreAction(int action, int type) {
        // Only the two request actions show the loading view, with a transparent background so the
        // form stays visible; `onGet` hides it again.
        if (action == 1 || action == 2) {
            getLoadingView().setBackgroundColor(Color.TRANSPARENT);
            getLoadingView().showLoading();
        }
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... obj) {
        if (action == 1) {
            // Sends the current field text as the sign-up name, together with the `matchId` and
            // `classId` fields and two zero arguments.
            String url = OnlineServices.getCreateHomeworkMatchUrl(matchId, classId, 0, 0, etName.getText().toString());
            return new DataAcquirer<NineMatchHomeworkId>().get(url, new NineMatchHomeworkId());
        } else if (action == 2) {
            String url = OnlineServices.getSsmatchInfoUrl(obj[0].toString(), obj[1].toString());
            return new DataAcquirer<NineMatchRegisterInfo>().get(url, new NineMatchRegisterInfo());
        }
        return super.onProcess(action, type, obj);
    }


    @Override
    public void onGet(int action, int type, BaseObject result, Object... obj) {
        // After a create, the listener gets the field `matchId`; the local variable declared below
        // shadows it only from that point on. Only types 1 and 0 go on to a rematch scene, with
        // both scene and match-type arguments equal to the type; any other type just hides loading
        // and notifies the listener.
        if (action == 1) {
            if (getLoadingView().isShown()) {
                getLoadingView().setVisibility(View.GONE);
            }
            if (null != closeFragmentListener) {
                closeFragmentListener.onFragmentClosed(matchId);
            }
            NineMatchHomeworkId matchId = (NineMatchHomeworkId) result;
            if (matchType == 1) {
                openResultWithId(matchId.homeworkId + "", 1, 1);
            } else if (matchType == 0) {
                openResultWithId(matchId.homeworkId + "", 0, 0);
            }
        } else if (action == 2) {
            if (getLoadingView().isShown()) {
                getLoadingView().setVisibility(View.GONE);
            }
            NineMatchRegisterInfo info = (NineMatchRegisterInfo) result;
            // The server's type replaces any earlier value, so later start-button clicks follow
            // the loaded type.
            matchType = info.matchType;
            // The push-origin event is logged only when the screen was opened from a push and the
            // loaded type is 2 or 1.
            if (fromPush && (matchType == 2 || matchType == 1)) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("ssmatchType", matchType + "");
                BoxLogUtils.logEvent("600058", hashMap, true);
            }
            showRegisterInfo(info);
        }

        super.onGet(action, type, result, obj);
    }

    /**
     * Fills the same title, rules menu, date and certification text as the homework-info path, but
     * uses the section name and the loaded publish time.
     */
    private void showRegisterInfo(final NineMatchRegisterInfo info) {
        getUIFragmentHelper().getBoxTitleBar().setTitle(info.sectionName);
        getUIFragmentHelper().getBoxTitleBar().setMenuText("比赛规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", info.matchRule);
                WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(),
                        WebFragment.class);
                webFragment.setArguments(bundle);
                showFragment(webFragment);

            }
        });
        certificationTimeView.setText(DateUtil.formatDate(info.mPubTime));
        certificationInfoView.setText(Html.fromHtml(String.format(getResources().getString(
                com.cyvorio.enmodule.R.string.nine_match_certification_info),
                " \u201C" + info.sectionName + "\u201D ")));
    }

    private void updateStartButton() {
        String userName = etName.getText().toString();
        // The button is enabled only for a name of at least two characters, counted after
        // filtering: "a" keeps it disabled, while "ab" or a two-character Chinese name enables it.
        if (userName != null && !"".equals(userName) && userName.length() >= 2) {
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
    public void onClick(View v) {
        int id = v.getId();
        // The keyboard is hidden first so it does not linger over the next screen.
        if (id == com.cyvorio.rc.student.R.id.id_start_nine_match) {
            UiHelper.hideSoftInput(getActivity(), etName);
            // Type 2 hands the ids and typed name to the arena chooser and closes this screen,
            // passing the close listener along so the caller is still notified later.
            if (matchType == 2) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("source", fromPush ? "push" : "list");
                hashMap.put("ssmatchType", matchType + "");
                BoxLogUtils.logEvent("600051", hashMap, true);
                Bundle bundle = new Bundle();
                bundle.putString("nine_match_matchid", matchId);
                bundle.putString("nine_match_classid", classId);
                bundle.putString("nine_match_sign_up_name", etName.getText().toString());
                NineMatchArenaChooseFragment fragment = (NineMatchArenaChooseFragment) BaseUIFragment.newFragment(
                        getActivity(), NineMatchArenaChooseFragment.class);
                fragment.setArguments(bundle);
                fragment.setCloseListener(closeFragmentListener);
                showFragment(fragment);
                finish();
            } else if (matchType == 1) {
                // Types 1 and 0 both send the create request; the scene is opened from `onGet`
                // once the homework id returns.
                loadData(1, 1);
            } else if (matchType == 0) {
                loadData(1, 1);
            } else if (matchType == 12) {
                // Type 12 skips the create request and starts the scene from the homework info.
                // Its `matchId` is used as both the homework id and the match id, and its
                // `classId` fills both the class string and the scene-type argument.
                openResultWithHomework(homeworkInfo.matchId + "", homeworkInfo.matchId + "", homeworkInfo.classId + "", homeworkInfo.classId, 12);
                BoxLogUtils.logEvent("hzxx825");
            }
        } else if (id == com.cyvorio.rc.student.R.id.tv_tangram_guide) {
            NevesQuestionGuideFragment guideFragment = (NevesQuestionGuideFragment) newFragment(getActivity(), NevesQuestionGuideFragment.class);
            guideFragment.setOnFinishListener(new NevesQuestionGuideFragment.OnFinishListener() {
                @Override
                public void onFinish() {

                }
            });
            showFragment(guideFragment);
            BoxLogUtils.logEvent("hzxx824");
        }
    }

    /**
     * Starts the rematch scene. When it closes with a result, a result fragment is shown on the
     * parent and this one finishes; on a null result this screen stays open, unlike
     * `openResultWithId`.
     */
    private void openResultWithHomework(final String homeworkId, final String matchId, final String classId, final int sceneType, final int ssMatchType) {
        getUIFragmentHelper().startSsMatchRematch(homeworkId, 0, "params_from_homework", null, sceneType, ssMatchType, 2,
                new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject result) {
                        if (result != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("nine_match_matchid", matchId);
                            bundle.putString("nine_match_classid", classId);
                            bundle.putString("nine_match_homeworkid", homeworkId);
                            bundle.putInt("bundle_args_homework_ssmatch_type", ssMatchType);
                            // The bundle is passed through `Fragment.instantiate`, which sets it
                            // as the arguments, so the match id and class id here are the method
                            // parameters, not the fields.
                            NineMatchResultFragment fragment = (NineMatchResultFragment) Fragment.instantiate(getActivity(),
                                    NineMatchResultFragment.class.getName(), bundle);
                            getParent().showFragment(fragment);
                            finish();
                        }
                    }
                });
    }

    /**
     * Used after a create response. The bundle carries the fields `matchId` and `classId` plus the
     * returned homework id, and the screen finishes whether or not the scene returns a result.
     */
    private void openResultWithId(final String homeworkId, final int sceneType, final int ssMatchType) {
        getUIFragmentHelper().startSsMatchRematch(homeworkId, 0, "params_from_homework", null, sceneType, ssMatchType, 2,
                new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject result) {
                        if (result == null) {
                            finish();
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("nine_match_matchid", matchId);
                        bundle.putString("nine_match_classid", classId);
                        bundle.putString("nine_match_homeworkid", homeworkId);
                        bundle.putInt("bundle_args_homework_ssmatch_type", ssMatchType);
                        NineMatchResultFragment matchResultFragment = (NineMatchResultFragment) BaseUIFragment.newFragment(getActivity(), NineMatchResultFragment.class);
                        matchResultFragment.setArguments(bundle);
                        getParent().showFragment(matchResultFragment);
                        finish();
                    }
                });
    }

    /**
     * Should be set before the start button is used, because the listener is read both in the
     * action 1 result and when opening the arena chooser.
     */
    public void setCloseFragmentListener(CloseFragmentListener closeFragmentListener) {
        this.closeFragmentListener = closeFragmentListener;
    }

    /**
     * Receives the match id string once a sign-up create request has succeeded.
     */
    public interface CloseFragmentListener {
        void onFragmentClosed(String my_match_id);
    }


}
