/*
 * Arena home screen that shows the logged-in student's profile, manual and pencil counts, practice
 * progress, PK standing and a rotating broadcast line, and routes taps to practice, PK, ranking
 * and help screens. Requests go through onProcess, which picks the URL by action: 1 is the grade
 * list, 2 is help info, and anything else is the homepage. Results come back to onGet, which
 * either opens a dialog or stores pageInfo and calls bindPageInfo. The chosen grade is shared
 * through a per-user preference, which the grade dialog and each homepage result write and
 * onProcess reads back into gradeNum. broadcastHandler runs a self-rescheduling message chain that
 * onGet and onDestroyImpl cancel.
 */
package com.cyvorio.rc.modules.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.rapid.arena.ArenaRankItemFragment;
import com.example.rapid.arena.PkModeFragment;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.GetHelpInfo;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.example.rapid.arena.bean.OnlineSection;
import com.example.rapid.arena.dialog.HelpPencilDialog;
import com.example.rapid.arena.dialog.HelpPowerInfoDialog;
import com.example.rapid.arena.dialog.MainArenaSelectGradeDialog;
import com.example.rapid.arena.dialog.adapter.ArenaSelectGradeAdapter;
import com.example.rapid.arena.freepractice.FreePracticeFragment;
import com.example.rapid.arena.freepractice.FreePracticeMissionListFragment;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.arena.ArenaMainPageInfo;
import com.cyvorio.rc.commons.widgets.ScaleButton;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

public class NewMainArenaFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(R.id.tv_grade)
    public TextView gradeText;

    @AttachViewId(R.id.profile_user_icon)
    public ScaleButton userIcon;

    @AttachViewId(R.id.profile_user_frame)
    public ImageView userFrame;

    @AttachViewId(R.id.tv_name)
    public TextView nameText;

    @AttachViewId(R.id.iv_integral)
    public ImageView integralIcon;

    @AttachViewId(R.id.tv_integral)
    public TextView integralText;

    @AttachViewId(R.id.tv_manual)
    public TextView manualText;

    @AttachViewId(R.id.tv_pencil)
    public TextView pencilText;

    @AttachViewId(R.id.tv_cup)
    public TextView cupText;

    @AttachViewId(R.id.tv_practice_cup)
    public TextView practiceCupText;

    @AttachViewId(R.id.pb_arena_practice)
    public ProgressBar practiceProgress;

    @AttachViewId(R.id.iv_progress_position)
    public ImageView progressPosition;

    @AttachViewId(R.id.tv_practice_secton_num)
    public TextView practiceSectionNum;

    @AttachViewId(R.id.tv_broadcast)
    public TextView broadcastText;

    @AttachViewId(R.id.tv_pk_rank_num)
    public TextView pkRankNum;

    @AttachViewId(R.id.tv_pk_name)
    public TextView pkName;

    @AttachViewId(R.id.tv_pk_desc)
    public TextView pkDesc;

    @AttachViewId(R.id.rl_practice)
    public RelativeLayout practiceLayout;

    @AttachViewId(R.id.rl_pk)
    public RelativeLayout pkLayout;

    @AttachViewId(R.id.iv_box)
    public ImageView boxIcon;

    @AttachViewId(R.id.iv_cup)
    public ImageView cupIcon;

    @AttachViewId(R.id.ll_box)
    public LinearLayout boxLayout;

    /**
     * Last homepage result, null until the first homepage response reaches onGet; bindPageInfo,
     * the broadcast handler and the gold-box click all read it.
     */
    private ArenaMainPageInfo pageInfo;

    /**
     * Grade number parsed from the per-user preference in onProcess and sent to the rank screen;
     * it stays 0 until the first homepage request runs.
     */
    private int gradeNum;

    /**
     * One listener shared by every clickable area wired in onViewCreatedImpl, dispatched on the
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_manual:
                    // Action 2 asks onProcess for help info; "1" is the help type put into the
                    // URL, and onGet shows HelpPowerInfoDialog for any type other than "2".
                    loadData(2, 2, "1");
                    break;
                case R.id.ll_pencil:
                    // "2" is both the help id sent in the URL and the value onGet checks to show
                    // HelpPencilDialog.
                    loadData(2, 2, "2");
                    break;
                case R.id.ll_grade:
                    // Action 1 fetches the grade list, and onGet then opens the grade picker.
                    loadData(1, 2);
                    break;
                case R.id.rl_practice:
                    BoxLogUtils.logEvent("hzxx1269");
                    BaseUIFragment fragment = BaseUIFragment.newFragment(getContext(),
                            FreePracticeFragment.class);
                    showFragment(fragment);
                    break;
                case R.id.rl_pk:
                    BoxLogUtils.logEvent("hzxx1270");
                    BaseUIFragment pkFragment = BaseUIFragment.newFragment(getContext(),
                            PkModeFragment.class);
                    showFragment(pkFragment);
                    break;
                case R.id.ll_cup:
                    getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                    BoxLogUtils.logEvent("sstz01");
                    UMengUtils.onEvent("b_arena_rank");
                    Bundle bundle = new Bundle();
                    // Sends both the numeric grade and its label; a gradeNum outside 1 to 6,
                    // including 0 before any homepage load, is labelled 一年级 by getGradeName.
                    bundle.putInt("key_grade_num", gradeNum);
                    bundle.putString("KEY_GRADE_NAME", getGradeName(gradeNum));
                    ArenaRankItemFragment rankFragment = BaseUIFragment.newFragment(getActivity(),
                            ArenaRankItemFragment.class);
                    rankFragment.setArguments(bundle);
                    showPushFragment(rankFragment);
                    break;
            }
        }
    };

    // Rotates the broadcast messages every 5 seconds
    private Handler broadcastHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // arg1 holds the index now on screen, and the next index wraps to 0 after the last
            // entry, so three messages show 0, 1, 2, 0. Each message posts the next one 5 seconds
            // later, so the chain runs until removeCallbacksAndMessages clears it.
            if (msg.what == 1) {
                int index;
                if (msg.arg1 + 1 == pageInfo.pkDescList.size()) {
                    broadcastText.setText(pageInfo.pkDescList.get(0));
                    index = 0;
                } else {
                    index = msg.arg1 + 1;
                    broadcastText.setText(pageInfo.pkDescList.get(msg.arg1 + 1));
                }
                Message msgNew = new Message();
                msgNew.what = 1;
                msgNew.arg1 = index;
                broadcastHandler.sendMessageDelayed(msgNew, 5000);
            }
        }
    };

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        // Practice and PK layouts are bound fields; the other four areas are looked up from
        // rootView by id.
        pkLayout.setOnClickListener(clickListener);
        practiceLayout.setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_manual).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_pencil).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_grade).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_cup).setOnClickListener(clickListener);

        // First homepage load; the result arrives in onGet's default branch.
        loadDefaultData(1);
        BoxLogUtils.logEvent("hzxx1268");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_new_main_arena_fragment, null);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // onProcess only builds and runs the request; onGet receives the result with the same
        // action and arguments.
        DataAcquirer dataAcquirer = new DataAcquirer();
        if (action == 1) {
            String url = OnlineServices.getGradeListAltUrl();
            return dataAcquirer.get(url, new OnlineGradeInfo());
        }
        if (action == 2) {
            // objects[0] is the help type string passed to loadData, either "1" or "2" from the
            // click listener.
            String url = OnlineServices.getHelpInfoUrl((String) objects[0]);
            return dataAcquirer.get(url, new GetHelpInfo());
        }
        // Any other action loads the homepage for the grade stored under this user's preference
        // key, and updates gradeNum along the way.
        gradeNum = com.example.rapid.arena.Util.Utils
                .parseGradeNum(AppPreferences.getStringValue("pref_arena_grade" + Utils.getLoginUserId()));
        String url = com.cyvorio.rc.base.utils.OnlineServices.getHomepageUrl(gradeNum);
        return dataAcquirer.get(url, new ArenaMainPageInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject resultObj, Object... objects) {
        super.onGet(action, type, resultObj, objects);

        if (action == 1) {
            MainArenaSelectGradeDialog gradeDialog = MainArenaSelectGradeDialog.
                    createCenterDialog(getActivity(), MainArenaSelectGradeDialog.class,
                            33);
            gradeDialog.setGrades(((OnlineGradeInfo) resultObj).gradeList);
            gradeDialog.show(this);
            // Picking a grade saves its grade value and name under per-user keys, then reloads the
            // homepage, which onProcess builds with the new grade.
            gradeDialog.setItemClickListener(new ArenaSelectGradeAdapter.IItemOnClick() {
                @Override
                public void onItemClick(OnlineGradeInfo.GradeInfo gradeInfo) {
                    AppPreferences.setStringValue("pref_arena_grade" + Utils.getLoginUserId(), gradeInfo.grade);
                    AppPreferences.setStringValue("pref_arena_grade_name" + Utils.getLoginUserId(),
                            gradeInfo.gradeName);
                    loadDefaultData(2);
                }
            });
        } else if (action == 2) {
            // objects[0] is the same help type that was sent with the request, so the dialog
            // matches the tapped item.
            if (TextUtils.equals("2", (String) objects[0])) {
                HelpPencilDialog dialog = HelpPencilDialog.createCenterDialog(getActivity(),
                        HelpPencilDialog.class, 35);
                dialog.bindHelpInfo((GetHelpInfo) resultObj);
                dialog.show(this);
            } else {
                HelpPowerInfoDialog dialog = HelpPowerInfoDialog.createCenterDialog(getActivity(),
                        HelpPowerInfoDialog.class, 35);
                dialog.bindHelpInfo((GetHelpInfo) resultObj);
                dialog.show(this);
            }
        } else {
            if (broadcastHandler != null) {
                // Cancels the previous broadcast rotation before bindPageInfo starts a new one;
                // without this, each reload would add another 5-second chain.
                broadcastHandler.removeCallbacksAndMessages(null);
            }
            pageInfo = (ArenaMainPageInfo) resultObj;
            // Writes back the grade the server returned, converted by gradeToName, so the next
            // onProcess call parses the same grade.
            AppPreferences.setStringValue("pref_arena_grade" + Utils.getLoginUserId(),
                    com.example.rapid.arena.Util.Utils.gradeToName(pageInfo.grade));
            bindPageInfo();
        }
    }

    /**
     * Fills the views from pageInfo, so it must run on the main thread after pageInfo has been
     * set.
     */
    private void bindPageInfo() {
        gradeText.setText(pageInfo.grade + "年级");
        ImageFetcher.getImageFetcher().displayImage(pageInfo.headPhoto, new RoundDisplayer(userIcon),
                cn.cyvorio.scanthing.R.drawable.default_student);
        // The frame view is made visible only when the result carries a frame URL.
        if (!TextUtils.isEmpty(pageInfo.headPhotoFrame)) {
            userFrame.setVisibility(View.VISIBLE);
            ImageFetcher.getImageFetcher().loadImage(pageInfo.headPhotoFrame, userFrame, 0);
        }
        nameText.setText(pageInfo.username);
        integralText.setText(pageInfo.integralLevelDesc);
        ImageFetcher.getImageFetcher().loadImage(pageInfo.integralLevelIcon, integralIcon, 0);
        manualText.setText(pageInfo.manualValue + "/" + pageInfo.maxManualValue);
        pencilText.setText(pageInfo.pencil + "/" + pageInfo.maxPencil);
        cupText.setText(pageInfo.cups);

        practiceCupText.setText(pageInfo.goldMetalNum + "/" + pageInfo.goldMetalTotalNum);
        practiceProgress.setMax(pageInfo.sectionNum);
        practiceProgress.setProgress(pageInfo.passedSectionNum);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressPosition.getLayoutParams();
        // Moves the position marker along a 212dp track in proportion to passedSectionNum /
        // sectionNum, then shifts it 12.5dp left. For example, 3 of 10 sections at a density where
        // 212dp is 424px gives 0.3 × 424 − 25 = 102px of left margin.
        lp.setMargins((int) (1.0f * pageInfo.passedSectionNum / pageInfo.sectionNum * UIUtils.dip2px(212.0f) - UIUtils.dip2px(12.5f)), 0, 0, 0);
        progressPosition.setLayoutParams(lp);
        practiceSectionNum.setText(pageInfo.passedSectionNum + "/" + pageInfo.sectionNum);

        // Shows the first broadcast at once and starts the rotation at index 0; an empty list
        // hides the line and schedules no message.
        if (pageInfo.pkDescList.size() > 0) {
            broadcastText.setVisibility(View.VISIBLE);
            broadcastText.setText(pageInfo.pkDescList.get(0));
            Message message = new Message();
            message.what = 1;
            message.arg1 = 0;
            broadcastHandler.sendMessageDelayed(message, 5000);
        } else {
            broadcastText.setVisibility(View.GONE);
        }

        pkRankNum.setText("第" + pageInfo.arenaRank + "名");
        pkName.setText("当前赛事：" + pageInfo.arenaLevelName);
        pkDesc.setText("再赢" + pageInfo.winTimesToNextLevel + "次即可进阶");

        // A value of 1 swaps the gold-medal count for the box icon and makes the box area open the
        // mission list for courseSectionIdGoldBox. Any other value restores the count and removes
        // the click listener.
        if (pageInfo.hasNoOpenGoldBox == 1) {
            cupIcon.setVisibility(View.GONE);
            practiceCupText.setVisibility(View.GONE);
            boxIcon.setVisibility(View.VISIBLE);
            boxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    OnlineSection.SectionItemInfo sectionItemInfo = new OnlineSection.SectionItemInfo();
                    sectionItemInfo.courseSectionId = pageInfo.courseSectionIdGoldBox;
                    bundle.putSerializable("sectionItem", sectionItemInfo);
                    bundle.putString("gameEra", "Stone");
                    OnlineGradeInfo.GradeInfo gradeInfo = new OnlineGradeInfo.GradeInfo();
                    gradeInfo.gradeName = pageInfo.gradeName;
                    bundle.putSerializable("gradeInfo", gradeInfo);
                    FreePracticeMissionListFragment fragment =
                            BaseUIFragment.newFragment(getContext(), FreePracticeMissionListFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
            });

        } else {
            cupIcon.setVisibility(View.VISIBLE);
            practiceCupText.setVisibility(View.VISIBLE);
            boxIcon.setVisibility(View.GONE);
            boxLayout.setOnClickListener(null);
        }

    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Stops the broadcast chain so that no delayed message updates views after the fragment is
        // destroyed.
        if (broadcastHandler != null) {
            broadcastHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        // Refreshes the homepage each time the fragment becomes visible, unless a load is already
        // running.
        if (isVisibleToUser && !isLoading()) {
            loadDefaultData(2);
        }
    }

    /**
     * Maps 1 to 6 to a Chinese grade label; any other number falls back to 一年级.
     */
    private String getGradeName(int gradeNum) {
        String gradeName = "一年级";
        switch (gradeNum) {
            case 1:
                gradeName = "一年级";
                break;
            case 2:
                gradeName = "二年级";
                break;
            case 3:
                gradeName = "三年级";
                break;
            case 4:
                gradeName = "四年级";
                break;
            case 5:
                gradeName = "五年级";
                break;
            case 6:
                gradeName = "六年级";
                break;
        }
        return gradeName;
    }

}
