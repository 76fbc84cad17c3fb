/*
 * Lists the partners a student can pick for a spoken challenge in one course section, then starts
 * a challenge level against the chosen partner. onCreateImpl reads the section, level, unlock day
 * and the student's own score from the arguments. The view setup locks the start button, wires the
 * adapter's preview and choose callbacks, and calls loadDefaultData(1), which runs onProcess to
 * fetch the rank list and onGet to hand it to the adapter. Choosing a partner unlocks the button
 * only while myScore is negative. A finished challenge relocks it, tells friend fragments to
 * refresh, opens the result page and closes this fragment.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.english;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayResultInfo;
import com.cyvorio.rc.base.bean.EnShChallengeRankInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.homework.analysis.EnRoleStudentDetailFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;

public class EnSHSpokenPartnerFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(com.cyvorio.rc.student.R.id.rv_hw_sh_spoken_partner)
    private RecyclerView partnerList;
    @AttachViewId(com.cyvorio.rc.student.R.id.tv_hw_sh_spoken_start)
    private TextView startButton;
    @AttachViewId(com.cyvorio.rc.student.R.id.tv_hw_sh_spoken_prompt)
    private TextView promptView;

    private String sectionId;
    private int levelNum;
    private String unlockDay;
    private int myScore;
    /**
     * Stays null until onGet runs; the start listener checks it before indexing rankUsers.
     */
    private EnShChallengeRankInfo rankInfo;
    private EnSHSpokenPartnerAdapter adapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(0);

        Bundle oBundle = getArguments();
        if (oBundle != null) {
            sectionId = oBundle.getString("bundle_args_course_section_id");
            levelNum = oBundle.getInt("bundle_args_level_num");
            unlockDay = oBundle.getString("bundle_args_unlock_day");
            // Bundle.getInt returns 0 for a missing key, so a missing score counts as an existing
            // result, and the start button then never unlocks.
            myScore = oBundle.getInt("bundle_args_my_score");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.layout_hw_sh_spoken_partner, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (getContext() != null) {
            getUIFragmentHelper().getBoxTitleBar().setTitleColor(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_4f6171));
        }
        getUIFragmentHelper().getBoxTitleBar().setTitle(getString(com.cyvorio.enmodule.R.string.hw_en_spoken_contest));
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.rc.student.R.drawable.math_exam_overview_back);
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(Color.WHITE);

        // The button starts dimmed with no listener; only onPartnerChosen can enable it.
        lockStartButton();

        // A non-negative score means the student already has a result, so the prompt changes and
        // the button stays locked.
        if (myScore >= 0) {
            promptView.setText(com.cyvorio.enmodule.R.string.hw_en_spoken_partner_over_challenge);
        }

        adapter = new EnSHSpokenPartnerAdapter(getContext());
        partnerList.setLayoutManager(new LinearLayoutManager(getContext()));
        partnerList.setAdapter(adapter);
        adapter.setRecyclerView(partnerList);
        adapter.setPreviewListener(new EnSHSpokenPartnerAdapter.OnPreviewClickListener() {
            @Override
            public void onPreview(EnShChallengeRankInfo.EnChallengeRankUserInfo challengeRankUserInfo) {
                Bundle oBundle = new Bundle();
                // Type 4 is the same challenge type used for the rank URL and for
                // startChallengeLevel.
                oBundle.putInt("bundle_args_challenge_type", 4);
                oBundle.putString("bundle_args_course_section_id", sectionId);
                oBundle.putString("bundle_args_partner_student_id", challengeRankUserInfo.studentId);
                oBundle.putString("bundle_args_partner_student_name", challengeRankUserInfo.username);
                EnRoleStudentDetailFragment oStudentDetailFragment = (EnRoleStudentDetailFragment) Fragment.instantiate(
                        getContext(), EnRoleStudentDetailFragment.class.getName(), oBundle);
                showFragment(oStudentDetailFragment);
            }
        });
        adapter.setChoosePartnerListener(new EnSHSpokenPartnerAdapter.OnChoosePartnerListener() {
            @Override
            public void onPartnerChosen() {
                // Same rule as in onViewCreatedImpl: a student who already has a score can't start
                // again.
                if (myScore >= 0) {
                    return;
                }

                startButton.setAlpha(1);
                // startClickListener is a field initialised when the fragment is built, so it is
                // non-null by the time a partner is picked.
                startButton.setOnClickListener(startClickListener);
            }
        });
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int type, int pageSize, Object... oArgs) {
        // type and pageSize are ignored; the list depends only on challenge type 4 and the section
        // id.
        String url = OnlineServices.getEnShChallengeRankUrl(4, sectionId);
        DataAcquirer<EnShChallengeRankInfo> acquirer = new DataAcquirer<>();
        return acquirer.get(url, new EnShChallengeRankInfo());
    }

    @Override
    public void onGet(int type, int pageSize, BaseObject baseObject, Object... oArgs) {
        super.onGet(type, pageSize, baseObject, oArgs);
        rankInfo = (EnShChallengeRankInfo) baseObject;

        // The adapter gets the same rankUsers list that the start listener later indexes by
        // selected position, so both share one ordering.
        adapter.setPartners(rankInfo.rankUsers);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        return new Class[]{EnSHSpokenContestFragment.class};
    }

    /**
     * Removing the listener makes taps do nothing; the 0.6 alpha only shows the locked state.
     */
    private void lockStartButton() {
        startButton.setOnClickListener(null);
        startButton.setAlpha(0.6f);
    }

    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guards against a tap before data arrives or an empty rank list.
            if (rankInfo == null || rankInfo.rankUsers == null || rankInfo.rankUsers.size() == 0) {
                return;
            }

            // The adapter's selected position is used directly as an index into
            // rankInfo.rankUsers.
            final String partnerUserId = rankInfo.rankUsers.get(adapter.getSelectedPosition()).studentId;
            getUIFragmentHelper().startChallengeLevel(sectionId, 2,
                    "params_from_homework", "question_type_en_holiday_outdoor",
                    partnerUserId, 4, levelNum, unlockDay,
                    new UIFragmentHelper.SceneCloseListener() {
                        @Override
                        public void onSceneClosed(BaseObject object) {
                            // Any other result, including null, leaves this fragment open and the
                            // button enabled.
                            if (!(object instanceof SummerHolidayResultInfo)) {
                                return;
                            }

                            // Relocked at once so the challenge can't be started again before
                            // finish() closes the fragment.
                            lockStartButton();
                            // 结算成功，通知summerHoliday主界面刷新
                            Bundle oSummerHolidayBundle = new Bundle();
                            oSummerHolidayBundle.putString(ActionUtils.FRIEND_ACTION,
                                    "action_sh_outclass_spoken_main_refresh");
                            notifyFriendsDataChange(oSummerHolidayBundle);
                            // 打开结算结果页面
                            Bundle oBundle = new Bundle();
                            oBundle.putInt("bundle_args_challenge_type", 4);
                            oBundle.putSerializable("summer_holiday_homework_result_info", (SummerHolidayResultInfo) object);
                            BaseUIFragment oResultUiFragment = BaseUIFragment.newFragment(getActivity(), EnSummerHolidayResultFragment.class);
                            oResultUiFragment.setArguments(oBundle);
                            // The result page is shown through the parent because this fragment
                            // finishes on the next line.
                            getParent().showFragment(oResultUiFragment);

                            finish();
                        }
                    });
        }
    };
}
