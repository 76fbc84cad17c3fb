/*
 * Shows a poetry-exam match as a vertical route of challenge gates and sends taps on the gates,
 * star count, rule, trophy and wrong-question buttons to other screens. onProcess fetches the
 * match's PoetryExamInfo by mMatchId. onGet then rebuilds the RouterAdapter from its
 * challengeList, scrolls to the newest unlocked row and sets up the star count, trophy, rule
 * animation and wrong-question button. RouterAdapter turns the list into rows of two gates, with
 * the highest challenges at the top and the first ones at the bottom, and ends with a full-width
 * footer; RouterHolder places each gate over a per-row background. Tapping an open gate launches
 * the answering scene, and when it closes the data is reloaded and a ThroughResultInfo result
 * opens the result screen.
 */
package com.cyvorio.chmodule.playnative.homework.poetryExam;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.chmodule.ChBaseUIFragment;
import com.cyvorio.chmodule.R;
import com.cyvorio.chmodule.base.ChUIFragmentHelper;
import com.cyvorio.chmodule.base.WebFragment;
import com.cyvorio.chmodule.base.bean.PoetryExamInfo;
import com.cyvorio.chmodule.playnative.dialog.ChNewStyleCommonDialog;
import com.cyvorio.chmodule.utils.ChDialogUtils;
import com.cyvorio.chmodule.utils.ChOnlineServices;
import com.cyvorio.chmodule.widgets.PoemExamGateLayout;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;

/**
 * mMatchId and mMatchProgrestatus come from the arguments, while mPoetryExamInfo, mRoundCnt and
 * mAdapter are replaced on every onGet.
 */
@Scene("PoetryExamRouterCFragment")
public class PoetryExamRouterCFragment extends ChBaseUIFragment {

    /**
     * Read from the "matchId" argument and stays 0 when no arguments are given; it goes into the
     * info URL, the answering scene, the rank screen and the wrong-question screen.
     */
    private int mMatchId;
    /**
     * From "matchProgressStatus": 0 blocks the rank screen with a not-started toast, and values
     * above 1 show the wrong-question button.
     */
    private int mMatchProgrestatus;
    public static final String INTENT_EXAM_TYPE = "intent_exam_type";
    public static final String INTENT_CHALLENGE_NO = "intent_challenge_no";

    private LottieAnimationView lottieAnimationView;
    private LottieAnimationView lottieRule;
    private ImageView mBack;
    private TextView mStar;
    private View mFlStar;
    private View mCRule;
    private ImageView mWrongQuestion;
    private View mRule;
    private RecyclerView mRouter;
    private RouterAdapter mAdapter;
    private View mPrize;
    /**
     * Static, so the last loaded info is shared by every instance of this fragment; it stays null
     * until the first onGet, and the trophy, rule and gate handlers read it.
     */
    private static PoetryExamInfo mPoetryExamInfo;

    /**
     * Starts at 10 so the first adapter uses the ten-round layout before data arrives; onGet sets
     * it to challengeList.size(), where 15 selects the fifteen-round layout and any other value is
     * laid out as ten.
     */
    private int mRoundCnt = 10;

    /**
     * Asset paths of the trophy animation (this pair) and of the first-visit rule animation (the
     * next pair), loaded by playAnimation and playRuleAnimation.
     */
    private static final String ACTION_PATH = "chinese/poetry/data.json";
    private static final String IMG_PATH = "chinese/poetry/images";
    private static final String ACTION_RULE_PATH = "chinese/poetryrule/data.json";
    private static final String IMG_RULE_PATH = "chinese/poetryrule/images";

    /**
     * Prefix of a per-user flag: the current user id is appended, so each user on the device sees
     * the rule animation once.
     */
    private static final String PREFERENCE_POETRY_IS_FIRST = "preference_poetry_is_first";
    /**
     * Kept in a field so the dialog's own button callback can dismiss it.
     */
    private ChNewStyleCommonDialog dialogFragment;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(false);
        setTitleStyle(1);
        // Hides the status bar for the route screen by setting the window's fullscreen flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        // Without arguments both values keep their default 0, so a star tap shows the not-started
        // toast.
        if (getArguments() != null){
            mMatchId = getArguments().getInt("matchId");
            mMatchProgrestatus = getArguments().getInt("matchProgressStatus");
        }
        return View.inflate(getActivity(), R.layout.layout_poetry_exam_router, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.lottie);
        lottieRule = (LottieAnimationView) view.findViewById(R.id.lottie_rule);
        mRule = view.findViewById(R.id.iv_rule);
        mPrize = view.findViewById(R.id.iv_prize_gray);
        mStar = (TextView) view.findViewById(R.id.star);
        mFlStar  = view.findViewById(R.id.fl_star);
        mBack = (ImageView) view.findViewById(R.id.iv_back);
        mCRule = view.findViewById(R.id.icon_poetry_c_rule);
        mWrongQuestion = (ImageView) view.findViewById(R.id.iv_wrong_question);
        mRouter = (RecyclerView) view.findViewById(R.id.rv_router);
        {
            // An adapter with the default count is attached right away; its getItemCount returns 0
            // until a list is set, and onGet later swaps in a new adapter.
            mAdapter = new RouterAdapter(listener, mRoundCnt);
            mRouter.setLayoutManager(new LinearLayoutManager(getContext()));
            mRouter.setAdapter(mAdapter);
        }

        loadDefaultData(1);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lottieAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trophy is only made visible in onGet after mPoetryExamInfo is set, and
                // openH5Secen ignores an empty prizeUrl.
                openH5Secen(mPoetryExamInfo.prizeUrl);
                BoxLogUtils.logEvent("sc0006", null, false);
            }
        });

        mFlStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 means the match has not started, so the rank screen is not opened.
                if (mMatchProgrestatus == 0){
                    ToastUtils.showToast(getActivity(), "比赛暂未开始");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("matchId", mMatchId);
                PoetryExamCRankFragment fragment = (PoetryExamCRankFragment) PoetryExamCRankFragment.newFragment(getActivity(), PoetryExamCRankFragment.class);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }
        });

        mCRule.setVisibility(View.VISIBLE);
        mCRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Forwards the "mobile" argument to the rule screen and sets hide to true.
                bundle.putString("mobile", getArguments().getString("mobile"));
                bundle.putBoolean("hide", true);
                showFragment(PoetryExamCRuleFragment.class, bundle);
            }
        });
    }

    @Override
    public BaseObject onProcess(int type, int key, Object... params) {
        // Builds the info URL from the match id as a string and fills a fresh PoetryExamInfo with
        // the response.
        String url = ChOnlineServices.getPoetryExamInfoUrl("" + mMatchId);
        return new DataAcquirer<PoetryExamInfo>().get(url, new PoetryExamInfo());
    }

    @Override
    public void onGet(int type, int key, BaseObject result, Object... params) {
        super.onGet(type, key, result, params);
        // Replaces the shared info; the round count follows the list size, so a 15-item list
        // switches to the eight-row layout.
        mPoetryExamInfo = (PoetryExamInfo) result;
        mRoundCnt = mPoetryExamInfo.challengeList.size();
        // A new adapter is needed because roundCount is fixed at construction; the list is
        // assigned before notifyDataSetChanged so getItemCount stops returning 0.
        mAdapter = new RouterAdapter(listener, mRoundCnt);
        mRouter.setAdapter(mAdapter);
        mAdapter.challengeList = mPoetryExamInfo.challengeList;
        mAdapter.notifyDataSetChanged();
        // Runs after the adapter has its list, so the rows it scrolls to exist.
        setCurPos();
        mStar.setText("x " + mPoetryExamInfo.starCount);

        // A last-challenge score other than -1 selects the trophy animation, and -1 or an empty
        // challengeList selects the gray prize image.
        if (!mPoetryExamInfo.challengeList.isEmpty() && mPoetryExamInfo.challengeList.get(mPoetryExamInfo.challengeList.size() - 1).score != -1){
            lottieAnimationView.setVisibility(View.VISIBLE);
            mPrize.setVisibility(View.GONE);
            playAnimation();//播放奖杯动画
        }else {
            lottieAnimationView.setVisibility(View.GONE);
            mPrize.setVisibility(View.VISIBLE);
        }

        // Status above 1 shows the wrong-question entry; 0 and 1 hide it.
        if (mMatchProgrestatus > 1){
            mWrongQuestion.setVisibility(View.VISIBLE);
        }else {
            mWrongQuestion.setVisibility(View.GONE);
        }


        //首次进入时显示规则动画
        if (AppPreferences.getBoolean(PREFERENCE_POETRY_IS_FIRST + Utils.getCurrentUserId(), true)) {
            //(第一次进去) 规则动画
            mRule.setVisibility(View.GONE);
            // The flag is read with default true, so a user with no stored value counts as a first
            // visit; clearing it right away means later loads, including the reload after a scene,
            // show the static rule icon.
            lottieRule.setVisibility(View.VISIBLE);
            playRuleAnimation();
            //标记为非第一次
            AppPreferences.setBoolean(PREFERENCE_POETRY_IS_FIRST + Utils.getCurrentUserId(), false);
        } else {
            mRule.setVisibility(View.VISIBLE);
            lottieRule.setVisibility(View.GONE);
        }

        //规则动画和规则按钮点击监听
        lottieRule.setOnClickListener(mOnClickListener);
        // Both the animation and the static icon share mOnClickListener, which opens ruleUrl; the
        // listeners are set again on every onGet, replacing the previous ones.
        mRule.setOnClickListener(mOnClickListener);

        //查看错题
        mWrongQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("matchId", mMatchId);
                // 1009 is the same question type passed to the answering scene and the result
                // screen.
                bundle.putString("homework_question_type", "1009");
                getUIFragmentHelper().openWrongQuestion(bundle);
            }
        });
    }

    /**
     * Scrolls to the row holding the last unlocked challenge. pos is the unlocked count minus one,
     * used as that item's index, and rows run top-down from the highest pair, so the target is
     * (rows - 1) - pos / 2. With ten rounds and three unlocked: pos = 2 and the target is 5 - 1 -
     * 1 = 3, the row with indices 2 and 3. With none unlocked pos is -1, and -1 / 2 truncates to
     * 0, giving the bottom gate row.
     */
    private void setCurPos() {
        int pos = -1;
        for (PoetryExamInfo.ChallengeInfo item : mPoetryExamInfo.challengeList) {
            if (item.unlocked) {
                pos += 1;
            }
        }
        if (mRoundCnt == 10) {
            mRouter.scrollToPosition(5 - pos / 2 - 1);
        } else {
            // Fifteen rounds use eight gate rows, so the top row is 8 - 1; with all 15 unlocked,
            // pos is 14 and the target is position 0, the single-gate top row.
            mRouter.scrollToPosition(8 - pos / 2 - 1);
        }
    }

    /**
     * Chooses the tap action from the gate's status: 0 not started, 1 open, 2 done for today, any
     * other value ended. An open gate goes straight to the answering scene only when signedUp is
     * true; otherwise the join dialog lets the user continue anyway or cancel.
     */
    private PoemExamGateLayout.OnChallengeClickListener listener = new PoemExamGateLayout.OnChallengeClickListener() {
        @Override
        public void onChallengeClick(PoetryExamInfo.ChallengeInfo info) {
            if (info.status == 0) {
                ToastUtils.showShortToast(getContext(),"该阶段比赛暂未开始");
            } else if (info.status == 1){
                if (mPoetryExamInfo.signedUp){
                    showPoetryExamScene("", "" + mMatchId, "", "");
                }else {
                    showJoinDialog();
                }
            } else if (info.status == 2) {
                ToastUtils.showShortToast(getContext(), "今日已完成本关挑战" );
            } else {
                ToastUtils.showShortToast(getContext(), "该阶段答题已结束");
            }
        }
    };

    /**
     * Maps challengeList to rows of two gates plus a footer. Position 0 is the top row with the
     * highest challenges, and the row number passed to each holder as dataIndex counts down from
     * the row count to 1.
     */
    private class RouterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Assigned directly by onGet after construction; while it is null or empty the adapter
         * shows no items.
         */
        public ArrayList<PoetryExamInfo.ChallengeInfo> challengeList;
        private PoemExamGateLayout.OnChallengeClickListener clickListener;
        /**
         * Fixed at construction: 15 gives eight gate rows, and any other value gives five.
         */
        private int roundCount = 10;

        public RouterAdapter(PoemExamGateLayout.OnChallengeClickListener clickListener, int roundCount) {
            this.clickListener = clickListener;
            this.roundCount = roundCount;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType 1 is FOOTER_TYPE; every other type inflates a gate row.
            if (viewType == 1){
                return new FooterHolder(View.inflate(parent.getContext(), R.layout.layout_poetry_footer, null));
            }else {
                return new RouterHolder(View.inflate(parent.getContext(), R.layout.layout_poetry_exam_router_item, null));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            //最后一个item是footer
            if (getItemViewType(position) == 1) {
                ((FooterHolder) holder).adjustWidth();
            } else {
                // Fifteen rounds: position p shows dataIndex 8 - p and items starting at (7 - p) *
                // 2, so p 0 reads index 14 and p 7 reads indices 0 and 1.
                if (roundCount == 15) {
                    int index = (8 - position - 1) * 2;
                    // The top row holds only the fifteenth challenge, and index + 1 would pass the
                    // end of a 15-item list, so null is passed as the second item.
                    if (position == 0) {
                        //单个item
                        ((RouterHolder) holder).bind(8 - position, challengeList.get(index), null, clickListener, roundCount);
                    } else {
                        ((RouterHolder) holder).bind(8 - position, challengeList.get(index), challengeList.get(index + 1), clickListener, roundCount);
                    }
                } else {
                    // Ten-round layout: position p shows dataIndex 5 - p and indices (4 - p) * 2
                    // and the next one, e.g. p 4 reads 0 and 1; this branch reads indices 0
                    // through 9.
                    int index = (5 - position - 1) * 2;
                    ((RouterHolder) holder).bind(5 - position, challengeList.get(index), challengeList.get(index + 1), clickListener, roundCount);
                }
            }
        }

        /**
         * Only getItemViewType uses these, while onCreateViewHolder and onBindViewHolder compare
         * against the literal 1.
         */
        int FOOTER_TYPE = 1;
        int ROUTER_TYPE = 2;

        @Override
        public int getItemViewType(int position) {
            // Only the last position is the footer, so the item count includes it: 9 is eight rows
            // plus the footer, and 6 is five rows plus the footer.
            if (position == getItemCount() - 1) {
                return FOOTER_TYPE;
            } else {
                return ROUTER_TYPE;
            }
        }

        @Override
        public int getItemCount() {
            // An empty list yields neither rows nor a footer, so nothing is bound until at least
            // one challenge arrives.
            if (challengeList == null || challengeList.size() == 0) {
                return 0;
            }
            if (roundCount == 15) {
                return 9;
            } else {
                return 6;
            }
        }
    }

    private ImageView.OnClickListener mOnClickListener = new ImageView.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The id check limits the shared listener to the rule animation and the rule icon; any
            // other view it is set on does nothing.
            if (id == R.id.lottie_rule || id == R.id.iv_rule) {
                //备注点击动画 和原图片都跳转H5
                openH5Secen(mPoetryExamInfo.ruleUrl);
            }
        }
    };

    private class FooterHolder extends RecyclerView.ViewHolder {

        View footerView;

        public FooterHolder(View itemView) {
            super(itemView);
            footerView = itemView;
        }

        public void adjustWidth() {
            // Stretches the footer to at least the screen width, measured from the hosting
            // activity.
            footerView.setMinimumWidth(UIUtils.getScreenWidth(getActivity()));
        }
    }

    /**
     * Handed to each result fragment; whatever scene name it receives, it opens the rank screen
     * for this match.
     */
    private PoetryExamResultFragment.OpenSceneListener openSceneListener = new PoetryExamResultFragment.OpenSceneListener() {
        @Override
        public void onOpenScene(String scene) {
            Bundle bundle = new Bundle();
            bundle.putInt("matchId",mMatchId);
            PoetryExamCRankFragment fragment = (PoetryExamCRankFragment) PoetryExamCRankFragment.newFragment(getActivity(), PoetryExamCRankFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    };

    /**
     * 答题弹窗
     */
    private void showPoetryExamScene(String sceneId, String matchId, String rule, final String jumpUrl) {
        // Opens the answering scene for this match; matchId travels as a string, and the fixed
        // arguments mark the call as coming from homework with question type 1009.
        getUIFragmentHelper().openScene(sceneId, matchId, "", 1, "params_from_homework", "1009", new ChUIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClosed(BaseObject result) {
                // Reloads on every close, including a null result, so gate statuses, stars and the
                // trophy reflect the attempt.
                loadDefaultData(2);
                if (result == null) {
                    return;
                }
                if (result instanceof ThroughResultInfo){
                    // Reuses this fragment's own arguments bundle when there is one, so the submit
                    // result and question type are also written into it before it goes to the
                    // result fragment.
                    Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
                    arguments.putSerializable("submit_result", (ThroughResultInfo) result);
                    arguments.putString("homework_question_type", "1009");
                    PoetryExamResultFragment fragment = (PoetryExamResultFragment) newFragment(getActivity(), PoetryExamResultFragment.class);
                    fragment.setArguments(arguments);
                    // Lets the result screen reach the rank screen through openSceneListener.
                    fragment.openSceneListener = openSceneListener;
                    showFragment(fragment);
                }
            }
        });
    }

    private void playAnimation() {
        // Loads the trophy animation and its image folder from assets, then starts it; the null
        // check covers calls made before the view is found.
        if (lottieAnimationView != null) {
            lottieAnimationView.setAnimation(ACTION_PATH);
            lottieAnimationView.setImageAssetsFolder(IMG_PATH);
            lottieAnimationView.playAnimation();
        }

    }

    private void playRuleAnimation() {
        if (lottieRule != null) {
            lottieRule.setAnimation(ACTION_RULE_PATH);
            lottieRule.setImageAssetsFolder(IMG_RULE_PATH);
            lottieRule.playAnimation();
        }
    }

    /**
     * Called from onDestroyImpl so neither animation keeps running after the fragment is
     * destroyed.
     */
    private void cancelAnimation() {
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
        }
        if (lottieRule != null) {
            lottieRule.cancelAnimation();
        }
    }

    private void openH5Secen(String id) {
        // A null or empty id opens nothing; otherwise ChOnlineServices turns the id into a full
        // web address, which is passed to a WebFragment under the "weburl" key.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        String tempUrl = ChOnlineServices.getWebUrl(id);
        Bundle bundle = new Bundle();
        bundle.putString("weburl", tempUrl);
        WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
        webFragment.setArguments(bundle);
        showFragment(webFragment);
    }

    private boolean isExamC(){
        // True only when examType equals "C"; because the literal is the receiver, a null examType
        // gives false.
        if ("C".equals(mPoetryExamInfo.examType)){
            return true;
        }else {
            return false;
        }
    }

    private void showJoinDialog(){
        dialogFragment = ChDialogUtils.createCommonDialog(getActivity(), "你还未报名哦~", "前往\"四川省小学生诗词大会\"公众号报名\n报名后全部作答", "继续答题", "取消", 0, new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(FrameDialog frameDialog, int which) {
                // which 0 starts the scene without sign-up; every button press dismisses the
                // dialog afterwards.
                if (which == 0){
                    showPoetryExamScene("", "" + mMatchId, "", "");
                }
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(this);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        cancelAnimation();
    }

    /**
     * Binds one route row: it sets the row's background drawable by row number and rebuilds the
     * one or two gate views placed over it.
     */
    private class RouterHolder extends RecyclerView.ViewHolder {

        private ViewGroup container;
        private ImageView backgroundView;
        private PoemExamGateLayout.OnChallengeClickListener challengeClickListener;

        public RouterHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            backgroundView = (ImageView) itemView.findViewById(R.id.iv_background);
        }

        public void bind(int dataIndex, PoetryExamInfo.ChallengeInfo item1, PoetryExamInfo.ChallengeInfo item2, PoemExamGateLayout.OnChallengeClickListener clickListener, int roundCount) {
            challengeClickListener = clickListener;
            int identifier = 0;
            if (roundCount == 10) {
                // The drawable is looked up by name at run time, e.g. row 3 of ten rounds asks for
                // poetry_exam_router_b_ten_3; getIdentifier returns 0 when no drawable has that
                // name.
                identifier = container.getContext().getResources().getIdentifier("poetry_exam_router_b_ten_" + dataIndex, "drawable", container.getContext().getPackageName());
            } else {
                identifier = container.getContext().getResources().getIdentifier("poetry_exam_router_b_" + dataIndex, "drawable", container.getContext().getPackageName());
            }
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundView.setImageResource(identifier);
            int childCount = container.getChildCount();
            // Holders are recycled, so every child after the first is removed before new gates are
            // added; otherwise a reused row would stack old gates on top of new ones.
            if (childCount > 1) {
                container.removeViews(1, childCount - 1);
            }

            int childIndex = (dataIndex - 1) * 2;
            // Margins are tuned per row to sit each gate on its background: item1 is pinned to the
            // bottom-right and item2 is placed by left and top offsets.
            if (roundCount == 15) {
                switch (dataIndex) {
                    case 1:
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(12), UIUtils.dip2px(13), item1);
                        addGate(childIndex + 2, UIUtils.dip2px(27), UIUtils.dip2px(40), item2);
                        break;
                    case 2:
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(44), UIUtils.dip2px(13), item1);
                        addGate(childIndex + 2, UIUtils.dip2px(31), UIUtils.dip2px(37), item2);
                        break;
                    case 3:
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(24), UIUtils.dip2px(21), item1);
                        addGate(childIndex + 2, UIUtils.dip2px(33), UIUtils.dip2px(33), item2);
                        break;
                    case 4:
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(21), UIUtils.dip2px(32), item1);
                        addGate(childIndex + 2, UIUtils.dip2px(28), UIUtils.dip2px(24), item2);
                        break;
                    case 5:
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(9), UIUtils.dip2px(74), item1);
                        addGate(childIndex + 2, UIUtils.dip2px(28), UIUtils.dip2px(15), item2);
                        break;
                    case 6:
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(12), UIUtils.dip2px(17), item1);
                        addGate(childIndex + 2, UIUtils.dip2px(28), UIUtils.dip2px(32), item2);
                        break;
                    case 7:
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(13), UIUtils.dip2px(23), item1);
                        addGate(childIndex + 2, UIUtils.dip2px(29), UIUtils.dip2px(86), item2);
                        break;
                    case 8:
                        // Row 8 of fifteen holds only the fifteenth challenge, so the null item2
                        // is never added.
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(139), UIUtils.dip2px(63), item1);
                        break;
                }
            } else if (roundCount == 10) {
                switch (dataIndex) {
                    case 1:
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(9), UIUtils.dip2px(23), item1);
                        addGate(childIndex + 2, UIUtils.dip2px(31), UIUtils.dip2px(48), item2);
                        break;
                    case 2:
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(34), UIUtils.dip2px(6), item1);
                        addGate(childIndex + 2, UIUtils.dip2px(36), UIUtils.dip2px(39), item2);
                        break;
                    case 3:
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(13), UIUtils.dip2px(20), item1);
                        addGate(childIndex + 2, UIUtils.dip2px(37), UIUtils.dip2px(21), item2);
                        break;
                    case 4:
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(15), UIUtils.dip2px(44), item1);
                        addGate(childIndex + 2, UIUtils.dip2px(33), UIUtils.dip2px(68), item2);
                        break;
                    case 5:
                        addBottomRightGate(childIndex + 1, UIUtils.dip2px(6), UIUtils.dip2px(28), item1);
                        addGate(childIndex + 2, UIUtils.dip2px(116), UIUtils.dip2px(386), item2);
                        break;
                }
            }
        }

        /**
         * Places a gate in the row's RelativeLayout by left and top margins measured from the
         * top-left corner.
         */
        private void addGate(int index, int leftMargin, int topMargin, PoetryExamInfo.ChallengeInfo challengeInfo) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = leftMargin;
            lp.topMargin = topMargin;

            PoemExamGateLayout layout = new PoemExamGateLayout(container.getContext());
            // The gate gets the listener stored by bind, which is the fragment's listener field.
            layout.bindChallengeItem(challengeInfo, challengeClickListener);
            container.addView(layout, lp);
        }

        /**
         * Pins a gate to the row's bottom-right corner; the right distance is a layout margin, but
         * the bottom distance is padding inside the gate layout.
         */
        private void addBottomRightGate(int index, int rightMargin, int bottomPadding, PoetryExamInfo.ChallengeInfo challengeInfo) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.rightMargin = rightMargin;

            PoemExamGateLayout layout = new PoemExamGateLayout(container.getContext());
            layout.setPadding(0, 0, 0, bottomPadding);
            layout.bindChallengeItem(challengeInfo, challengeClickListener);
            container.addView(layout, lp);
        }
    }
}
