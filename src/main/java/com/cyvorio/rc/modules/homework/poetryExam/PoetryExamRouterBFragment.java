/*
 * Shows a poetry exam as a vertical route of challenge gates and drives the flow from a gate into
 * a module map, a scene and a result page. onProcess fetches a PoetryExamInfo for matchId, and
 * onGet rebuilds the RecyclerView adapter from it. Each RouterHolder row draws a background and
 * two positioned PoemExamGateBLayout gates. A gate click opens PoetryExamModuleMapFragment, whose
 * enter callback opens the scene through UIFragmentHelper. Closing the scene reloads the data and
 * can push PoetryExamResultFragment, which may chain straight into the next challenge. examInfo,
 * challengeNo and moduleMapFragment are the state these steps share.
 */
package com.cyvorio.rc.modules.homework.poetryExam;

import android.content.res.Resources;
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
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.PoetryExamInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.widgets.PoemExamGateBLayout;

import java.util.ArrayList;

/**
 * 古诗考试闯关路线页
 */
public class PoetryExamRouterBFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Replaced on every load, because RouterAdapter fixes its row layout when it is constructed.
     */
    private RouterAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView wrongQuestionButton;
    /**
     * Read from the arguments, and 0 when the key is absent. It is the id used to build the exam
     * info URL.
     */
    private int matchId;
    /**
     * Number of challenges in the route. It is taken from examInfo.roundCnt on each load; 15
     * selects the eight-row layout and any other value the five-row layout.
     */
    private int challengeCount = 10;
    /**
     * Null until the first onGet; the click handlers and isTypeC read it.
     */
    private PoetryExamInfo examInfo;
    private LottieAnimationView lottieView;
    private LottieAnimationView ruleLottieView;
    private View ruleIcon;
    private View prizeGrayView;
    private TextView starText;
    private View starLayout;
    private ImageView backButton;
    /**
     * Challenge number passed to the module map, the scene and the result page. It is set on a
     * gate click and advanced by openSceneListener.
     */
    private int challengeNo;
    /**
     * Only consulted in onGet: 0 or 1 hide the wrong-question button while the route is
     * unfinished.
     */
    private int matchProgressStatus;
    /**
     * Kept so the map can be finished after a scene result has been shown, then cleared.
     */
    private PoetryExamModuleMapFragment moduleMapFragment;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // Sets fullscreen on the host activity's window; this class never clears the flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Missing keys leave matchId and matchProgressStatus at 0, because Bundle.getInt defaults
        // to 0.
        if(getArguments() != null){
            matchId = getArguments().getInt("matchId");
            matchProgressStatus = getArguments().getInt("matchProgressStatus");
        }
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_poetry_exam_router, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        lottieView = view.findViewById(com.cyvorio.rc.student.R.id.lottie);
        ruleLottieView = view.findViewById(com.cyvorio.rc.student.R.id.lottie_rule);
        ruleIcon = view.findViewById(com.cyvorio.rc.student.R.id.iv_rule);
        prizeGrayView = view.findViewById(com.cyvorio.rc.student.R.id.iv_prize_gray);
        starText = view.findViewById(com.cyvorio.rc.student.R.id.star);
        starLayout = view.findViewById(com.cyvorio.rc.student.R.id.fl_star);
        backButton = view.findViewById(com.cyvorio.rc.student.R.id.iv_back);
        wrongQuestionButton = view.findViewById(com.cyvorio.rc.student.R.id.iv_wrong_question);
        recyclerView = view.findViewById(com.cyvorio.rc.student.R.id.rv_router);
        // Placeholder adapter with no challenges, so getItemCount is 0 and nothing draws until
        // onGet installs real data.
        adapter = new RouterAdapter(challengeClickListener, challengeCount);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadDefaultData(1);
        wrongQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // This screen receives matchId as an int, while showModuleMap passes it as a
                // String.
                bundle.putInt("matchId", matchId);
                PoetryWrongQuestionFragment wrongQuestionFragment = (PoetryWrongQuestionFragment) Fragment.instantiate(getActivity(),
                        PoetryWrongQuestionFragment.class.getName(), bundle);
                showFragment(wrongQuestionFragment);
                BoxLogUtils.logEvent("sc0007", null, false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same prize page as the star badge below.
                openWebUrl(examInfo.prizeUrl);
                BoxLogUtils.logEvent("sc0006", null, false);
            }
        });

        starLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (examInfo != null) {
                    openWebUrl(examInfo.prizeUrl);
                }
            }
        });
    }

    private void scrollToCurrent() {
        // Starts at -1, so it ends as the count of open challenges minus one. If the open
        // challenges form a prefix, that is the list index of the last open one.
        int challengeNum = -1;
        for (PoetryExamInfo.ChallengeInfo info : examInfo.challengeList) {
            if (info.open) {
                challengeNum++;
            }
        }

        // Rows run top-down from the highest gates, so the row holding list index c is 4 - c/2 for
        // ten gates and 7 - c/2 for fifteen. With three open challenges, c = 2 and the ten-gate
        // route scrolls to position 3, which holds indexes 2 and 3. With none open, -1/2 is 0 in
        // Java, so it scrolls to the bottom row.
        if (challengeCount == 10) {
            recyclerView.scrollToPosition(5 - challengeNum / 2 - 1);
        } else {
            recyclerView.scrollToPosition(8 - challengeNum / 2 - 1);
        }
    }

    private PoemExamGateBLayout.OnChallengeClickListener challengeClickListener = new PoemExamGateBLayout.OnChallengeClickListener() {
        @Override
        public void onChallengeClick(PoetryExamInfo.ChallengeInfo challengeInfo) {
            // && binds tighter than ||. A gate can be entered when it is open and its result is
            // still -1. For version "C", an open gate can also be entered while it is not
            // finished, even after a result exists.
            if (challengeInfo.open && (challengeInfo.result == -1 || isTypeC() && !challengeInfo.finished)) {
                challengeNo = challengeInfo.challengeNo;
                showModuleMap("" + challengeInfo.homeworkId, "" + examInfo.matchId, "" + examInfo.examId, "");
            } else if (!challengeInfo.open) {
                ToastUtils.showToast(getContext(), challengeInfo.toast);
            } else if (challengeInfo.result != -1 || isTypeC() && challengeInfo.finished) {
                // 当前挑战已完成
                ToastUtils.showToast(getContext(), "你已完成本关挑战");
            }
        }
    };

    private PoetryExamResultFragment.OpenSceneListener openSceneListener = new PoetryExamResultFragment.OpenSceneListener() {
        @Override
        public void onResult(String homeworkId) {
            // The result page hands over the next homework. Advancing challengeNo first makes the
            // new module map show the following challenge.
            challengeNo++;
            showModuleMap("" + homeworkId, "" + examInfo.matchId, "" + examInfo.examId, "");
        }
    };

    @Override
    public BaseObject onProcess(int what, int flag, Object... objects) {
        // The what and flag values are ignored; every load requests the same URL built from
        // matchId.
        String poetryExamurl = OnlineServices.getPoetryExamInfoUrl("" + matchId);
        DataAcquirer<PoetryExamInfo> dataAcquirer = new DataAcquirer<PoetryExamInfo>();
        return dataAcquirer.get(poetryExamurl, new PoetryExamInfo());
    }

    @Override
    public void onGet(int what, int flag, BaseObject baseObject, Object... objects) {
        super.onGet(what, flag, baseObject, objects);
        examInfo = (PoetryExamInfo) baseObject;
        // A new adapter is made because pageSize, and with it the row count and layout, is fixed
        // in RouterAdapter's constructor.
        challengeCount = examInfo.roundCnt;
        adapter = new RouterAdapter(challengeClickListener, challengeCount);
        recyclerView.setAdapter(adapter);
        adapter.challenges = examInfo.challengeList;
        adapter.notifyDataSetChanged();
        scrollToCurrent();
        starText.setText("x " + examInfo.starCnt);
        if (examInfo.showRank) {
            starLayout.setVisibility(View.VISIBLE);
        } else {
            starLayout.setVisibility(View.GONE);
        }

        // The isEmpty check guards get(size - 1). A result on the last challenge shows the
        // wrong-question button and the animated prize instead of the gray one.
        if (!examInfo.challengeList.isEmpty() && examInfo.challengeList.get(examInfo.challengeList.size() - 1).result != -1) {
            wrongQuestionButton.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.VISIBLE);
            prizeGrayView.setVisibility(View.GONE);
            playLottieAnimation();
        } else {
            // Any status other than 0 or 1 shows the wrong-question button even before the last
            // challenge has a result.
            if (matchProgressStatus == 0 || matchProgressStatus == 1) {
                wrongQuestionButton.setVisibility(View.GONE);
            } else {
                wrongQuestionButton.setVisibility(View.VISIBLE);
            }
            lottieView.setVisibility(View.GONE);
            prizeGrayView.setVisibility(View.VISIBLE);
        }

        // The key is per user and defaults to true. The first load for a user plays the rule
        // animation and stores false, so later loads show the static rule icon.
        if (AppPreferences.getBoolean("preference_poetry_is_first" + Utils.getLoginUserId(), true)) {
            ruleIcon.setVisibility(View.GONE);
            ruleLottieView.setVisibility(View.VISIBLE);
            playRuleAnimation();
            AppPreferences.setBoolean("preference_poetry_is_first" + Utils.getLoginUserId(), false);
        } else {
            ruleIcon.setVisibility(View.VISIBLE);
            ruleLottieView.setVisibility(View.GONE);
        }
        // Both rule views share one listener, which resolves the URL from examInfo when clicked.
        ruleLottieView.setOnClickListener(mRuleClickListener);
        ruleIcon.setOnClickListener(mRuleClickListener);
    }

    /**
     * The map only receives the homework id, challengeNo, matchId and matchVersion. Its listener
     * captures these parameters so that entering the module opens the matching scene.
     */
    private void showModuleMap(final String homeworkId, final String matchId, final String examId, final String mCode) {
        moduleMapFragment = (PoetryExamModuleMapFragment) PoetryExamModuleMapFragment.newFragment(getActivity(),
                PoetryExamModuleMapFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_args_homeworkId",homeworkId);
        bundle.putInt("intent_challenge_no",challengeNo);
        // This parameter shadows the int field, so the map receives matchId as a String.
        bundle.putString("matchId", matchId);
        bundle.putString("intent_exam_type", examInfo.matchVersion);
        moduleMapFragment.setArguments(bundle);
        moduleMapFragment.setExamModuleListener(new PoetryExamModuleMapFragment.OnExamModuleListener() {
            @Override
            public void onEnterModule() {
                // Opens the scene for the same homework, while the map stays on the back stack.
                openScene(homeworkId + "", matchId + "", examId + "", mCode);
            }

            @Override
            public void onChallengeSubmitted() {
                // A submission from the map reloads the route so gate states update.
                loadDefaultData(2);
            }
        });
        showFragment(moduleMapFragment);
    }

    private void openScene(String homeworkId, String matchId, String examId, String mCode) {
        UIFragmentHelper uiFragmentHelper = getUIFragmentHelper();
        // Passes question type "1007" and the current challengeNo. The close listener always
        // reloads the route, whatever the result is.
        uiFragmentHelper.openScene(homeworkId, "", 1, "params_from_homework",
                "1007", challengeNo, new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject result) {
                        loadDefaultData(2);
                        if (result != null && result instanceof ThroughResultInfo) {
                            // When arguments exist, this fragment's own bundle is reused and
                            // modified. The result page therefore also carries this screen's
                            // matchId and matchProgressStatus.
                            Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
                            bundle.putSerializable("submit_result", (ThroughResultInfo) result);
                            bundle.putInt("challenge_no", challengeNo);
                            bundle.putString("homework_question_type", "1007");
                            bundle.putString("intent_exam_type", examInfo.matchVersion);
                            PoetryExamResultFragment currentFragment = (PoetryExamResultFragment) newFragment(getActivity(), PoetryExamResultFragment.class);
                            currentFragment.setArguments(bundle);
                            currentFragment.openSceneListener = openSceneListener;
                            showFragment(currentFragment);
                            // The map is finished 200 ms after the result page is shown, not
                            // before it. Nulling the field keeps a later result from finishing it
                            // again.
                            UiThreadHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (moduleMapFragment != null) {
                                        moduleMapFragment.finish();
                                        moduleMapFragment = null;
                                    }
                                }
                            }, 200);
                        }
                    }
                });
    }

    /**
     * Maps list rows to challenge pairs in reverse, so position 0 holds the highest-numbered gates
     * and the last position holds gates 1 and 2.
     */
    private static class RouterAdapter extends RecyclerView.Adapter {
        private PoemExamGateBLayout.OnChallengeClickListener challengeListener;
        public ArrayList<PoetryExamInfo.ChallengeInfo> challenges;
        /**
         * Only 10 and 15 have gate coordinates in RouterHolder.bind; the default is replaced by
         * the constructor argument.
         */
        private int pageSize = 10;

        public RouterAdapter(PoemExamGateBLayout.OnChallengeClickListener challengeListener, int pageSize) {
            this.challengeListener = challengeListener;
            this.pageSize = pageSize;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return createRouterHolder(viewGroup, i);
        }

        public RouterHolder createRouterHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RouterHolder(View.inflate(viewGroup.getContext(), com.cyvorio.rc.student.R.layout.layout_poetry_exam_router_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder routerHolder, int position) {
            bindRouterHolder((RouterHolder) routerHolder, position);
        }

        public void bindRouterHolder(@NonNull RouterHolder routerHolder, int position) {
            // Row number r = 8 - position, and its first challenge is at index 2(r - 1). Position
            // 0 gives r = 8 and index 14; position 7 gives r = 1 and index 0. The list must
            // therefore hold 15 entries.
            if (pageSize == 15) {
                int index = (7 - position) * 2;
                // The top row of the fifteen-gate route holds only gate 15, so there is no second
                // challenge.
                if (position == 0) {
                    routerHolder.bind(8 - position, challenges.get(index), null,
                            challengeListener, pageSize);
                } else {
                    routerHolder.bind(8 - position, challenges.get(index), challenges.get(index + 1),
                            challengeListener, pageSize);
                }
            } else {
                // Same mapping for five rows. Position 0 reads indexes 8 and 9, so the list must
                // hold at least 10 entries.
                int index = (4 - position) * 2;
                routerHolder.bind(5 - position, challenges.get(index), challenges.get(index + 1),
                        challengeListener, pageSize);
            }
        }

        @Override
        public int getItemCount() {
            // The row count depends only on pageSize once any challenge is present, not on the
            // list size.
            if (challenges == null || challenges.size() == 0) {
                return 0;
            }

            if (pageSize == 15) {
                return 8;
            }
            return 5;
        }
    }

    /**
     * One route row: a background image as child 0, plus gate views that are rebuilt on every
     * bind.
     */
    private static class RouterHolder extends RecyclerView.ViewHolder {
        private PoemExamGateBLayout.OnChallengeClickListener challengeListener;
        private ImageView backgroundView;
        private ViewGroup container;

        public RouterHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            backgroundView = itemView.findViewById(cn.cyvorio.scanthing.R.id.iv_background);
        }

        /**
         * position is the 1-based row number counted from the bottom. leftChallenge becomes the
         * bottom-right gate numbered 2r - 1, and rightChallenge the top-left gate numbered 2r.
         */
        public void bind(int position, PoetryExamInfo.ChallengeInfo leftChallenge, PoetryExamInfo.ChallengeInfo rightChallenge,
                         PoemExamGateBLayout.OnChallengeClickListener challengeClickListener, int pageSize) {
            this.challengeListener = challengeClickListener;
            // 按资源名查找背景图
            String resName;
            // Ten-gate rows use the "ten" set of drawables, and every other size uses the plain
            // set, suffixed by row number.
            if (pageSize == 10) {
                resName = "poetry_exam_router_b_ten_" + position;
            } else {
                resName = "poetry_exam_router_b_" + position;
            }

            Resources resourcese = container.getContext().getResources();
            // getIdentifier returns 0 when no drawable has that name.
            int resId = resourcese.getIdentifier(resName, "drawable", container.getContext().getPackageName());
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundView.setImageResource(resId);

            int childCount = container.getChildCount();
            // Holders are recycled. Without this removal, gates from an earlier bind would pile up
            // on top of the new ones.
            if (childCount > 1) {
                // 移除上次添加的关卡，只保留背景
                container.removeViews(1, childCount - 1);
            }
            // Gate numbers are index + 1 and index + 2; row 3 gives gates 5 and 6.
            int index = (position - 1) * 2;
            if (pageSize == 15) {
                // Each case holds hand-tuned dp offsets that place the two gates on that row's
                // background art.
                switch (position) {
                    case 1:
                        addRightGate(index + 1, UIUtils.dip2px(12), UIUtils.dip2px(13), leftChallenge);
                        addLeftGate(index + 2, UIUtils.dip2px(27), UIUtils.dip2px(40), rightChallenge);
                        break;
                    case 2:
                        addRightGate(index + 1, UIUtils.dip2px(44), UIUtils.dip2px(13), leftChallenge);
                        addLeftGate(index + 2, UIUtils.dip2px(31), UIUtils.dip2px(37), rightChallenge);
                        break;
                    case 3:
                        addRightGate(index + 1, UIUtils.dip2px(24), UIUtils.dip2px(21), leftChallenge);
                        addLeftGate(index + 2, UIUtils.dip2px(33), UIUtils.dip2px(33), rightChallenge);
                        break;
                    case 4:
                        addRightGate(index + 1, UIUtils.dip2px(21), UIUtils.dip2px(32), leftChallenge);
                        addLeftGate(index + 2, UIUtils.dip2px(28), UIUtils.dip2px(24), rightChallenge);
                        break;
                    case 5:
                        addRightGate(index + 1, UIUtils.dip2px(9), UIUtils.dip2px(74), leftChallenge);
                        addLeftGate(index + 2, UIUtils.dip2px(28), UIUtils.dip2px(15), rightChallenge);
                        break;
                    case 6:
                        addRightGate(index + 1, UIUtils.dip2px(12), UIUtils.dip2px(17), leftChallenge);
                        addLeftGate(index + 2, UIUtils.dip2px(28), UIUtils.dip2px(32), rightChallenge);
                        break;
                    case 7:
                        addRightGate(index + 1, UIUtils.dip2px(13), UIUtils.dip2px(23), leftChallenge);
                        addLeftGate(index + 2, UIUtils.dip2px(29), UIUtils.dip2px(86), rightChallenge);
                        break;
                    case 8:
                        // Row 8 draws only gate 15, matching the null second challenge from the
                        // adapter.
                        addRightGate(index + 1, UIUtils.dip2px(139), UIUtils.dip2px(63), leftChallenge);
                        break;
                }
            } else if (pageSize == 10) {
                // A pageSize other than 10 or 15 draws the background but adds no gates.
                switch (position) {
                    case 1:
                        addRightGate(index + 1, UIUtils.dip2px(9), UIUtils.dip2px(23), leftChallenge);
                        addLeftGate(index + 2, UIUtils.dip2px(31), UIUtils.dip2px(48), rightChallenge);
                        break;
                    case 2:
                        addRightGate(index + 1, UIUtils.dip2px(34), UIUtils.dip2px(6), leftChallenge);
                        addLeftGate(index + 2, UIUtils.dip2px(36), UIUtils.dip2px(39), rightChallenge);
                        break;
                    case 3:
                        addRightGate(index + 1, UIUtils.dip2px(13), UIUtils.dip2px(20), leftChallenge);
                        addLeftGate(index + 2, UIUtils.dip2px(37), UIUtils.dip2px(21), rightChallenge);
                        break;
                    case 4:
                        addRightGate(index + 1, UIUtils.dip2px(15), UIUtils.dip2px(44), leftChallenge);
                        addLeftGate(index + 2, UIUtils.dip2px(33), UIUtils.dip2px(68), rightChallenge);
                        break;
                    case 5:
                        addRightGate(index + 1, UIUtils.dip2px(6), UIUtils.dip2px(28), leftChallenge);
                        addLeftGate(index + 2, UIUtils.dip2px(116), UIUtils.dip2px(386), rightChallenge);
                        break;
                }
            }
        }

        /**
         * Places the gate from the row's top-left corner using the left and top margins.
         */
        private void addLeftGate(int index, int marginLeft, int marginTop, PoetryExamInfo.ChallengeInfo challengeInfo) {
            RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            rightLayoutParams.leftMargin = marginLeft;
            rightLayoutParams.topMargin = marginTop;
            PoemExamGateBLayout gateLayout = new PoemExamGateBLayout(container.getContext());
            gateLayout.bindChallenge(index, challengeInfo, challengeListener);
            container.addView(gateLayout, rightLayoutParams);
        }

        /**
         * Anchors the gate to the row's bottom-right corner.
         */
        private void addRightGate(int index, int marginRight, int marginBottom, PoetryExamInfo.ChallengeInfo challengeInfo) {
            RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightLayoutParams.rightMargin = marginRight;
            PoemExamGateBLayout gateLayout = new PoemExamGateBLayout(container.getContext());
            // The bottom offset is applied as padding on the gate rather than as a margin.
            gateLayout.setPadding(0, 0, 0, marginBottom);
            gateLayout.bindChallenge(index, challengeInfo, challengeListener);
            container.addView(gateLayout, rightLayoutParams);
        }
    }

    private boolean isTypeC() {
        // Comparing from the constant side keeps a null matchVersion from throwing.
        return "C".equals(examInfo.matchVersion);
    }

    private View.OnClickListener mRuleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both rule views open examInfo.ruleUrl.
            switch (v.getId()) {
                case com.cyvorio.rc.student.R.id.lottie_rule:
                case com.cyvorio.rc.student.R.id.iv_rule:
                    openWebUrl(examInfo.ruleUrl);
                    break;
            }
        }
    };

    /**
     * Loads the prize animation and its image folder from assets each time it runs.
     */
    private void playLottieAnimation() {
        if (lottieView != null) {
            lottieView.setAnimation("chinese/poetry/data.json");
            lottieView.setImageAssetsFolder("chinese/poetry/images");
            lottieView.playAnimation();
        }
    }

    private void playRuleAnimation() {
        if (ruleLottieView != null) {
            ruleLottieView.setAnimation("chinese/poetryrule/data.json");
            ruleLottieView.setImageAssetsFolder("chinese/poetryrule/images");
            ruleLottieView.playAnimation();
        }
    }

    /**
     * Cancels both Lottie animations, each only if its view was found.
     */
    private void stopLottieAnimations() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        if (ruleLottieView != null) {
            ruleLottieView.cancelAnimation();
        }
    }

    private void openWebUrl(String url) {
        // Null or empty URLs only raise a toast, and no web page is opened.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(getContext(), "url为空");
            return;
        }
        // The server's URL is passed through OnlineServices.buildWebUrl before WebFragment
        // receives it under "weburl".
        url = OnlineServices.buildWebUrl(url);
        Bundle bundle = new Bundle();
        bundle.putString("weburl", url);
        WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Cancels both Lottie animations when the fragment is destroyed, after the base cleanup.
        stopLottieAnimations();
    }

}
