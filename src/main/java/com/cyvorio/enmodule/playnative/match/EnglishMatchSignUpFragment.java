/*
 * Signs a student up for an English match and then opens it. onCreateViewImpl takes the match and
 * class ids from the arguments, and a serialized homeworkInfo overrides them. onViewCreatedImpl
 * wires the back button, the start button and a filter on the name field, then loads action 2, the
 * match info, which fills the title, the rules menu, the date and the certification text. Tapping
 * start loads action 1, which registers with the entered name and passes the returned
 * EnMatchHomeworkId to openEnMatch, which picks the screen by match category. Both actions share
 * onPreAction, onProcess and onGet and are told apart by the action number.
 */
package com.cyvorio.enmodule.playnative.match;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.base.bean.EnMatchHomeworkId;
import com.cyvorio.rc.base.bean.NineMatchRegisterInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.UiHelper;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

/**
 * Sign-up screen of an English match ("EnglishMatchSignUpFragment" in the enmodule). The match and
 * class ids come from the push's arguments or else from the serialized homeworkInfo of the list.
 * Action 2 loads the match info; action 1 signs up with the entered name (two characters or more)
 * and opens the match's play as the homework list does for a running match.
 */
public class EnglishMatchSignUpFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(com.cyvorio.rc.student.R.id.id_start_nine_match)
    TextView startButton;
    @AttachViewId(com.cyvorio.rc.student.R.id.id_name_et)
    EditText etName;
    @AttachViewId(com.cyvorio.rc.student.R.id.id_certification_info_tv)
    TextView certificationInfoView;
    @AttachViewId(com.cyvorio.rc.student.R.id.id_certification_time)
    TextView certificationTimeView;

    /**
     * Used by both requests and assigned only in onCreateViewImpl.
     */
    private String matchId;
    private String classId;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Pan mode keeps the focused name field visible when the keyboard opens, without resizing
        // the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        matchId = getArguments().getString("bundle_args_matchId");
        classId = getArguments().getString("bundle_args_classId");
        OnlineHomeworkInfo.HomeworkInfo homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        // homeworkInfo wins when present, and its ids are turned into Strings by concatenation.
        if (homeworkInfo != null) {
            matchId = homeworkInfo.matchId + "";
            classId = homeworkInfo.classId + "";
        }
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_idiom_match_register, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setBackButton(com.cyvorio.rc.student.R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, then action 1 registers with the name as it
                // currently stands.
                UiHelper.hideSoftInput(getActivity(), etName);
                loadData(1, 1);
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only letters, digits and CJK ideographs stay, as in the other matches' sign-ups.
                String name = etName.getText().toString();
                String filtered = name.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5]", "");
                if (!name.equals(filtered)) {
                    // setText calls this watcher again, but on that pass the text already equals
                    // its filtered form, so it stops after one extra pass; the cursor is put back
                    // at the end of the shortened text.
                    etName.setText(filtered);
                    etName.setSelection(filtered.length());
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
        updateStartButton();
        loadData(2, 1);
    }

    private void updateStartButton() {
        // Enabled from two characters on, counted after filtering: "Li" enables the button, "L"
        // does not.
        boolean enabled = etName.getText().length() >= 2;
        startButton.setEnabled(enabled);
        startButton.setBackgroundResource(enabled ? com.cyvorio.rc.student.R.drawable.bg_graded_btn_red : com.cyvorio.rc.student.R.drawable.bg_can_not_start);
    }

    @Override
    public void onPreAction(int action, int type) {
        // The loading view shows over the page with a transparent background for both actions, and
        // onGet hides it again.
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
        getLoadingView().showLoading();
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... obj) {
        // Action 1 registers with the name as it is at this moment; any other action, including 2,
        // loads the match info.
        if (action == 1) {
            String url = OnlineServices.getCreateEnglishMatchUrl(matchId, classId, etName.getText().toString());
            return new DataAcquirer<EnMatchHomeworkId>().get(url, new EnMatchHomeworkId());
        }
        return new DataAcquirer<NineMatchRegisterInfo>().get(EnOnlineServices.getMatchInfoUrl(matchId, classId), new NineMatchRegisterInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... obj) {
        super.onGet(action, type, result, obj);
        getLoadingView().setVisibility(View.GONE);
        if (action == 1) {
            // The sign-up result goes straight to openEnMatch, skipping the match info setup
            // below.
            openEnMatch((EnMatchHomeworkId) result);
            return;
        }
        final NineMatchRegisterInfo info = (NineMatchRegisterInfo) result;
        // The title, rules menu and texts come from the match info; the rules link opens in a
        // WebFragment through the weburl argument.
        getUIFragmentHelper().getBoxTitleBar().setTitle(info.sectionName);
        getUIFragmentHelper().getBoxTitleBar().setMenuText("比赛规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", info.matchRule);
                WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                webFragment.setArguments(bundle);
                showFragment(webFragment);
            }
        });
        // The date shown is the info's mPubTime as DateUtil.formatDate writes it.
        certificationTimeView.setText(DateUtil.formatDate(info.mPubTime));
        // The match name, wrapped in curly quotes, fills the format slot of the certification
        // string, and the result is parsed as HTML.
        certificationInfoView.setText(Html.fromHtml(String.format(getResources().getString(
                com.cyvorio.enmodule.R.string.nine_match_certification_info), " \u201C" + info.sectionName + "\u201D ")));
    }

    /** As the homework list opens a running match: category 9 the dubbing match, 11 the checkpoint map, else the match's play. */
    private void openEnMatch(EnMatchHomeworkId homeworkId) {
        // The module manager is looked up by its service name and opens scenes of the enmodule by
        // their names.
        ModuleManager moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        Bundle bundle = new Bundle();
        // The match and class ids go in as Strings under the keys that
        // EnDubbingMatchOverviewFragment reads.
        bundle.putString("bundle_args_match_id", "" + homeworkId.matchId);
        bundle.putString("english_match_classid", "" + homeworkId.classId);
        // Category 9 also adds the origin, the homework id and the rematch flag; category 11 gets
        // only the match and class ids.
        if (homeworkId.matchCategory == 9) {
            bundle.putString("bundle_args_from", "bundle_args_from_rank");
            bundle.putString("bundle_args_homeworkId", "" + homeworkId.homeworkId);
            bundle.putInt("english_match_isrematch", homeworkId.isReMatch);
            moduleManager.showScene(this, "enmodule", "EnDubbingMatchOverviewFragment", bundle);
        } else if (homeworkId.matchCategory == 11) {
            moduleManager.showScene(this, "enmodule", "EnCheckpointMatchMapFragment", bundle);
        } else {
            // Any other category, for example 5, starts the match play with the homework, match
            // and class ids as Strings and the rematch flag.
            getUIFragmentHelper().startRematchPlay("" + homeworkId.homeworkId, "" + homeworkId.matchId, "" + homeworkId.classId, 2,
                    "params_from_match", "41", homeworkId.isReMatch, null);
        }
    }
}
