/*
 * Shows a homework result as two linked views: a horizontal strip of question tabs (totalAdapter)
 * and a vertical detail list (detailAdapter). The two stay in step: tapping a tab moves the list,
 * and when a list scroll settles the tab selection follows. onCreateViewImpl reads every option
 * from the fragment arguments. onViewCreatedImpl then builds both adapters and fills them from
 * resultInfo, which setResultInfo must supply beforehand. The action numbers passed to loadData
 * match the cases in onProcess and onGet. In answer mode, action 1 posts a no-check request; when
 * it returns, onGet starts action 3, which fetches the answers and rebinds both adapters. The
 * bottom bar offers redo and view-answer, and the friend fragments in getFriendsTags are notified
 * of state changes.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.LivePopWindowInfo;
import com.cyvorio.rc.base.bean.OnlineEnHomeworkResultInfo;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.base.bean.PreviewPinYinInfo;
import com.cyvorio.rc.base.utils.NetworkHelpers;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWAdapterClickListener;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.NewListView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.ListenTextInfoFragment;
import com.cyvorio.rc.modules.homework.NewWordInfoFragment;
import com.cyvorio.rc.modules.homework.PinyinInfoFragment;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkOverviewFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.english.EnSHOverviewFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.EnCourseUtils;
import com.cyvorio.rc.modules.utils.ListeningPracticeTipsDialog;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.modules.video.VideoPlayerFragment;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeworkDetailFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(R.id.id_question_total_rv)
    public RecyclerView questionTotalRv;
    @AttachViewId(R.id.lv_homework)
    public NewListView homeworkListView;
    @AttachViewId(R.id.rl_bottom_view)
    public RelativeLayout bottomView;
    @AttachViewId(R.id.tv_hw_detail_redo)
    public TextView redoText;
    @AttachViewId(R.id.tv_hw_detail_ignore)
    public TextView ignoreText;
    @AttachViewId(R.id.tv_hw_details_wrong_questions)
    public TextView wrongQuestionsText;
    @AttachViewId(R.id.drag_handler)
    public ImageView dragHandler;
    @AttachViewId(R.id.rl_guide_layout)
    public RelativeLayout guideLayout;
    @AttachViewId(R.id.iv_guide_img)
    public ImageView guideImg;
    @AttachViewId(R.id.homework_detail_rank)
    public RelativeLayout rankLayout;
    /**
     * Looked up in onCreateImpl and read directly by ExerciseEntryClickListener in this package to
     * open exercise scenes.
     */
    ModuleManager moduleManager;
    /**
     * Adapter for the horizontal tab strip. Its selected position is kept matching the first
     * visible row of homeworkListView by the scroll listener and by the tab click handler.
     */
    protected HomeworkTotalAdapter totalAdapter;
    /**
     * Becomes a HomeworkEnDetailAdapter for subject 2 unless the question type is "35". Its item
     * list is the source that getQuestionsByType, getPinyinQuestions and scrollToQuestion search.
     */
    private HomeworkNewDetailAdapter detailAdapter;
    /**
     * Must be set by setResultInfo before the view is created; onGet replaces it with the action-3
     * response, and onFriendsDataChange reads it.
     */
    protected OnlineHomeworkResultInfo resultInfo;
    /**
     * Position to land on after binding, from the "questionIndex" argument, defaulting to -1.
     */
    protected int questionIndex = -1;
    private boolean showBottomView = false;
    private boolean isSummerHoliday;
    private boolean showDialog = false;
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    /**
     * Answer mode. Set from arguments, forced off for question type "3001", and set true once the
     * action-1 request returns.
     */
    private boolean showAnswer = false;
    private LivePopWindowInfo popWindowInfo;
    private boolean isHoliday;
    private String homeworkType;
    private List<QuestionInfo> questionItems;
    private boolean hasCourseSection;
    private NewCommonDialog confirmDialog;
    /**
     * One handler shared by the view-answer button, the redo button and the drag handle; it
     * dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_hw_detail_ignore:
                    // This path only logs and asks for confirmation; the answer request itself
                    // starts from the dialog's button.
                    HashMap<String, String> longmap = new HashMap<>();
                    longmap.put("source", "2");
                    BoxLogUtils.logEvent("600207", longmap, true);
                    UMengUtils.onEvent("b_homework_answer");
                    showViewAnswerConfirm();

                    break;
                case R.id.tv_hw_detail_redo:
                    // Redo needs the network: without it a toast is shown and nothing is logged or
                    // started.
                    if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                        getUIFragmentHelper().showNoNetworkToast();
                        return;
                    }
                    HashMap<String, String> longqumap = new HashMap<>();
                    longqumap.put("source", "2");
                    BoxLogUtils.logEvent("600208", longqumap, true);
                    UMengUtils.onEvent("b_homework_redo");
                    // Holiday homework starts play with a flag and the question type, while other
                    // homework also passes homeworkType. Both pass "params_from_revise" as the
                    // origin.
                    if (isHoliday) {
                        getUIFragmentHelper().startHomeworkPlayWithFlag(homeworkInfo.homeworkId, homeworkInfo.subject, "params_from_revise", homeworkInfo.questionType, null, true);
                    } else {
                        getUIFragmentHelper().startHomeworkPlayWithType(homeworkInfo.homeworkId, homeworkInfo.subject, "params_from_revise", homeworkInfo.homeworkType, homeworkInfo.questionType, null);
                    }
                    break;
                case R.id.drag_handler:
                    //滑动到题目区域
                    homeworkListView.smoothScrollToPosition(0);
                    // Both views go back to the start and tab 0 is selected, so the strip matches
                    // the list.
                    questionTotalRv.smoothScrollToPosition(0);
                    totalAdapter.setSelectedPosition(0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        //使用手势的右划返回
        setSlideable(true);
        // The manager is fetched by its service key on every creation, before any click handler
        // can use it.
        moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // All options come from the arguments. homeworkInfo is dereferenced straight away, so the
        // "homeworkInfo" argument is required.
        isHoliday = getArguments().getBoolean("isHoliday");
        showBottomView = getArguments().getBoolean("is_show_bottom_view", false);
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        // Subjects other than 2 start the background track; subject 2 stops any background audio.
        if (homeworkInfo.subject != 2) {
            getUIFragmentHelper().setBackgroundAudio("music/home_music_part_3.mp3", true);
        } else {
            getUIFragmentHelper().stopBackgroundAudio();
        }
        showAnswer = getArguments().getBoolean("isShowAnswer", false);
        // Question type "3001" never opens in answer mode, even when the argument asks for it.
        if ("3001".equals(homeworkInfo.questionType)) {
            showAnswer = false;
        }
        showDialog = getArguments().getBoolean("isShowDialog", false);
        popWindowInfo = (LivePopWindowInfo) getArguments().getSerializable("livePopWindos");
        this.questionIndex = getArguments().getInt("questionIndex", -1);
        this.homeworkType = getArguments().getString("homeworktype");
        // Optional list used as a fallback or preferred tab source in setupAdapters, and scanned
        // by hasListenQuestion.
        this.questionItems = (List<QuestionInfo>) getArguments().getSerializable("questionItem");
        isSummerHoliday = getArguments().getBoolean("is_summer_holiday", false);
        hasCourseSection = getArguments().getBoolean("mHasCourseSection");
        return View.inflate(getActivity(), R.layout.layout_homework_new_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("题目详情");
        this.questionTotalRv = (RecyclerView) view.findViewById(R.id.id_question_total_rv);
        this.homeworkListView = (NewListView) view.findViewById(R.id.lv_homework);
        // Costomize a LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView,
                                               RecyclerView.State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(
                            DisplayMetrics displayMetrics) {
                        // LinearSmoothScroller reads this as milliseconds per pixel. 1/density
                        // works out to one millisecond per dp, so a 300 dp scroll takes about 300
                        // ms on any screen density.
                        return 1f / displayMetrics.density;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);

            }

        };
        questionTotalRv.setLayoutManager(layoutManager);
        // Tab click handler. It reads the tab's position from tag_second and its group flag from
        // tag_first, expands or collapses the matching item, then moves the detail list and the
        // tab selection to it.
        totalAdapter = new HomeworkTotalAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For subject 1, the tab position is mapped to a detail row by indexOf on the same
                // QuestionInfo object, rather than by assuming the two lists share positions.
                if (homeworkInfo.subject == 1) {
                    int position = (int) view.getTag(R.id.tag_second);
                    boolean isGroup = (boolean) view.getTag(R.id.tag_first);
                    QuestionInfo info = (QuestionInfo) totalAdapter.getItem(position);
                    int newListPosition = detailAdapter.getItems().indexOf(info);
                    //如果不是群题，就取消展开都看看
                    if (isGroup) {
                        // A group tab expands its item once. notifyDataSetChanged runs only when
                        // the flag actually changes, which avoids needless redraws.
                        if (info != null && info.expanded == false) {
                            info.expanded = true;
                            detailAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-group tab collapses the item only when it is expanded and is the
                        // first in its group (groupIndex 0).
                        if (info != null && info.groupIndex == 0 && info.expanded) {
                            info.expanded = false;
                            detailAdapter.notifyDataSetChanged();
                        }

                    }
                    homeworkListView.setSelection(newListPosition);
                    totalAdapter.setSelectedPosition(position);
                } else {
                    int position = (int) view.getTag(R.id.tag_second);
                    boolean isGroup = (boolean) view.getTag(R.id.tag_first);
                    // This path uses the tab position directly as the detail row. It depends on
                    // both adapters holding the same items in the same order, which setupAdapters
                    // gives for these subjects outside the grouped types.
                    QuestionInfo info = detailAdapter.getItem(position);

                    HashMap<String, String> map = new HashMap<>();
                    // Log value: "0" when correct, "1" when wrong with rightState 0, and "2" for
                    // any other rightState.
                    String right = "0";
                    if (!info.correct) {
                        if (info.rightState == 0) {
                            right = "1";
                        } else {
                            right = "2";
                        }
                    }
                    map.put("right", right);
                    // Separate event ids split taps made in answer mode from taps made otherwise.
                    if (showAnswer) {
                        BoxLogUtils.logEvent("600210", map, true);
                    } else {
                        BoxLogUtils.logEvent("600209", map, true);
                    }

                    if (isGroup) {
                        if (info != null && info.expanded == false) {
                            info.expanded = true;
                            detailAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //如果不是群题，就取消展开都看看
                        if (info != null && info.groupIndex == 0 && info.expanded) {
                            info.expanded = false;
                            detailAdapter.notifyDataSetChanged();
                        }
                    }
                    homeworkListView.setSelection(position);
                    totalAdapter.setSelectedPosition(position);
                }
            }
        });
        // Tab spacing: 15 dp before the first tab, 10 dp before every other tab, 10 dp after each,
        // 20 dp above and 16 dp below.
        questionTotalRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = UIUtils.dipToPx(15);
                } else {
                    outRect.left = UIUtils.dipToPx(10);
                }
                outRect.right = UIUtils.dipToPx(10);
                outRect.top = UIUtils.dipToPx(20);
                outRect.bottom = UIUtils.dipToPx(16);
            }
        });
        questionTotalRv.setAdapter(totalAdapter);
        // Subject 2 gets HomeworkEnDetailAdapter, built with the question type, unless the type is
        // "35"; every other case uses the base adapter.
        if (!"35".equals(homeworkInfo.questionType) && homeworkInfo.subject == 2) {
            detailAdapter = new HomeworkEnDetailAdapter(this, homeworkInfo.questionType);
        } else {
            detailAdapter = new HomeworkNewDetailAdapter(this);
        }
        // Flags are set before setAdapter, so the first layout pass already uses them.
        detailAdapter.setForceFullTitle(hasCourseSection);
        detailAdapter.setPracticeMode(showAnswer);
        // Item taps go to openQuestion, which handles only types 21, 22, 115 and 116.
        detailAdapter.setHomeworkClickListener(new HWAdapterClickListener() {
            @Override
            public void onItemClick(final QuestionInfo q, final String num) {
                HomeworkDetailFragment.this.openQuestion(q, num);
            }
        });
        // The tip button opens a drop-down tips dialog with a scale animation.
        detailAdapter.setTipClickListener(new HomeworkNewDetailAdapter.OnTipClickListener() {
            @Override
            public void onTipClick() {
                ListeningPracticeTipsDialog dialog = (ListeningPracticeTipsDialog) FrameDialog.createDropDialog(HomeworkDetailFragment.this.getActivity(), ListeningPracticeTipsDialog.class, 35);
                dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
                dialog.show(HomeworkDetailFragment.this);
            }
        });
        homeworkListView.setAdapter(detailAdapter);
        // Keeps the tab strip in step with the list: onScroll records the first visible row, and
        // when scrolling stops that row's tab is scrolled to and selected.
        homeworkListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Latest first visible row reported by onScroll, read once the scroll settles.
            private int firstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 0 is AbsListView's SCROLL_STATE_IDLE, so syncing happens once per scroll rather
                // than on every frame.
                if (scrollState == 0) {
                    // Subject 1 maps the row back to a tab by indexOf. A row missing from the tab
                    // list gives -1 and leaves the selection unchanged.
                    if (homeworkInfo.subject == 1) {
                        QuestionInfo current = detailAdapter.getItem(firstVisibleItem);
                        int index = totalAdapter.getItems().indexOf(current);
                        if (index != -1 && index < totalAdapter.getItemCount()) {
                            questionTotalRv.smoothScrollToPosition(index);
                            totalAdapter.setSelectedPosition(index);
                        }
                    } else {
                        // Other subjects assume row and tab positions match, so the row number is
                        // used as the tab index.
                        questionTotalRv.smoothScrollToPosition(firstVisibleItem);
                        totalAdapter.setSelectedPosition(firstVisibleItem);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
            }
        });

        if (!showBottomView) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }

        ignoreText.setOnClickListener(clickListener);
        redoText.setOnClickListener(clickListener);
        dragHandler.setOnClickListener(clickListener);
        // With no result set, nothing is bound. The watch-video listener and the playing flag
        // below are also skipped, while the button listeners above are already attached.
        if (resultInfo == null) {
            return;
        }
        // In answer mode (except question type "48") it requests the answer view (action 1), and
        // onGet then reloads results (action 3). INVISIBLE keeps the bar's space in the layout.
        if (showAnswer && !TextUtils.equals(resultInfo.questionType, "48")) {
            loadData(1, 1);
            bottomView.setVisibility(View.INVISIBLE);
            // The drag handle margin and the state-change notice happen straight away, before the
            // request returns.
            adjustGuideMargin();
            notifyHomeworkChanged();
        } else {
            // Otherwise the result already in hand is shown, with no network request.
            setupAdapters(resultInfo.questions);
            bindResult(resultInfo);
        }
        // The read tip needs three things: a type-4 item in questionItems, a false unprefixed
        // pref_read_tip flag, and subject 1. showReadTipDialog then checks a separate per-user
        // key.
        if (questionItems != null && hasListenQuestion()) {
            AppPreferences.getInstance();
            if (!AppPreferences.getBoolean("pref_read_tip", false)) {
                if (homeworkInfo.subject == 1) {
                    showReadTipDialog();
                }
            }
        }
        // When EnCourseUtils.isUnitOrPeriodExam accepts homeworkType, the bottom bar is hidden,
        // overriding the visibility chosen above.
        if (EnCourseUtils.isUnitOrPeriodExam(homeworkType)) {
            bottomView.setVisibility(View.GONE);
        }

        // The tapped view carries a two-element String array tag; see playVideo.
        detailAdapter.setWatchVideoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(v);
            }
        });
        // onDestroyImpl clears this flag again.
        AppPreferences.setBoolean("homework_detail_is_song_playing", true);
    }

    /**
     * Opens VideoPlayerFragment for the tapped video. The view tag must be a String array with the
     * URI at index 0 and the title at index 1. Without a network, a toast is shown instead.
     */
    private void playVideo(View view) {
        if (!NetworkHelpers.isNetworkAvailable(getContext())) {
            ToastUtils.showShortToast(getContext(), "网络不好，请检查网络");
            return;
        }
        String[] data = (String[]) view.getTag();
        String uri = data[0];
        String videoName = data[1];
        Bundle bundle = new Bundle();
        bundle.putString(VideoPlayerFragment.PATH_URI_KEY, uri);
        bundle.putString(VideoPlayerFragment.TITLE_ARG_KEY, videoName);
        VideoPlayerFragment newFragment = (VideoPlayerFragment) newFragment(getActivity(),
                VideoPlayerFragment.class);
        newFragment.setArguments(bundle);
        showFragment(newFragment);
    }

    /**
     * Call this before the view is created: onViewCreatedImpl reads resultInfo and returns early
     * when it is null.
     */
    public void setResultInfo(OnlineHomeworkResultInfo info) {
        this.resultInfo = info;
    }

    /**
     * Builds and runs the request for a loadData action and returns the parsed response. Action 1
     * posts the no-check request, action 3 fetches answers, and any other action gives null.
     */
    @Override
    public BaseObject onProcess(int action, int flag, Object... objects) {
        // The no-check URL is chosen by question type first, then by homeworkType 2000, then by
        // subject and homeworkType pairs, and unmatched cases fall back to putMathNoCheckUrl. For
        // example, subject 1 with homeworkType 0 and question type "13" passes the first four
        // tests and reaches putChineseNoCheckUrl.
        if (action == 1) {
            detailAdapter.setPracticeMode(true);
            String s = null;
            if ("1001".equals(homeworkInfo.questionType)) {
                s = OnlineServices.putReadingNoCheckUrl();
            } else if ("46".equals(homeworkInfo.questionType)) {
                s = OnlineServices.setEnglishHolidayNoCheckUrl();
            } else if ("4000".equals(homeworkInfo.questionType)) {
                s = OnlineServices.setScienceNoCheckUrl();
            } else if (homeworkInfo != null && homeworkInfo.homeworkType == 2000) {
                s = OnlineServices.putParentNoCheckUrl();
            } else if (homeworkInfo != null && homeworkInfo.subject == 0 && homeworkInfo.homeworkType == 0) {
                s = OnlineServices.putMathNoCheckUrl();
            } else if (homeworkInfo != null && homeworkInfo.subject == 0 && homeworkInfo.homeworkType == 3001) {
                s = OnlineServices.putMatchNewNoCheckUrl();
            } else if (homeworkInfo != null && homeworkInfo.subject == 0 && homeworkInfo.homeworkType == 10) {
                s = OnlineServices.putMathHolidayNoCheckUrl();
            } else if (homeworkInfo != null && homeworkInfo.subject == 1 && homeworkInfo.homeworkType == 0) {
                s = OnlineServices.putChineseNoCheckUrl();
            } else if (homeworkInfo != null && homeworkInfo.subject == 2 && homeworkInfo.homeworkType == 0) {
                s = OnlineServices.setEnglishNoCheckUrl();
            } else if (homeworkInfo != null && homeworkInfo.subject == 10 && homeworkInfo.homeworkType == 0) {
                s = OnlineServices.putScienceNoCheckUrl();
            } else if (homeworkInfo != null && homeworkInfo.subject == 0 && homeworkInfo.homeworkType == 3001) {
                s = OnlineServices.putMatchNewNoCheckUrl();
            } else {
                s = OnlineServices.putMathNoCheckUrl();
            }
            // The body is the device-info JSON with homeworkId added. Any exception while building
            // or posting returns null instead of propagating.
            try {
                JSONObject signObject = OnlineServices.getDeviceInfoJson();
                signObject.put("homeworkId", homeworkInfo.homeworkId);
                DataAcquirer dataAcquirer = new DataAcquirer();
                return dataAcquirer.post(s, signObject.toString(), new BaseObject());
            } catch (Exception e) {
                return null;
            }
        } else if (action == 3) {
            // Answers are about to be shown, so the detail adapter switches to practice mode
            // before the request.
            detailAdapter.setPracticeMode(true);
            String s = null;
            // The first three cases make their own request. Subject 2 outside type "46" parses
            // into OnlineEnHomeworkResultInfo. The later cases only pick a URL for the shared
            // request at the end.
            if ("46".equals(homeworkInfo.questionType) && homeworkInfo.subject == 2) {
                s = OnlineServices.getEnglishHolidayAnswerUrl(homeworkInfo.homeworkId);
                DataAcquirer dataAcquirer = new DataAcquirer();
                return dataAcquirer.get(s, new OnlineHomeworkResultInfo());
            } else if ("4000".equals(homeworkInfo.questionType) && homeworkInfo.subject == 10) {
                s = OnlineServices.getScienceHolidayAnswerUrl(homeworkInfo.homeworkId);
                DataAcquirer dataAcquirer = new DataAcquirer();
                return dataAcquirer.get(s, new OnlineHomeworkResultInfo());
            } else if (homeworkInfo.subject == 2) {
                s = OnlineServices.getEnglishAnswerListUrl(homeworkInfo.homeworkId);
                DataAcquirer dataAcquirer = new DataAcquirer();
                return dataAcquirer.get(s, new OnlineEnHomeworkResultInfo());
            } else if (isSummerHoliday) {
                s = OnlineServices.getMathHolidayAnswerUrl(homeworkInfo.homeworkId);
            } else if (isSpecialSubject()) {
                s = OnlineServices.getReadingAnswerUrl(homeworkInfo.homeworkId);
            } else if (homeworkInfo != null && homeworkInfo.homeworkType == 2000) {
                s = OnlineServices.getParentHomeworkAnswerUrl(homeworkInfo.homeworkId);
            } else if (homeworkInfo != null && homeworkInfo.subject == 0 && homeworkInfo.homeworkType == 0) {
                s = OnlineServices.getMathAnswerUrl(homeworkInfo.homeworkId, "");
            } else if (homeworkInfo != null && homeworkInfo.subject == 0 && homeworkInfo.homeworkType == 3001) {
                s = OnlineServices.getMatchNewAnswerUrl(homeworkInfo.homeworkId);
            } else if (homeworkInfo != null && homeworkInfo.subject == 1 && homeworkInfo.homeworkType == 0) {
                s = OnlineServices.getChineseHomeworkAnswerUrl(homeworkInfo.homeworkId);
            } else if (homeworkInfo != null && homeworkInfo.subject == 2 && homeworkInfo.homeworkType == 0) {
                s = OnlineServices.getEnglishAnswerUrl(homeworkInfo.homeworkId);
            } else if (homeworkInfo != null && homeworkInfo.subject == 2 && homeworkInfo.homeworkType == 10) {
                s = OnlineServices.getEnglishHolidayAnswerUrl(homeworkInfo.homeworkId);
            } else if (homeworkInfo != null && homeworkInfo.subject == 10 && homeworkInfo.homeworkType == 0) {
                s = OnlineServices.getScienceAnswerUrl(homeworkInfo.homeworkId);
            } else {
                s = OnlineServices.getMathAnswerUrl(homeworkInfo.homeworkId, "");
            }
            // Shared request for every case that only chose a URL; it parses into
            // OnlineHomeworkResultInfo.
            DataAcquirer dataAcquirer = new DataAcquirer();
            return dataAcquirer.get(s, new OnlineHomeworkResultInfo());
        }

        return null;
    }

    /**
     * Chains the answer flow. When action 1 returns, action 3 is requested and answer mode is
     * switched on. When action 3 returns, its result replaces resultInfo and both adapters are
     * rebuilt and rebound.
     */
    @Override
    public void onGet(int action, int flag, BaseObject object, Object... objects) {
        super.onGet(action, flag, object, objects);
        if (action == 1) {
            loadData(3, 2);
            showAnswer = true;
        } else if (action == 3) {
            resultInfo = (OnlineHomeworkResultInfo) object;
            setupAdapters(resultInfo.questions);
            bindResult(resultInfo);
        }
    }

    /**
     * Returns true at the first questionItems entry with type 4. The caller ensures questionItems
     * is non-null.
     */
    private boolean hasListenQuestion() {
        for (int i = 0; i < questionItems.size(); i++) {
            if (questionItems.get(i).type == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the read tip once per logged-in user. It stores userId + "pref_read_tip" before
     * showing, so a second call does nothing. It also does nothing when detached or for subjects
     * other than 1.
     */
    private void showReadTipDialog() {
        if (getActivity() == null) {
            return;
        }
        if (homeworkInfo != null && homeworkInfo.subject == 1) {
            String userId = Utils.getLoginUserId();
            String key = userId + "pref_read_tip";
            AppPreferences.getInstance();
            if (!AppPreferences.getBoolean(key, false)) {
                AppPreferences.getInstance();
                AppPreferences.setBoolean(key, true);
                DialogUtils.createReadTipDialog(getActivity()).show();
            }
        }
    }

    /**
     * Fills both adapters from one question list and then sets the exam type. The shape of each
     * list depends on the question type and subject, as the branches below show.
     */
    private void setupAdapters(List<QuestionInfo> questions) {
        // Sub-question types: both views list only sub-questions. When questions is null, the
        // detail list is cleared but the tabs fall back to questionItems.
        if ("13".equals(homeworkInfo.questionType) || "43".equals(homeworkInfo.questionType) ||
                "1001".equals(homeworkInfo.questionType) || "1002".equals(homeworkInfo.questionType) || "1003".equals(homeworkInfo.questionType)) {
            if (questions == null) {
                detailAdapter.setItems((List<QuestionInfo>) null);
            } else {
                detailAdapter.setItems(flattenSubQuestions(questions));
            }
            if (questions != null) {
                totalAdapter.setItems(flattenSubQuestions(questions));
            } else if (questionItems != null) {
                totalAdapter.setItems(flattenSubQuestions(questionItems));
            } else {
                totalAdapter.setItems(null);
            }
        } else if ("1000".equals(homeworkInfo.questionType) || "1008".equals(homeworkInfo.questionType)) {
            if (questions == null) {
                detailAdapter.setItems((List<QuestionInfo>) null);
            } else {
                detailAdapter.setItems(groupSubQuestions(questions, false));
            }
            if (questions != null) {
                totalAdapter.setItems(groupSubQuestions(questions, true));
            } else {
                totalAdapter.setItems(null);
            }
        } else {
            // Subject 1 replaces each parent with its sub-questions in both views, using
            // questionItems when questions is null.
            if (homeworkInfo.subject == 1) {
                if (questions != null) {
                    detailAdapter.setItems(flattenQuestions(questions));
                } else if (questionItems != null) {
                    detailAdapter.setItems(flattenQuestions(questionItems));
                } else {
                    detailAdapter.setItems((List<QuestionInfo>) null);
                }
                if (questions != null) {
                    totalAdapter.setItems(flattenQuestions(questions));
                } else if (questionItems != null) {
                    totalAdapter.setItems(flattenQuestions(questionItems));
                } else {
                    totalAdapter.setItems(null);
                }
            } else {
                // Other subjects show questions unchanged in the detail list. The tabs prefer
                // questionItems whenever it was passed, even if questions is present.
                detailAdapter.setItems(questions);
                if (questionItems != null) {
                    totalAdapter.setItems(questionItems);
                } else {
                    totalAdapter.setItems(questions);
                }
            }
        }
        // Special homework types map to exam type "-2"; all others pass their question type
        // through.
        if (homeworkInfo.isSpecialType()) {
            detailAdapter.setExamType("-2");
        } else {
            detailAdapter.setExamType(homeworkInfo.questionType);
        }
    }


    /**
     * Concatenates each question's subQuestions in order. Null entries, a null source and
     * questions without sub-questions add nothing, so the result is never null. Example:
     * [A(a1,a2), B(none)] gives [a1, a2].
     */
    private List<QuestionInfo> flattenSubQuestions(List<QuestionInfo> source) {
        List<QuestionInfo> items = new ArrayList<>();
        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                if (source.get(i) != null && source.get(i).subQuestions != null) {
                    items.addAll(source.get(i).subQuestions);
                }
            }
        }
        return items;
    }

    /**
     * 将题目中的子题加入列表，没有子题的题目本身加入
     *
     * @param source 题目列表
     * @return 平面列表
     */
    private List<QuestionInfo> flattenQuestions(List<QuestionInfo> source) {
        List<QuestionInfo> items = new ArrayList<>();
        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                // Example: [A(a1,a2), B] gives [a1, a2, B]. A null entry also reaches the else
                // branch and is added as null.
                if (source.get(i) != null && source.get(i).subQuestions != null && source.get(i).subQuestions.size() > 0) {
                    items.addAll(source.get(i).subQuestions);
                } else {
                    items.add(source.get(i));
                }
            }
        }
        return items;
    }

    /**
     * Builds a grouped list and writes grouping data into the question objects. Each sub-question
     * gets its parent's index as groupTitle, grouped true, and a groupIndex counted across all
     * groups. Parents without sub-questions are kept, tagged with their own index, only when
     * ignoreParent is false. Example: [A(a1,a2), B, C(c1)] with ignoreParent false gives [a1, a2,
     * B, c1], with groupIndex 0, 1, 2 for a1, a2, c1 and groupTitle "0", "0", "1", "2". Calling it
     * twice on the same list, as setupAdapters does, writes the same values again.
     */
    private List<QuestionInfo> groupSubQuestions(List<QuestionInfo> source, boolean ignoreParent) {
        List<QuestionInfo> items = new ArrayList<>();
        if (source != null) {
            int realNo = 0;
            for (int i = 0; i < source.size(); i++) {
                if (source.get(i) != null && source.get(i).subQuestions != null && source.get(i).subQuestions.size() > 0) {
                    int parentType = source.get(i).type;
                    for (int j = 0; j < source.get(i).subQuestions.size(); j++) {
                        QuestionInfo child = source.get(i).subQuestions.get(j);
                        child.groupTitle = i + "";
                        child.grouped = true;
                        child.groupIndex = realNo;
                        realNo++;
                    }
                    items.addAll(source.get(i).subQuestions);
                } else if (!ignoreParent) {
                    source.get(i).groupTitle = i + "";
                    source.get(i).grouped = true;
                    items.add(source.get(i));
                }
            }
        }
        return items;
    }

    /**
     * 调整拖动按钮的下边距
     */
    private void adjustGuideMargin() {
        // Assumes the drag handle sits in a RelativeLayout; otherwise this cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragHandler.getLayoutParams();
        layoutParams.bottomMargin = UIUtils.dipToPx(20);
        dragHandler.setLayoutParams(layoutParams);
    }

    /**
     * Updates the bottom area from the result, then scrolls to questionIndex. needRevise 1 shows
     * the wrong-question count. Any other value switches to practice mode, hides the bar and
     * notifies friend fragments.
     */
    protected void bindResult(OnlineHomeworkResultInfo info) {
        if (info.needRevise == 1) {
            if (showBottomView) {
                bottomView.setVisibility(View.VISIBLE);
                guideLayout.setVisibility(View.GONE);
                guideImg.setVisibility(View.GONE);
            }
            // The count is questionNum minus rightQuestionNum, so 10 and 7 give "3 道错题可订正". The
            // spans cover all but the last 7 characters, the fixed suffix with its leading space.
            // Only the number becomes bold italic, #ff6536 and 23 dp.
            SpannableString error_ss = new SpannableString((info.questionNum - info.rightQuestionNum) + " 道错题可订正");
            StyleSpan error_span = new StyleSpan(Typeface.BOLD_ITALIC);
            ForegroundColorSpan error_fcspan = new ForegroundColorSpan(Color.parseColor("#ff6536"));
            AbsoluteSizeSpan error_span1 = new AbsoluteSizeSpan(23, true);
            error_ss.setSpan(error_span, 0, error_ss.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            error_ss.setSpan(error_fcspan, 0, error_ss.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            error_ss.setSpan(error_span1, 0, error_ss.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wrongQuestionsText.setText(error_ss);
            // Question type "3001" never shows the bar here, even when showBottomView is set.
            if ("3001".equals(homeworkInfo.questionType)) {
                bottomView.setVisibility(View.GONE);
            }
        } else {
            detailAdapter.setPracticeMode(true);
            bottomView.setVisibility(View.GONE);
            adjustGuideMargin();
            notifyHomeworkChanged();
        }
        scrollToQuestion(info);
    }

    /**
     * For subject 2, the same index is used for the list, the strip and the selection. For other
     * subjects, the tab at questionIndex is looked up in the detail list, so grouped or flattened
     * lists still land on the matching row.
     */
    protected void scrollToQuestion(OnlineHomeworkResultInfo info) {
        if (info.subject == 2) {
            homeworkListView.setSelection(questionIndex);
            questionTotalRv.scrollToPosition(questionIndex);
            totalAdapter.setSelectedPosition(questionIndex);
        } else {
            questionTotalRv.scrollToPosition(questionIndex);
            totalAdapter.setSelectedPosition(questionIndex);
            QuestionInfo info1 = (QuestionInfo) totalAdapter.getItem(questionIndex);
            int index = detailAdapter.getItems().indexOf(info1);
            homeworkListView.setSelection(index);
        }
    }

    /**
     * Sends ACTION_HOMEWORK_STATE_CHANGE to the fragment classes listed in getFriendsTags.
     */
    private void notifyHomeworkChanged() {
        Bundle bundle = new Bundle();
        bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_HOMEWORK_STATE_CHANGE);
        notifyFriendsDataChange(bundle);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // Overview fragments that receive this fragment's change notices.
        return new Class[]{HomeworkNewOverviewFragment.class, SummerHolidayHomeworkOverviewFragment.class, EnSHOverviewFragment.class};
    }

    /**
     * ACTION_HOMEWORK_CHANGE reloads answers through action 3. ACTION_HOMEWORK_STATE_CHANGE hides
     * the bar but keeps its space. It shows the guide only when resultInfo's button has both
     * content and a picture URL and homeworkType is 0, so resultInfo must be set when that notice
     * arrives.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (ActionUtils.ACTION_HOMEWORK_CHANGE.equals(action)) {
            loadData(3, 2);
        } else if (ActionUtils.ACTION_HOMEWORK_STATE_CHANGE.equals(action)) {
            bottomView.setVisibility(View.INVISIBLE);
            if (resultInfo.buttonInfo != null && !TextUtils.isEmpty(resultInfo.buttonInfo.content)
                    && !TextUtils.isEmpty(resultInfo.buttonInfo.picUrl) && resultInfo.homeworkType == 0) {
                guideLayout.setVisibility(View.VISIBLE);
                guideImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops the shared audio player whenever the fragment is hidden. Nothing happens when
     * detached, and errors from stop are printed rather than thrown.
     */
    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        if (!isVisibleToUser) {
            if (getActivity() == null) {
                return;
            }
            final PlayerBusService playerService = (PlayerBusService) getActivity().getSystemService
                    ("player_bus");
            try {
                playerService.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Types 21 and 22 open viewers built from every detail item of the same type, types 115 and
     * 116 open the pinyin viewer, and other types do nothing.
     */
    private void openQuestion(QuestionInfo q, String num) {
        switch (q.type) {
            case 21:
                openListenText(q, num);
                break;
            case 22:
                openNewWord(q, num);
                break;
            case 115:
            case 116:
                openPinyinPage(q);
                break;
            default:
                break;
        }
    }

    /**
     * Only question type "1001" counts; in onProcess it selects getReadingAnswerUrl for action 3.
     */
    private boolean isSpecialSubject() {
        return "1001".equals(homeworkInfo.questionType);
    }

    /**
     * Collects the distinct parents of type-116 items in detail-list order. A parent appears once
     * even when several of its children are listed.
     */
    private List<QuestionInfo> getPinyinQuestions() {
        List<QuestionInfo> result = new ArrayList<>();
        for (int i = 0; i < detailAdapter.getItems().size(); i++) {
            QuestionInfo question = detailAdapter.getItems().get(i);
            if (question.type == 116 &&
                    question.parentQuestion != null &&
                    !result.contains(question.parentQuestion)) {
                result.add(question.parentQuestion);
            }
        }
        return result;
    }

    /**
     * Builds one PreviewPinYinInfo per parent group and opens PinyinInfoFragment at the clicked
     * item's group. If that item's parent is not among the groups, pinyin_index is -1. Any
     * exception is printed and no page opens.
     */
    private void openPinyinPage(QuestionInfo incomingQ) {
        try {
            List<QuestionInfo> pinyinGroups = getPinyinQuestions();
            ArrayList<PreviewPinYinInfo> infos = new ArrayList<>();
            for (int i = 0; i < pinyinGroups.size(); i++) {
                PreviewPinYinInfo info = new PreviewPinYinInfo();
                info.parseJson(pinyinGroups.get(i).id);
                info.buildFromQuestions(pinyinGroups.get(i).subQuestions);
                infos.add(info);
            }
            int clickIndex = pinyinGroups.indexOf(incomingQ.parentQuestion);
            Bundle bundle = new Bundle();
            bundle.putInt("pinyin_index", clickIndex);
            bundle.putInt("question_index", -1);
            bundle.putSerializable("pinyin_list", infos);
            PinyinInfoFragment newFragment = (PinyinInfoFragment) newFragment(getActivity(),
                    PinyinInfoFragment.class);
            newFragment.setArguments(bundle);
            showFragment(newFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes every type-21 item of the detail list, plus the clicked item's index in that list, to
     * ListenTextInfoFragment. The ArrayList cast holds because getQuestionsByType builds an
     * ArrayList.
     */
    private void openListenText(final QuestionInfo q, String num) {
        List<QuestionInfo> infos = getQuestionsByType(q.type);
        int index = infos.indexOf(q);
        ListenTextInfoFragment fragment = (ListenTextInfoFragment) newFragment(getActivity(),
                ListenTextInfoFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_args_question_infos", (ArrayList<QuestionInfo>) infos);
        bundle.putInt("bundle_args_index", index);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Copies each type-22 item's word, audio, image and score fields into a VoiceQuestionInfo and
     * opens NewWordInfoFragment at the clicked word. num must be a decimal integer string, or
     * Integer.parseInt throws NumberFormatException.
     */
    private void openNewWord(final QuestionInfo q, final String num) {
        List<QuestionInfo> newwords = getQuestionsByType(q.type);
        List<VoiceQuestionView.VoiceQuestionInfo> infos = new ArrayList<>();
        int newwordIndex = newwords.indexOf(q);
        NewWordInfoFragment wordFrag = (NewWordInfoFragment) newFragment(getActivity(),
                NewWordInfoFragment.class);
        Bundle bundle = new Bundle();
        for (int i = 0; i < newwords.size(); i++) {
            QuestionInfo qq = newwords.get(i);
            VoiceQuestionView.VoiceQuestionInfo info = new VoiceQuestionView.VoiceQuestionInfo();
            info.wordText = qq.wordText;
            info.wordPinyin = qq.wordPinyin;
            info.audioUrl = qq.audioUrl;
            info.imageUrl = qq.imageUrl;
            info.voiceUrl = qq.voiceUrl;
            info.type = qq.type;
            info.id = qq.id;
            info.score = qq.score;
            info.extra = qq.extra;
            infos.add(info);
        }
        bundle.putSerializable("word_list", (ArrayList<VoiceQuestionView.VoiceQuestionInfo>) infos);
        bundle.putInt("word_index", newwordIndex);
        bundle.putInt("question_index", Integer.parseInt(num));
        wordFrag.setArguments(bundle);
        showFragment(wordFrag);
    }

    /**
     * Scans the detail adapter items in order, so indexes in the result match the viewer lists
     * built from it.
     */
    private List<QuestionInfo> getQuestionsByType(int type) {
        List<QuestionInfo> result = new ArrayList<>();
        for (int i = 0; i < detailAdapter.getItems().size(); i++) {
            QuestionInfo question = detailAdapter.getItems().get(i);
            if (question.type == type) {
                result.add(question);
            }
        }
        return result;
    }

    /**
     * Clears the playing flag set at the end of onViewCreatedImpl and drops the dialog reference.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        AppPreferences.setBoolean("homework_detail_is_song_playing", false);
        if (confirmDialog != null) {
            confirmDialog = null;
        }
    }

    /*****************************
     * 显示查看答案确认弹窗
     *****************************/
    private void showViewAnswerConfirm() {
        // A dialog already showing is dismissed first, so only one confirmation is open at a time.
        if (confirmDialog != null && confirmDialog.isShown()) {
            confirmDialog.dismiss();
        }
        String title = "确认查看答案吗？";
        String msg = "查看答案后" + "无法订正";
        String positive = "确定";
        String negative = "取消";

        // Button id 0 starts action 1, the no-check request that leads to answer mode. Every
        // button dismisses the dialog.
        DialogUtils.OnDialogButtonClickListener listener = new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog frameDialog, int id) {
                if (id == 0) {
                    UMengUtils.onEvent("b_homework_answer");
                    loadData(1, 2);
                }
                frameDialog.dismiss();
            }
        };
        confirmDialog = DialogUtils.createNewCommonDialog(getActivity(),
                title, msg, positive, negative, listener);
        // The dialog closes only through its buttons: touching outside does not cancel it, and the
        // root view's touch listener consumes every touch that reaches it.
        confirmDialog.setCanceledOnTouchOutside(false);
        if (confirmDialog.getRootView() != null) {
            confirmDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        confirmDialog.show(this);
    }

}
