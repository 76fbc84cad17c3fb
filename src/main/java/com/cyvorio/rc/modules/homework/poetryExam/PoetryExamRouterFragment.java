/*
 * Shows a poetry match as a route of ten challenge gates, two per row over five rows, and runs
 * play through them. The load built in onProcess fetches PoetryExamInfo for matchId, and onGet
 * stores it in examInfo, attaches a fresh adapter and sets the star count, prize, wrong-question
 * and rule views. Tapping an open, unplayed gate starts a scene through UIFragmentHelper. When the
 * scene closes, the data is reloaded and either the prize page or a result fragment is shown, and
 * that fragment's listener starts the next challenge. challengeNo is state shared by these
 * callbacks, and the handlers that read examInfo depend on a load having completed.
 */
package com.cyvorio.rc.modules.homework.poetryExam;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.PoetryExamInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.widgets.PoemExamGateLayout;

import java.util.ArrayList;

public class PoetryExamRouterFragment extends BaseUIFragment<UIFragmentHelper> {

    private RecyclerView recyclerView;

    private ImageView backIcon;
    private ImageView wrongQuestionIcon;
    private LottieAnimationView lottieView;
    private LottieAnimationView ruleLottieView;
    private TextView starText;
    private View prizeGrayIcon;
    private View starLayout;
    private View ruleIcon;

    private RouterAdapter adapter;

    /**
     * Null until the first onGet; the rule listener, challenge listener, scene callbacks and the
     * lottie handler all dereference it.
     */
    private PoetryExamInfo examInfo;
    /**
     * Read from the arguments; it builds the info URL and is the only value passed to the
     * wrong-question screen.
     */
    private int matchId;
    /**
     * A value of 0 or 1 hides the wrong-question icon while the last challenge is still unplayed;
     * any other value shows it.
     */
    private int matchProgressStatus;
    /**
     * Number of the challenge being played. It is set from the tapped gate, incremented when the
     * result screen continues, passed to openScene, and compared with 10 to choose the prize page
     * over the result screen.
     */
    private int challengeNo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Sliding is turned off and the activity window goes fullscreen for the whole route
        // screen.
        setSlideable(false);
        setTitleStyle(1);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null){
            // Without arguments both values stay 0, so the info URL is built for match 0.
            matchId = getArguments().getInt("matchId");
            matchProgressStatus = getArguments().getInt("matchProgressStatus");
        }
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_poetry_exam_router, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        lottieView = (LottieAnimationView) view.findViewById(com.cyvorio.rc.student.R.id.lottie);
        ruleLottieView = (LottieAnimationView) view.findViewById(com.cyvorio.rc.student.R.id.lottie_rule);
        ruleIcon = view.findViewById(com.cyvorio.rc.student.R.id.iv_rule);
        prizeGrayIcon = view.findViewById(com.cyvorio.rc.student.R.id.iv_prize_gray);
        starText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.star);
        starLayout = view.findViewById(com.cyvorio.rc.student.R.id.fl_star);
        backIcon = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_back);
        wrongQuestionIcon = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_wrong_question);
        recyclerView = (RecyclerView) view.findViewById(com.cyvorio.rc.student.R.id.rv_router);
        // The adapter starts with a null list, so getItemCount gives 0 and nothing is bound until
        // onGet supplies challenges.
        adapter = new RouterAdapter(challengeListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Starts the first load of PoetryExamInfo; its result arrives in onGet, which replaces
        // this adapter.
        loadDefaultData(1);

        wrongQuestionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The wrong-question screen receives only matchId in its arguments.
                Bundle bundle = new Bundle();
                bundle.putInt("matchId", matchId);
                PoetryWrongQuestionFragment fragment = (PoetryWrongQuestionFragment)
                        Fragment.instantiate(getActivity(), PoetryWrongQuestionFragment.class.getName(), bundle);
                showFragment(fragment);
                BoxLogUtils.logEvent("sc0007", null, false);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // examInfo is assigned only in onGet; the star area can be tapped before that, so its
        // handler checks it.
        lottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openUrl(examInfo.prizeUrl);
                BoxLogUtils.logEvent("sc0006", null, false);
            }
        });

        starLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (examInfo != null) {
                    openUrl(examInfo.prizeUrl);
                }
            }
        });
    }

    @Override
    public BaseObject onProcess(int loadType, int pageNo, Object... params) {
        // The match id goes into the URL as a string, e.g. 7 becomes "7".
        final String url = OnlineServices.getPoetryExamInfoUrl("" + matchId);
        return new DataAcquirer().get(url, new PoetryExamInfo());
    }

    @Override
    public void onGet(int loadType, int pageNo, BaseObject baseObject, Object... params) {
        super.onGet(loadType, pageNo, baseObject, params);
        examInfo = (PoetryExamInfo) baseObject;
        // A new adapter is attached on every load, so all rows are bound again from the new list,
        // including the reload after a scene closes.
        adapter = new RouterAdapter(challengeListener);
        recyclerView.setAdapter(adapter);
        adapter.challenges = examInfo.challengeList;
        adapter.notifyDataSetChanged();
        // Position 4 is the last row, which holds challenges 0 and 1, so the list opens at the
        // first gates.
        recyclerView.scrollToPosition(4);
        starText.setText("x " + examInfo.starCnt);
        // A result of -1 marks an unplayed challenge (see challengeListener). Once the last
        // challenge has any other value, the wrong-question entry and the prize animation show and
        // the gray prize icon hides. An empty list takes the else branch.
        if (!examInfo.challengeList.isEmpty() && examInfo.challengeList.get(examInfo.challengeList.size() - 1).result != -1) {
            wrongQuestionIcon.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.VISIBLE);
            prizeGrayIcon.setVisibility(View.GONE);
            playLottie();
        } else {
            if (matchProgressStatus == 0 || matchProgressStatus == 1) {
                wrongQuestionIcon.setVisibility(View.GONE);
            } else {
                wrongQuestionIcon.setVisibility(View.VISIBLE);
            }
            lottieView.setVisibility(View.GONE);
            prizeGrayIcon.setVisibility(View.VISIBLE);
        }

        // The first-visit flag is stored per logged-in user and defaults to true, so the rule
        // animation plays on that user's first load only and the flag is cleared straight after.
        if (AppPreferences.getBoolean("preference_poetry_is_first" +
                Utils.getLoginUserId(), true)) {
            ruleIcon.setVisibility(View.GONE);
            ruleLottieView.setVisibility(View.VISIBLE);
            playRuleLottie();
            AppPreferences.setBoolean("preference_poetry_is_first" +
                    Utils.getLoginUserId(), false);
        } else {
            ruleIcon.setVisibility(View.VISIBLE);
            ruleLottieView.setVisibility(View.GONE);
        }
        // Both rule views get their listener here, after examInfo has been assigned.
        ruleLottieView.setOnClickListener(ruleClickListener);
        ruleIcon.setOnClickListener(ruleClickListener);
    }

    private View.OnClickListener ruleClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Either rule view, the static icon or the animation, opens examInfo.ruleUrl.
            switch (v.getId()) {
                case com.cyvorio.rc.student.R.id.iv_rule:
                case com.cyvorio.rc.student.R.id.lottie_rule:
                    openUrl(examInfo.ruleUrl);
                    break;
            }
        }
    };

    private PoemExamGateLayout.OnChallengeClickListener challengeListener =
            new PoemExamGateLayout.OnChallengeClickListener() {
                @Override
                public void onChallengeClick(PoetryExamInfo.ChallengeInfo info) {
                    // An open gate with result -1 is played. A closed gate shows its own toast
                    // text, and an open gate that already has a result shows a fixed toast.
                    if (info.open && info.result == -1) {
                        PoetryExamRouterFragment.this.challengeNo = info.challengeNo;
                        // The gate's homeworkId is passed as the scene text, and bookId is empty.
                        PoetryExamRouterFragment.this.startScene(info.homeworkId + "", examInfo.subjectId + "", examInfo.gradeId + "", "");
                    } else if (!info.open){
                        ToastUtils.showToast(getContext(), info.toast);
                    } else if (info.result != -1){
                        ToastUtils.showToast(getContext(), "你已完成本关挑战");
                    }
                }
            };
    private PoetryExamResultFragment.OpenSceneListener sceneCloseListener =
            new PoetryExamResultFragment.OpenSceneListener() {
        @Override
        public void onResult(String result) {
            // Continuing from the result screen advances to the next challenge; the string passed
            // back becomes the next scene's text.
            challengeNo++;
            startScene("" + result, examInfo.subjectId + "", examInfo.gradeId + "", "");
        }
    };

    private void startScene(final String text, String mSubjectId, String mGradeId, final String bookId) {
        // The scene is opened with question type "1004" and the current challengeNo; the callback
        // below runs when it closes.
        getUIFragmentHelper().openScene(text,
                "",
                1,
                "params_from_homework",
                "1004",
                challengeNo,
                new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject result) {
                        // The reload happens before the result check, so gate states refresh even
                        // when the scene returns null or some other type.
                        loadDefaultData(1);

                        if (result == null || !(result instanceof ThroughResultInfo)) {
                            return;
                        }
                        // Finishing challenge 10 goes straight to the prize page instead of the
                        // result screen.
                        if (challengeNo == 10) {
                            openUrl(examInfo.prizeUrl);
                        } else {
                            // This fragment's own arguments Bundle is reused when there is one,
                            // and the result keys are added to it.
                            Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
                            bundle.putSerializable("submit_result", (ThroughResultInfo) result);
                            bundle.putInt("challenge_no", challengeNo);
                            bundle.putString("homework_question_type", "1004");
                            PoetryExamResultFragment fragment = (PoetryExamResultFragment)
                                    BaseUIFragment.newFragment(getActivity(), PoetryExamResultFragment.class);
                            fragment.setArguments(bundle);
                            // Linking the result screen back to sceneCloseListener lets each
                            // result lead to the next scene, which closes into this callback
                            // again.
                            fragment.openSceneListener = sceneCloseListener;
                            showFragment(fragment);
                        }
                    }
                });
    }

    private void playLottie() {
        if (lottieView != null) {
            // The animation JSON and its images are loaded from the app's assets by path.
            lottieView.setAnimation("chinese/poetry/data.json");
            lottieView.setImageAssetsFolder("chinese/poetry/images");
            lottieView.playAnimation();
        }
    }

    private void playRuleLottie() {
        if (ruleLottieView != null) {
            ruleLottieView.setAnimation("chinese/poetryrule/data.json");
            ruleLottieView.setImageAssetsFolder("chinese/poetryrule/images");
            ruleLottieView.playAnimation();
        }
    }

    private void stopLottie() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        if (ruleLottieView != null) {
            ruleLottieView.cancelAnimation();
        }
    }

    private void openUrl(String url) {
        // A null or empty URL only shows a toast and opens nothing.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(getContext(), "url为空");
            return;
        }
        // The stored URL is passed through OnlineServices.buildWebUrl before WebFragment receives
        // it under "weburl".
        url = OnlineServices.buildWebUrl(url);
        Bundle bundle = new Bundle();
        bundle.putString("weburl", url);
        WebFragment fragment = (WebFragment) BaseUIFragment
                .newFragment(getActivity(), WebFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Shows five rows in reverse order, so row 0 holds the last two challenges and row 4 holds the
     * first two.
     */
    private static class RouterAdapter extends RecyclerView.Adapter {

        private PoemExamGateLayout.OnChallengeClickListener challengeListener;

        public ArrayList<PoetryExamInfo.ChallengeInfo> challenges;

        public RouterAdapter(PoemExamGateLayout.OnChallengeClickListener challengeListener) {
            this.challengeListener = challengeListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RouterHolder(View.inflate(viewGroup.getContext(), com.cyvorio.rc.student.R.layout.layout_poetry_exam_router_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            RouterHolder holder = (RouterHolder) viewHolder;
            // Row i gets pos 5 - i and challenges (4 - i) * 2 and (4 - i) * 2 + 1. For example, i
            // = 0 binds pos 5 with challenges 8 and 9, and i = 4 binds pos 1 with 0 and 1. A list
            // of fewer than ten entries throws here.
            holder.bindChallenges(5 - i, challenges.get((4 - i) * 2), challenges.get((4 - i) * 2 + 1), challengeListener);
        }

        @Override
        public int getItemCount() {
            // A null or empty list shows no rows; any other list shows exactly five.
            if (challenges == null || challenges.size() == 0) {
                return 0;
            }
            return 5;
        }
    }

    /**
     * Binds one row: sets a background image chosen by row number and places two gates at fixed
     * dip offsets.
     */
    private static class RouterHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;
        private PoemExamGateLayout.OnChallengeClickListener challengeListener;
        private ImageView backgroundView;

        public RouterHolder(@NonNull View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            backgroundView = (ImageView) itemView.findViewById(cn.cyvorio.scanthing.R.id.iv_background);
        }

        public void bindChallenges(int pos, PoetryExamInfo.ChallengeInfo left, PoetryExamInfo.ChallengeInfo right,
                                      PoemExamGateLayout.OnChallengeClickListener listener) {
            this.challengeListener = listener;
            // Holders are recycled, so the gates of an earlier bind go before new ones are added.
            int childCount = container.getChildCount();
            // The first child stays, and every later child is a gate added by an earlier bind.
            if (childCount > 1) {
                container.removeViews(1, childCount - 1);
            }
            // The background drawable is looked up by name, e.g. pos 3 gives poetry_exam_router_3.
            // If no drawable has that name, getIdentifier returns 0.
            int resId = container.getContext().getResources().getIdentifier(
                    "poetry_exam_router_" + pos, "drawable", container.getContext().getPackageName());
            backgroundView.setImageResource(resId);
            // Gates are numbered 2*pos - 1 and 2*pos, e.g. pos 1 gives 1 and 2 and pos 5 gives 9
            // and 10. The first challenge of the pair goes to the bottom-right gate and the second
            // to the top-left gate.
            switch (pos) {
                case 1:
                    addRightGate((pos - 1) * 2 + 1, UIUtils.dip2px(15), UIUtils.dip2px(10), left);
                    addLeftGate((pos - 1) * 2 + 2, UIUtils.dip2px(30), UIUtils.dip2px(75), right);
                    break;
                case 2:
                    addRightGate((pos - 1) * 2 + 1, UIUtils.dip2px(45), UIUtils.dip2px(0), left);
                    addLeftGate((pos - 1) * 2 + 2, UIUtils.dip2px(30), UIUtils.dip2px(75), right);
                    break;
                case 3:
                    addRightGate((pos - 1) * 2 + 1, UIUtils.dip2px(15), UIUtils.dip2px(0), left);
                    addLeftGate((pos - 1) * 2 + 2, UIUtils.dip2px(30), UIUtils.dip2px(75), right);
                    break;
                case 4:
                    addRightGate((pos - 1) * 2 + 1, UIUtils.dip2px(15), UIUtils.dip2px(15), left);
                    addLeftGate((pos - 1) * 2 + 2, UIUtils.dip2px(30), UIUtils.dip2px(90), right);
                    break;
                case 5:
                    addRightGate((pos - 1) * 2 + 1, UIUtils.dip2px(15), UIUtils.dip2px(20), left);
                    addLeftGate((pos - 1) * 2 + 2, UIUtils.dip2px(115), UIUtils.dip2px(255), right);
                    break;
            }
        }

        /**
         * No alignment rules are added, so the gate sits at the top-left of the row, moved by the
         * given margins.
         */
        private void addLeftGate(int index, int leftMargin, int topMargin, PoetryExamInfo.ChallengeInfo info) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            PoemExamGateLayout layout = new PoemExamGateLayout(container.getContext());
            layout.bindChallenge(index, info, challengeListener);
            container.addView(layout, layoutParams);
        }

        /**
         * The gate is aligned to the parent's bottom-right corner and moved inward by the given
         * margins.
         */
        private void addRightGate(int index, int rightMargin, int bottomMargin, PoetryExamInfo.ChallengeInfo info) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.rightMargin = rightMargin;
            layoutParams.bottomMargin = bottomMargin;
            PoemExamGateLayout layout = new PoemExamGateLayout(container.getContext());
            layout.bindChallenge(index, info, challengeListener);
            container.addView(layout, layoutParams);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Both animations are cancelled when the fragment is destroyed.
        stopLottie();
    }
}
