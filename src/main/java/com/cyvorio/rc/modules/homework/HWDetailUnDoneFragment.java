/*
 * Shows the start page for a homework, exam or match that the student has not finished yet, with a
 * header describing it, a list of classmates who have finished it, and a start button.
 * onCreateViewImpl reads the homework id, subject, question type and entry source from the
 * arguments. onProcess uses only those fields to pick a URL and fetch an OnlineRankInfo. onGet
 * stores that result, takes homeworkInfo from it, builds the header through configureHeader and
 * fills the rank list and, for reading types, the reading progress. homeworkInfo stays null until
 * onGet runs, so the helpers that read it can only work after the data has arrived. The start
 * button routes by type to OCR photo submission, dictation, a one-time match intro dialog, the AI
 * lesson, the sudoku chooser or the class homework scene, and several of these routes close this
 * page when their result comes back.
 */
package com.cyvorio.rc.modules.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.OnlineOcrRankInfo;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreAnswerInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.countdown.StartMatchDialog;
import com.cyvorio.rc.modules.homework.adapter.HomeworkCompleteRankListAdapter;
import com.cyvorio.rc.modules.homework.adapter.HomeworkListAdapter;
import com.cyvorio.rc.modules.homework.overview.HomeWorkPhonicsOverviewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeWorkReadingOverviewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkDicOverviewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkOcrOverviewAdapter;
import com.cyvorio.rc.modules.homework.susuan.MatchSudokuChooseFragment;
import com.cyvorio.rc.modules.homeworkCheck.HWOcrPushFragment;
import com.cyvorio.rc.modules.homeworkCheck.OcrPicPreviewFragment;
import com.cyvorio.rc.modules.homeworkCheck.guide.OcrUndoneGuideComponent1;
import com.cyvorio.rc.modules.homeworkCheck.guide.OcrUndoneGuideComponent2;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.read.ReadingProgressView;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.EnCourseUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.widgets.ProgressCircleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 作业练习详情页
 */
public class HWDetailUnDoneFragment extends BaseUIFragment<UIFragmentHelper> implements HWOcrPushFragment.OnSubmitListener {

    @AttachViewId(com.cyvorio.rc.student.R.id.lv_student)
    private ListView studentListView;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_goto_homework)
    private TextView startButton;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_hw_no_match)
    private TextView noMatchText;
    private TextView homeworkTimeText, homeworkTypeText, homeworkSumText, knowledgeTitleText, homeworkDescText, detailTimeText, undoText;
    private ProgressCircleView rightRateView;
    private HomeworkCompleteRankListAdapter rankListAdapter;
    /**
     * Null until onGet assigns rankInfo.homeworkInfo. configureHeader, the start-button routing
     * and isSpeedMatch, isDictation and isTermReview all read it, so none of them may run before
     * the data load has finished.
     */
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    private TextView finishedCountText;//头布局上
    private TextView totalCountText; //尾布局下
    private View footerView;
    private View headerLineView;
    private TextView undoTitleText;
    private View headerView;
    private RelativeLayout headerTemp2Layout;
    /**
     * Comes from the arguments. The only value tested is 2, inside the speed-match header branch,
     * where it hides the start button and shows the no-match text instead.
     */
    private int matchStatus;//比赛状态
    private RelativeLayout knowledgeLayout;
    private TextView endTimeText;
    private View overtimeTagView;
    // 即时阅读相关
    private TextView readTitleText;
    private ReadingProgressView readingProgressView;
    /**
     * Looked up in onViewCreatedImpl. markRestoredQuestions reads the locally saved answers from
     * it.
     */
    private QuestionRestoreService restoreService;
    /**
     * Comes from the arguments. It builds the rank URLs in onProcess and is passed to the sudoku
     * chooser, the OCR push page and the answer page. The restore lookup uses
     * homeworkInfo.homeworkId instead.
     */
    private String homeworkId;//作业id
    /**
     * Comes from the arguments. It drives isNewMatch, isSudokuMatch, isPersonalReading and the
     * title switch. The header type labels read homeworkInfo.questionType from the server instead.
     */
    private String questionType;
    /**
     * Stores the whole loaded result so that poemCount, questionList and the counts can be reached
     * after onGet, for example when openHomework rebinds reading progress.
     */
    private OnlineRankInfo rankInfo;
    /**
     * Comes from the arguments and only selects the rank URL in onProcess. The header colours use
     * homeworkInfo.subject.
     */
    private int subject;//学科
    private String matchName;//竞赛标题
    /**
     * A value of 1 makes isOcrExam true. That switches the fetch URL, the header layout, the
     * button text and the click route to the OCR photo flow.
     */
    private int comeFrom;//页面进入来源
    private String className;//班级名称
    private LinearLayout ocrContentLayout;//homework_ocr_content_layout
    private TextView ocrContentText;//tv_homework_ocr_content
    private TextView ocrDescText;//tv_homework_ocr_desc
    private RecyclerView ocrImageList;//rv_ocr_list
    private LinearLayout ocrExpandLayout;//ocr_expanded_layout
    private TextView ocrExpandText;//ocr_expanded_tv
    private ImageView ocrExpandImage;//ocr_expanded_img
    /**
     * Set only in the OCR header branch, when the homework carries OCR info. The expand click
     * handler checks it for null before using it.
     */
    private OnlineHomeworkInfo.OcrInfo ocrInfo;
    /**
     * Both guides are kept so that finish can dismiss them if the page closes while they are still
     * on screen.
     */
    private GuideBuilder firstGuide;
    private GuideBuilder secondGuide;

    /**
     * A new adapter is created each time the OCR header shows images. The image click listeners
     * read the tapped URL back from it by position.
     */
    private HomeworkOcrOverviewAdapter ocrImageAdapter;

    /**
     * Set from outside through setPushListener. openOcrPush hands it to the push page only when it
     * is non-null.
     */
    private MainHomeworkFragment.IOCRHomeworkPushListener pushListener;
    /**
     * Starts as true to match the shrink icon and the "收起" label that the OCR header sets at
     * first. Each tap on the expand row flips it.
     */
    private boolean ocrExpanded = true;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(0);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // With no arguments every field keeps its default (0 or null). isOcrExam and isNewMatch
        // are then false, and onProcess falls through to the math rank URL because subject is 0.
        if (getArguments() != null) {
            matchStatus = getArguments().getInt("matchStatus");
            matchName = getArguments().getString("matchName");
            homeworkId = getArguments().getString("bundle.key.homework.id");
            comeFrom = getArguments().getInt("fragment_come_from");
            className = getArguments().getString("CLASS_NAME");
            questionType = getArguments().getString("bundle_args_question_type");
            subject = getArguments().getInt("bundle.key.subject");
        }
        // Inflated with no parent. The list header, header line and footer are attached later, in
        // configureHeader.
        View rootView = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_homework_detail_undone, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Fetched before loadDefaultData(1) so that it is ready when onGet later calls
        // markRestoredQuestions.
        restoreService = (QuestionRestoreService) getUIFragmentHelper().getService("com.cyvorio.rc.service_questionRestore");
        // isOcrExam depends only on comeFrom, so it can be tested here, before homeworkInfo
        // exists.
        if (isOcrExam()) {
            BoxLogUtils.logEvent("600000", null, false);
        }
        // Starts the data load. Every field that onProcess reads was already set from the
        // arguments in onCreateViewImpl.
        loadDefaultData(1);
        BoxLogUtils.logEvent("600202", null, true);
    }

    /**
     * Builds the title bar and the list header from homeworkInfo, then attaches the header, header
     * line and footer to the list and sets its adapter. It runs from onGet after rankInfo and
     * homeworkInfo are assigned; the poem count branch reads rankInfo directly. Each call inflates
     * fresh header views.
     */
    private void configureHeader() {
        // Title priority: a match uses the server's matchName, falling back to the argument
        // matchName when the server's is empty. An OCR exam uses the homework name. A new-style
        // match gets a fixed name per type. Everything else gets the generic overview title.
        if (homeworkInfo.isMatch()) {
            if (!TextUtils.isEmpty(homeworkInfo.matchName)) {
                matchName = homeworkInfo.matchName;
            }
            getUIFragmentHelper().getBoxTitleBar().setTitle(matchName);
        } else if (isOcrExam()) {
            getUIFragmentHelper().getBoxTitleBar().setTitle(homeworkInfo.homeworkName);
        } else {
            if (isNewMatch()) {
                // This switch runs only when isNewMatch has matched one of these three codes.
                // questionType is therefore non-null here, and one of the cases applies.
                switch (questionType) {
                    case "2001":
                        getUIFragmentHelper().getBoxTitleBar().setTitle("口算比赛");
                        break;
                    case "2002":
                        getUIFragmentHelper().getBoxTitleBar().setTitle("24点比赛");
                        break;
                    case "2003":
                        getUIFragmentHelper().getBoxTitleBar().setTitle("数独比赛");
                        break;
                }
            } else {
                getUIFragmentHelper().getBoxTitleBar().setTitle("练习概览");
            }
        }
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.rc.student.R.drawable.title_bar_back_blue);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setSubTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_c4cfd9));
        // The server's class name wins. The class name from the arguments is used only when the
        // server value is empty.
        if (!TextUtils.isEmpty(homeworkInfo.className)) {
            getUIFragmentHelper().getBoxTitleBar().setSubTitle(homeworkInfo.className);
        } else {
            getUIFragmentHelper().getBoxTitleBar().setSubTitle(className);
        }
        headerView = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_homework_detail_header, null);
        View rlHomeworkTimeType = headerView.findViewById(com.cyvorio.rc.student.R.id.rl_homework_time_type);

        View rlHomeworkFinish = headerView.findViewById(com.cyvorio.rc.student.R.id.rl_homework_finish);

        View llReadLayout = headerView.findViewById(com.cyvorio.rc.student.R.id.ll_read_detail_layout);
        // For the reading types ("13" picture book, "1002" class reading), only the reading views
        // are looked up. The other header fields stay null, so code that touches them has to stay
        // inside the else branch. endTime -1 means no deadline.
        if ("13".equals(homeworkInfo.questionType) || "1002".equals(homeworkInfo.questionType)) {
            rlHomeworkTimeType.setVisibility(View.GONE);
            rlHomeworkFinish.setVisibility(View.GONE);
            llReadLayout.setVisibility(View.VISIBLE);
            readTitleText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.read_title);
            endTimeText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.read_end_time);
            readingProgressView = (ReadingProgressView) headerView.findViewById(com.cyvorio.rc.student.R.id.read_article_progress);
            // Example: with endTime -1 the text stays "不限时间". With any other endTime it becomes
            // the relative time plus " 截止", and overTimeFlag 1 appends "(已截止)".
            String endTimeInfo = "不限时间";
            if (homeworkInfo.endTime != -1) {
                endTimeInfo = DateUtil.formatRelativeTime(homeworkInfo.endTime, System.currentTimeMillis() / 1000) + " 截止";
                if (homeworkInfo.overTimeFlag == 1) {
                    endTimeInfo = endTimeInfo + "(已截止)";
                }
            }
            endTimeText.setText(endTimeInfo);
        } else {
            rlHomeworkTimeType.setVisibility(View.VISIBLE);
            rlHomeworkFinish.setVisibility(View.VISIBLE);
            llReadLayout.setVisibility(View.GONE);
            // The second header template is looked up only to be hidden. Nothing else on this page
            // uses it.
            headerTemp2Layout = (RelativeLayout) headerView.findViewById(com.cyvorio.rc.student.R.id.rl_homework_detail_header_temp2);
            headerTemp2Layout.setVisibility(View.GONE);
            undoText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.tv_hw_undo);
            rightRateView = (ProgressCircleView) headerView.findViewById(com.cyvorio.rc.student.R.id.pc_right_rate);
            detailTimeText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.tv_hw_detail_time);
            knowledgeTitleText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.tv_knowledge_title);
            homeworkDescText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.tv_homework_desc);
            homeworkSumText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.tv_homework_sum);
            endTimeText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.tv_homework_end_time);
            overtimeTagView = headerView.findViewById(com.cyvorio.rc.student.R.id.tv_homework_overtime_tag);
            overtimeTagView.setVisibility(View.GONE);
            homeworkTypeText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.tv_homework_homework_type);
            homeworkTimeText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.tv_homework_time);
            undoTitleText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.tv_hw_undo_title);
            knowledgeLayout = (RelativeLayout) headerView.findViewById(com.cyvorio.rc.student.R.id.rl_hw_detail_knowleage);
            ocrContentLayout = (LinearLayout) headerView.findViewById(com.cyvorio.rc.student.R.id.homework_ocr_content_layout);
            ocrContentText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.tv_homework_ocr_content);
            ocrDescText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.tv_homework_ocr_desc);
            ocrImageList = (RecyclerView) headerView.findViewById(com.cyvorio.rc.student.R.id.rv_ocr_list);
            ocrExpandLayout = (LinearLayout) headerView.findViewById(com.cyvorio.rc.student.R.id.ocr_expanded_layout);
            ocrExpandText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.ocr_expanded_tv);
            ocrExpandImage = (ImageView) headerView.findViewById(com.cyvorio.rc.student.R.id.ocr_expanded_img);
            // Toggles the OCR block between expanded and collapsed. The button's icon and label
            // are swapped so they always name the action the next tap will take.
            ocrExpandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding recomputes each part from ocrInfo. The page text shows only for a
                    // book group (groupId > 0), the description only when there is content, and
                    // the image grid only when the first image URL is non-empty.
                    if (!ocrExpanded) {//展开
                        ocrExpanded = true;
                        ocrExpandImage.setImageResource(com.cyvorio.rc.student.R.drawable.ocr_shrink_icon);
                        ocrExpandText.setText("收起");
                        if (ocrInfo != null) {
                            if (ocrInfo.groupId > 0) {
                                ocrContentText.setVisibility(View.VISIBLE);
                            } else {
                                ocrContentText.setVisibility(View.GONE);
                            }

                            if (TextUtils.isEmpty(ocrInfo.homeworkContent)) {
                                ocrDescText.setVisibility(View.GONE);
                            } else {
                                ocrDescText.setVisibility(View.VISIBLE);
                            }

                            if (ocrInfo.imgs != null && ocrInfo.imgs.size() > 0 && !TextUtils.isEmpty(ocrInfo.imgs.get(0))) {
                                ocrImageList.setVisibility(View.VISIBLE);
                            } else {
                                ocrImageList.setVisibility(View.GONE);
                            }
                        } else {
                            // With no OCR info there is nothing to expand, so the images and the
                            // description stay hidden.
                            ocrImageList.setVisibility(View.GONE);
                            ocrDescText.setVisibility(View.GONE);

                        }
                    } else {//收起
                        // Collapsing leaves only the one-line content text and hides the
                        // description and the image grid.
                        ocrExpanded = false;
                        ocrExpandImage.setImageResource(com.cyvorio.rc.student.R.drawable.ocr_expanded_icon);
                        ocrExpandText.setText("展开");
                        ocrContentText.setVisibility(View.VISIBLE);
                        ocrImageList.setVisibility(View.GONE);
                        ocrDescText.setVisibility(View.GONE);
                    }
                }
            });

            // Sets the default visibilities first. The type-specific branches below then hide or
            // show views on top of these defaults.
            knowledgeLayout.setVisibility(View.VISIBLE);
            noMatchText.setVisibility(View.GONE);
            endTimeText.setVisibility(View.VISIBLE);
            // A speed match (homeworkType 2) gets a fixed match label. It hides the knowledge row
            // and chooses between the start button and the no-match text by matchStatus.
            if (isSpeedMatch()) {
                homeworkTypeText.setText("速算比赛");
                homeworkTypeText.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                homeworkTypeText.setBackgroundResource(cn.cyvorio.scanthing.R.drawable.bg_hw_list_normal_item_match);
                if (matchStatus == 2) {
                    startButton.setVisibility(View.GONE);
                    noMatchText.setVisibility(View.VISIBLE);
                } else {
                    noMatchText.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                }

                knowledgeLayout.setVisibility(View.GONE);
            } else {
                // Subject codes 0, 1, 10 and 2 each choose a background. Any other code keeps
                // whatever background the layout defines.
                switch (homeworkInfo.subject) {
                    case 0:
                        homeworkTypeText.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_hw_list_normal_item_math);
                        break;
                    case 1:
                        homeworkTypeText.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_hw_list_normal_item_cn);
                        break;
                    case 10:
                        homeworkTypeText.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_hw_list_normal_item_sci);
                        break;
                    case 2:
                        homeworkTypeText.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_hw_list_normal_item_eng);
                        break;
                }
                homeworkTypeText.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                // The first condition that matches decides the label, so order matters. For
                // example, homeworkType 7 is checked before questionType "0", so a paper homework
                // with type "0" shows "纸质口算" rather than "口算练习".
                if ("2002".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("24点比赛");
                } else if ("2001".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("口算比赛");
                } else if ("2003".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("数独比赛");
                } else if (homeworkInfo.homeworkType == 7) {
                    homeworkTypeText.setText("纸质口算");
                } else if ("0".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("口算练习");
                } else if ("1".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("基础训练");
                } else if ("01".equals(homeworkInfo.questionType) || "24".equals(homeworkInfo.questionType)) {
                    if (homeworkInfo.subject == 2) {
                        homeworkTypeText.setText("课后巩固");
                    } else {
                        homeworkTypeText.setText("综合训练");
                    }
                } else if ("30".equals(homeworkInfo.questionType)) {
                    if (homeworkInfo.subject == 0) {
                        homeworkTypeText.setText("单元复习");
                    } else {
                        homeworkTypeText.setText("复习巩固");
                    }
                } else if ("10".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("字词练习");
                } else if ("11".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("拼音");
                } else if ("20".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("词汇");
                } else if ("21".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("听说练习");
                } else if ("22".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("句型");
                } else if ("23".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("朗读背诵");
                } else if ("31".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("专题训练");
                } else if ("33".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("专题训练");
                } else if ("32".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("诗词练习");
                } else if ("3".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("分步解题");
                } else if ("99".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("个性化题目");
                } else if ("14".equals(homeworkInfo.questionType)) {
                    if (homeworkInfo.subject == 2) {
                        homeworkTypeText.setText("随堂练");
                    } else {
                        homeworkTypeText.setText("精选练习");
                    }
                } else if ("35".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("课前预习");
                } else if ("36".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("听说");
                } else if ("37".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("强化训练");
                } else if (TextUtils.equals("28", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("单词跟读");
                } else if (TextUtils.equals("29", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("全文跟读");
                } else if ("39".equals(homeworkInfo.questionType)) {
                    homeworkTypeText.setText("课后习题");
                } else if (TextUtils.equals("43", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("综合练习");
                } else if (TextUtils.equals("40", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("选择题");
                } else if (TextUtils.equals("41", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("判断题");
                } else if (TextUtils.equals("42", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("专项训练");
                } else if (TextUtils.equals("306", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("期中复习");
                } else if (TextUtils.equals("307", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("期末复习");
                } else if (TextUtils.equals("305", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("单元小测");
                } else if (TextUtils.equals("38", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("情景对话");
                } else if (TextUtils.equals("18", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("视频精练");
                } else if (TextUtils.equals("34", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("猜字谜");
                } else if (TextUtils.equals("5", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("智能练习");
                } else if (TextUtils.equals("50", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("口算练习");
                } else if (TextUtils.equals("47", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("趣味配音");
                } else if (TextUtils.equals("1000", homeworkInfo.questionType) || TextUtils.equals("1008".toString(), homeworkInfo.questionType)) {
                    homeworkTypeText.setText("精选古诗");
                } else if (TextUtils.equals("49", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("自由组题");
                } else if (TextUtils.equals("3002", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("单元检测");
                } else if (TextUtils.equals("3003", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("期中检测");
                } else if (TextUtils.equals("3004", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("期末检测");
                } else if (TextUtils.equals("1002", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("班级阅读");
                } else if (TextUtils.equals("1001", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("个性阅读");
                } else if (TextUtils.equals("1055", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("能力调研");
                } else if (TextUtils.equals("3001", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("自然拼读");
                } else if (TextUtils.equals("1003", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("文学园地");
                } else if (TextUtils.equals("3005", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("在线听写");
                } else if (TextUtils.equals("3006", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("纸质听写");
                } else if (TextUtils.equals("48", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("听写");
                } else if (TextUtils.equals("3007", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("单词英雄");
                } else if (TextUtils.equals("127", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("期末复习");
                } else if (TextUtils.equals("126", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("期中复习");
                }else if(TextUtils.equals("1281", homeworkInfo.questionType)){
                    homeworkTypeText.setText("期初检测");
                }else if(TextUtils.equals("1282", homeworkInfo.questionType)){
                    homeworkTypeText.setText("课时练习");
                }else if(TextUtils.equals("1283", homeworkInfo.questionType)){
                    homeworkTypeText.setText("期中检测");
                }else if(TextUtils.equals("1284", homeworkInfo.questionType)){
                    homeworkTypeText.setText("期末检测");
                }else if (TextUtils.equals("2003", homeworkInfo.questionType)) {
                    homeworkTypeText.setText("数独比赛");
                    knowledgeLayout.setVisibility(View.GONE);
                }else if(TextUtils.equals("3009", homeworkInfo.questionType)){
                    homeworkTypeText.setText("纸质听写");
                }else if(TextUtils.equals("2004", homeworkInfo.questionType)){
                    homeworkTypeText.setText("AI助教");
                } else {
                    // Any question type not listed above falls back by subject: English (2) shows
                    // "课后巩固" and every other subject shows "综合训练".
                    if (homeworkInfo.subject == 2) {
                        homeworkTypeText.setText("课后巩固");
                    } else {
                        homeworkTypeText.setText("综合训练");
                    }
                }
                // Runs after the chain above, so anything it sets on homeworkTypeText replaces the
                // label chosen there.
                HomeworkListAdapter.applyPracticeLabel(homeworkInfo.subject, homeworkInfo.questionType, homeworkTypeText);
            }

            // An OCR exam replaces the knowledge title and description with the OCR block. The
            // block opens expanded, which matches the initial value of ocrExpanded.
            if (isOcrExam()) {
                knowledgeTitleText.setVisibility(View.GONE);
                homeworkDescText.setVisibility(View.GONE);
                ocrContentLayout.setVisibility(View.VISIBLE);//ocr作业布局
                ocrImageList.setVisibility(View.GONE);
                ocrExpandImage.setImageResource(com.cyvorio.rc.student.R.drawable.ocr_shrink_icon);
                ocrExpandText.setText("收起");

                if (homeworkInfo != null && homeworkInfo.ocrInfo != null) {
                    ocrInfo = homeworkInfo.ocrInfo;
                    // A positive groupId means the homework points at pages of a named book, so
                    // the content line is built as the book name followed by its page list.
                    if (ocrInfo.groupId > 0) {
                        if (ocrInfo.pages != null && ocrInfo.pages.size() > 0) {
                            // Example: groupName "Maths" with pages 3 and 5 gives "《Maths》第3、5页".
                            // The separator is added after every page except the last.
                            StringBuffer buffer = new StringBuffer();
                            buffer.append("《" + ocrInfo.groupName + "》第");
                            int size = ocrInfo.pages.size();
                            for (int i = 0; i < size; i++) {
                                buffer.append(ocrInfo.pages.get(i));
                                if (i != size - 1) {
                                    buffer.append("、");
                                }
                            }

                            buffer.append("页");

                            ocrContentText.setText(buffer.toString());
                        } else if (!TextUtils.isEmpty(ocrInfo.groupName)) {
                            ocrContentText.setText("《" + ocrInfo.groupName + "》");
                        } else {
                            ocrContentText.setText("");
                        }

                        if (!TextUtils.isEmpty(ocrInfo.homeworkContent)) {
                            ocrDescText.setVisibility(View.VISIBLE);
                            ocrDescText.setText(ocrInfo.homeworkContent);
                        } else {
                            ocrDescText.setVisibility(View.GONE);
                        }

                        // Images appear in a three-column grid. A tap reads the item position from
                        // the view's tag_second tag and opens the matching URL in the preview
                        // page.
                        if (ocrInfo.imgs != null && ocrInfo.imgs.size() > 0) {
                            ocrImageList.setVisibility(View.VISIBLE);
                            GridLayoutManager myLayoutManager = new GridLayoutManager(getActivity(), 3,
                                    GridLayoutManager.VERTICAL, false);
                            ocrImageList.setLayoutManager(myLayoutManager);
                            ocrImageAdapter = new HomeworkOcrOverviewAdapter(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final int position = (Integer) v.getTag(com.cyvorio.rc.student.R.id.tag_second);
                                    openOcrPicPreview((String) ocrImageAdapter.getItem(position));
                                }
                            });
                            ocrImageList.setAdapter(ocrImageAdapter);
                            ocrImageAdapter.setItems(ocrInfo.imgs);
                        }

                        // 没有描述也没有图片时不需要展开按钮
                        if (TextUtils.isEmpty(ocrInfo.homeworkContent) && (ocrInfo.imgs == null || ocrInfo.imgs.size() == 0
                                || TextUtils.isEmpty(ocrInfo.imgs.get(0)))) {
                            // Hides only the expand button. The content line itself stays visible.
                            ocrExpandLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Without a book group, the whole OCR block is hidden when there is
                        // neither a description nor any image.
                        if (TextUtils.isEmpty(ocrInfo.homeworkContent) && (ocrInfo.imgs == null || ocrInfo.imgs.size() == 0)) {
                            ocrContentLayout.setVisibility(View.GONE);
                            //什么都没有 直接隐藏整个视图
                        }

                        if (TextUtils.isEmpty(ocrInfo.homeworkContent)) {
                            // When there is no description, the content line counts the images
                            // instead. Example: two images give "包含2张图片", and a null list gives
                            // "包含0张图片".
                            ocrContentText.setText("包含" + (ocrInfo.imgs == null ? 0 : ocrInfo.imgs.size()) + "张图片");
                        } else {
                            ocrContentText.setText(ocrInfo.homeworkContent);
                        }

                        // When there are images, the description and the grid replace the short
                        // content line.
                        if (ocrInfo.imgs != null && ocrInfo.imgs.size() != 0) {
                            ocrContentText.setVisibility(View.GONE);
                            ocrDescText.setVisibility(View.VISIBLE);
                            ocrDescText.setText(ocrInfo.homeworkContent);
                            ocrImageList.setVisibility(View.VISIBLE);
                            GridLayoutManager myLayoutManager = new GridLayoutManager(getActivity(), 3,
                                    GridLayoutManager.VERTICAL, false);
                            ocrImageList.setLayoutManager(myLayoutManager);
                            ocrImageAdapter = new HomeworkOcrOverviewAdapter(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final int position = (Integer) v.getTag(com.cyvorio.rc.student.R.id.tag_second);
                                    openOcrPicPreview((String) ocrImageAdapter.getItem(position));
                                }
                            });
                            ocrImageList.setAdapter(ocrImageAdapter);
                            ocrImageAdapter.setItems(ocrInfo.imgs);
                        } else {
                            // With no images, the text has to be laid out before its line count is
                            // known, so the choice is made in a one-time pre-draw callback.
                            ocrDescText.setVisibility(View.VISIBLE);
                            //计算作业名称是否在1行
                            ocrDescText.getViewTreeObserver().addOnPreDrawListener(
                                    new ViewTreeObserver.OnPreDrawListener() {

                                        @Override
                                        public boolean onPreDraw() {
                                            // Removed before anything else so that the callback
                                            // runs once and does not fire again on the redraw that
                                            // its own visibility changes cause.
                                            ocrDescText.getViewTreeObserver().removeOnPreDrawListener(
                                                    this);
                                            int lineCount = ocrDescText.getLineCount();
                                            // One line fits in the short content text, so the
                                            // description and the expand button are hidden. Two or
                                            // more lines show the full description with the expand
                                            // button.
                                            if (lineCount <= 1) {
                                                ocrContentText.setVisibility(View.VISIBLE);
                                                ocrDescText.setVisibility(View.GONE);
                                                ocrExpandLayout.setVisibility(View.GONE);
                                            } else {
                                                ocrContentText.setVisibility(View.GONE);
                                                ocrDescText.setVisibility(View.VISIBLE);
                                                ocrExpandLayout.setVisibility(View.VISIBLE);
                                            }
                                            // Returning false cancels this frame's drawing, so the
                                            // frame is drawn again with the new visibilities
                                            // applied.
                                            return false;
                                        }
                                    });
                            // The text is set after the listener is registered. The callback then
                            // sees the line count of this text at the next pre-draw.
                            ocrDescText.setText(ocrInfo.homeworkContent);
                        }
                    }
                }
            } else if (isNewMatch()) {
                // New-style matches show no knowledge row. The OCR block keeps whatever visibility
                // the layout gives it.
                knowledgeLayout.setVisibility(View.GONE);
            } else {
                ocrContentLayout.setVisibility(View.GONE);
                // Chinese homework (subject 1) retitles the row. isTermReview is checked
                // afterwards, so term reviews end up with "练习名称:" whatever the subject is.
                if (homeworkInfo.subject == 1) {
                    knowledgeTitleText.setText("练习范围:");
                }
                if (isTermReview()) {
                    knowledgeTitleText.setText("练习名称:");
                }
                homeworkDescText.setText(homeworkInfo.homeworkName);
            }

            // Clamps the description to at most two lines, based on how many lines it took on its
            // first layout. Example: a name that wraps to three lines is cut to two; a one-line
            // name stays at one.
            homeworkDescText.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            int lineCount = homeworkDescText.getLineCount();
                            if (lineCount > 1) {
                                homeworkDescText.setMaxLines(2);
                            } else {
                                homeworkDescText.setMaxLines(1);
                            }
                            homeworkDescText.getViewTreeObserver().removeOnPreDrawListener(
                                    this);
                            return false;
                        }
                    });

            if (isSpeedMatch()) {
                // A speed match shows its time window and its answer time limit in place of the
                // assign and due lines.
                homeworkTimeText.setText("比赛时段：" + formatTimeRange(homeworkInfo.startTime, homeworkInfo.endTime));

                String durTime = "未知";
                // examDuration is in seconds and is divided with integer division. Example: 300 gives
                // "5分钟" and 90 gives "1分钟". A value of 0 or less shows "未知".
                if (homeworkInfo.examDuration > 0) {
                    durTime = homeworkInfo.examDuration / 60 + "分钟";
                }
                endTimeText.setText("答题限时：" + durTime);
            } else {
                // The current time is passed in seconds, the same unit as startTime and endTime,
                // which formatTimeRange also treats as seconds.
                homeworkTimeText.setText(DateUtil.formatRelativeTime(homeworkInfo.startTime,
                        System.currentTimeMillis() / 1000) + " 布置");

                String endTimeInfo = "不限时间";
                if (homeworkInfo.endTime != -1) {
                    endTimeInfo = DateUtil.formatRelativeTime(homeworkInfo.endTime, System.currentTimeMillis() / 1000) + " 截止";
                    if (homeworkInfo.overTimeFlag == 1) {
                        endTimeInfo = endTimeInfo + "(已截止)";
                    }
                }
                endTimeText.setText(endTimeInfo);
            }

            // Unit suffix for the count: OCR shows no count, the reading and dialogue types count
            // in "篇", "2004" counts in "课", and every other type counts questions in "道".
            if (isOcrExam()) {
                homeworkSumText.setVisibility(View.VISIBLE);
                homeworkSumText.setText("");
            } else if (TextUtils.equals("38", homeworkInfo.questionType) || TextUtils.equals("1001", homeworkInfo.questionType) || TextUtils.equals("1002", homeworkInfo.questionType) || TextUtils.equals("1003", homeworkInfo.questionType)) {
                homeworkSumText.setVisibility(View.VISIBLE);
                homeworkSumText.setText(homeworkInfo.questionNum + "篇");
            } else if (TextUtils.equals("2004", homeworkInfo.questionType)) {
                homeworkSumText.setVisibility(View.VISIBLE);
                homeworkSumText.setText(homeworkInfo.questionNum + "课");
            } else {
                homeworkSumText.setVisibility(View.VISIBLE);
                homeworkSumText.setText(homeworkInfo.questionNum + "道");
                if (TextUtils.equals("1000", homeworkInfo.questionType) || TextUtils.equals("1008".toString(), homeworkInfo.questionType)) {
                    // Poem types replace the question count with rankInfo.poemCount in "首". This
                    // is why onGet must assign rankInfo before it calls configureHeader.
                    homeworkSumText.setText(rankInfo.poemCount + "首");
                }
            }
        }
        // The header line and the footer are inflated from the same layout. The header line shows
        // the finished count and the footer shows the total count.
        headerLineView = View.inflate(getActivity(),
                com.cyvorio.rc.student.R.layout.layout_homework_rank_item_line_header_footer, null);
        headerLineView.setPadding(0, UIUtils.dip2px(15), 0, 0);
        finishedCountText = (TextView) headerLineView.findViewById(com.cyvorio.rc.student.R.id.tv_students_sum);
        finishedCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextPaint tp = finishedCountText.getPaint();
        tp.setFakeBoldText(true);

        footerView = View.inflate(getActivity(),
                com.cyvorio.rc.student.R.layout.layout_homework_rank_item_line_header_footer, null);
        footerView.setPadding(0, 0, 0, UIUtils.dip2px(10));
        totalCountText = (TextView) footerView.findViewById(com.cyvorio.rc.student.R.id.tv_students_sum);
        totalCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextPaint tp2 = totalCountText.getPaint();
        tp2.setFakeBoldText(true);
        // Label priority: an overdue homework shows the late-submit label even for the reading,
        // OCR and dictation types. The remaining types fall through to their own labels.
        if (homeworkInfo.overTimeFlag == 1) {
            startButton.setText("开始补交");
            startButton.setBackgroundResource(com.cyvorio.rc.student.R.drawable.homework_start_redo);
        } else if ("13".equals(homeworkInfo.questionType) || "1002".equals(homeworkInfo.questionType)) {
            startButton.setText("开始阅读");
            startButton.setBackgroundResource(com.cyvorio.chmodule.R.drawable.homework_start_answer);
        } else if (isOcrExam()) {
            startButton.setText("马上拍照提交");
            startButton.setBackgroundResource(com.cyvorio.chmodule.R.drawable.homework_start_answer);
        } else if (isDictation()) {
            startButton.setText("开始听写");
            startButton.setBackgroundResource(com.cyvorio.chmodule.R.drawable.homework_start_answer);
        } else {
            startButton.setText("开始答题");
            startButton.setBackgroundResource(com.cyvorio.chmodule.R.drawable.homework_start_answer);
        }

        // Type "48" with status 1 overrides any label set above, including the overdue one, and
        // asks for a photo submission.
        if (TextUtils.equals(homeworkInfo.questionType, "48") && homeworkInfo.status == 1) {
            startButton.setText("拍照提交");
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("600204", null, true);
                // Without a network connection only a toast is shown, and nothing starts.
                if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                    getUIFragmentHelper().showNoNetworkToast();
                } else {
                    UMengUtils.onEvent("b_homework_start");
                    if (isOcrExam()) {
                        openOcrPush();
                        //考试源埋点
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("source", "1");
                        BoxLogUtils.logEvent("600004", params, false);
                    } else {
                        // 开始作业时的反馈
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("subjectType", String.valueOf(homeworkInfo.subject));
                        params.put("mIsOvertime", String.valueOf(homeworkInfo.overTimeFlag));
                        params.put("homeworkType", String.valueOf(homeworkInfo.homeworkType));
                        params.put("questionType", String.valueOf(homeworkInfo.questionType));
                        params.put("isFromOverview", "1");
                        UMengUtils.onEvent("b_homework_start", params);
                        BoxLogUtils.logEvent("1188", params, false);
                        // Routing order: type "48" first, then a new-style match whose intro has
                        // not been accepted yet, then the AI type "2004", and finally the sudoku
                        // chooser or the class homework scene.
                        if (TextUtils.equals(homeworkInfo.questionType, "48")) {
                            startHomework();
                        } else if (isNewMatch() && AppPreferences.getBoolean("CONST_SHOW_NEW_MATCH_START_DIALOG" + homeworkInfo.homeworkId + Utils.getLoginUserId(), true)) {
                            final StartMatchDialog matchDialog = (StartMatchDialog) FrameDialog.createDropDialog(getActivity(), StartMatchDialog.class,
                                    20);
                            matchDialog.setCountdownSeconds((int) (homeworkInfo.examDuration / 60));
                            matchDialog.show(HWDetailUnDoneFragment.this);
                            matchDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {

                                @Override
                                public void onCancel(DialogFragment<?> dialogFragment) {
                                    // Only when reportError() returns true is the intro remembered
                                    // and the match opened. Otherwise nothing starts, and the
                                    // dialog appears again on the next tap.
                                    if (matchDialog.reportError()) {
                                        AppPreferences.setBoolean("CONST_SHOW_NEW_MATCH_START_DIALOG" + homeworkInfo.homeworkId + Utils.getLoginUserId(), false);
                                        if (isSudokuMatch()) {
                                            openSudokuChooser();
                                        } else {
                                            openHomework();
                                        }
                                    }
                                }
                            });
                        } else if (TextUtils.equals(homeworkInfo.questionType, "2004")) {
                            startAiHomework();
                        } else {
                            if (isSudokuMatch()) {
                                openSudokuChooser();
                            } else {
                                openHomework();
                            }
                        }
                    }
                }
            }
        });

        // The headers and the footer are added before setAdapter, because on older Android
        // releases ListView rejects headers added after an adapter has been set.
        studentListView.addHeaderView(headerView);
        studentListView.addHeaderView(headerLineView);
        studentListView.addFooterView(footerView);
        rankListAdapter = new HomeworkCompleteRankListAdapter(getActivity());
        studentListView.setAdapter(rankListAdapter);
        // The OCR guide is queued only after the header exists, because it targets
        // ocrContentLayout and the start button.
        if (isOcrExam()) {
            showOcrGuide();
        }
    }

    /**
     * Opens the sudoku match chooser. A non-null result from it opens the result overview, and
     * this page closes in either case.
     */
    private void openSudokuChooser() {
        Bundle bundle = new Bundle();
        bundle.putString("homeworkId", homeworkId);
        bundle.putSerializable("homeworkInfo", homeworkInfo);
        MatchSudokuChooseFragment chooseFragment = (MatchSudokuChooseFragment) newFragment(getActivity(), MatchSudokuChooseFragment.class);
        chooseFragment.setArguments(bundle);
        chooseFragment.setCloseListener(new MatchSudokuChooseFragment.OnSudoChooseCloseListener() {
            @Override
            public void onClose(BaseObject object) {
                if (object != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeworkInfo", homeworkInfo);
                    bundle.putInt("firstResult", 1);
                    bundle.putInt("fragment_come_from", 1);
                    HomeworkNewOverviewFragment overviewFragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(),
                            HomeworkNewOverviewFragment.class.getName(), bundle);
                    showFragment(overviewFragment);
                }
                // Runs whether or not a result came back, so leaving the chooser also leaves this
                // page.
                finish();
            }
        });
        showFragment(chooseFragment);
    }

    /**
     * Picks the data source from fields set from the arguments only (comeFrom, questionType,
     * subject and homeworkId), since homeworkInfo does not exist yet when this runs. The OCR
     * detail URL wins over personal reading, and both win over the per-subject rank URLs.
     */
    @Override
    public BaseObject onProcess(int actionType, int what, Object... objects) {
        OnlineRankInfo info = null;
        if (isOcrExam()) {//OCR
            String url = OnlineServices.getOcrDetailUrl(homeworkId);
            DataAcquirer<OnlineOcrRankInfo> dataAcquirer = new DataAcquirer<OnlineOcrRankInfo>();
            info = dataAcquirer.acquire(url, new OnlineOcrRankInfo(), -1);
        } else if (isPersonalReading()) {
            String url = OnlineServices.getReadingRankUrl(homeworkId);
            DataAcquirer<OnlineRankInfo> dataAcquirer = new DataAcquirer<OnlineRankInfo>();
            info = dataAcquirer.acquire(url, new OnlineRankInfo(), -1);
        } else {
            String url = null;
            // Subject 0 chooses between the new-match and the math rank URL. Subjects 1, 2 and 10
            // have their own URLs. Any other subject falls back to the math URL.
            if (subject == 0) {
                if (isNewMatch()) {
                    url = OnlineServices.getMatchNewCommitRankUrl(homeworkId);
                } else {
                    url = OnlineServices.getMathCommitRankUrl(homeworkId);
                }
            } else if (subject == 1) {
                url = OnlineServices.getChineseCommitRankUrl(homeworkId);
            } else if (subject == 2) {
                url = OnlineServices.getEnglishCommitRankUrl(homeworkId);
            } else if (subject == 10) {
                url = OnlineServices.getScienceCommitRankUrl(homeworkId);
            } else {
                url = OnlineServices.getMathCommitRankUrl(homeworkId);
            }
            DataAcquirer<OnlineRankInfo> dataAcquirer = new DataAcquirer<OnlineRankInfo>();
            info = dataAcquirer.acquire(url, new OnlineRankInfo(), -1);

        }
        return info;
    }

    /**
     * Stores the loaded result, sets the background audio by subject, builds the header, and then
     * fills the rank list or, when it is empty, removes the count header line and the footer.
     */
    @Override
    public void onGet(int i, int status, BaseObject object, Object... objArr) {
        super.onGet(i, status, object, objArr);
        // Cast straight to OnlineRankInfo, the type onProcess returns in every branch.
        rankInfo = (OnlineRankInfo) object;
        homeworkInfo = rankInfo.homeworkInfo;
        // English homework (subject 2) pauses the background music. Every other subject starts the
        // looping track, which onDestroyImpl stops.
        if (homeworkInfo.subject == 2) {
            getUIFragmentHelper().pauseBackgroundAudio();
        } else {
            getUIFragmentHelper().setBackgroundAudio("music/home_music_part_3.mp3", true);
        }
        configureHeader();
        // With no finished classmates, the count line and the footer are removed, so only the
        // homework header remains above an empty list.
        if (rankInfo.rankList == null || rankInfo.rankList.isEmpty()) {
            studentListView.removeHeaderView(headerLineView);
            studentListView.removeFooterView(footerView);
        } else {
            finishedCountText.setText(rankInfo.finishedCount + " 位小伙伴已完成");
            totalCountText.setText("共 " + rankInfo.totalCount + " 位小伙伴");
            rankListAdapter.setItems(rankInfo.rankList);
        }
        // readTitleText and readingProgressView are looked up in configureHeader's reading branch.
        if ("13".equals(homeworkInfo.questionType) || "1002".equals(homeworkInfo.questionType)) {
            // Example: homework "Story" with 3 questions gives "Story  (共 3 篇)", with "(共 3 篇)"
            // drawn smaller by buildSmallSuffixSpan.
            readTitleText.setText(buildSmallSuffixSpan(homeworkInfo.homeworkName + "  (共 " + rankInfo.questionList.size() + " 篇)"));
            readingProgressView.bindQuestions(markRestoredQuestions(rankInfo), readingItemClickListener);
        }
    }

    /**
     * Starts the AI lesson scene. When it closes with a result, this page is replaced by the AI
     * preview page for the same homework.
     */
    private void startAiHomework() {
        getUIFragmentHelper().startNodeChallenge(homeworkInfo.homeworkId, "", "params_from_homework", homeworkInfo.questionType, new UIFragmentHelper.SceneCloseListener() {

            @Override
            public void onSceneClosed(BaseObject result) {
                // The scene can close after this fragment has been detached. With no activity,
                // nothing further is opened.
                if (getActivity() == null) {
                    return;
                }
                if (result != null) {
                    HomeworkPreviewAiFragment overviewFragment = (HomeworkPreviewAiFragment) BaseUIFragment
                            .newFragment(getActivity(), HomeworkPreviewAiFragment.class);
                    Bundle args = new Bundle();
                    args.putString("HomeWorkId", homeworkInfo.homeworkId);
                    overviewFragment.setArguments(args);
                    showFragment(overviewFragment);
                    finish();
                }
            }

        });
    }

    /**
     * Starts the class homework scene with the server's ids and types. When it closes with a
     * result, this page is replaced by the overview page that fits the question type.
     */
    private void openHomework() {
        getUIFragmentHelper().startClassHomework(homeworkInfo.homeworkId, "" + homeworkInfo.classId, homeworkInfo.subject,
                "params_from_homework", homeworkInfo.homeworkType, homeworkInfo.questionType, new UIFragmentHelper.SceneCloseListener() {

                    @Override
                    public void onSceneClosed(BaseObject result) {
                        if (getActivity() == null) {
                            return;
                        }

                        if (result != null) {
                            Bundle b = new Bundle();
                            b.putSerializable("homeworkInfo", homeworkInfo);
                            b.putInt("firstResult", 1);
                            b.putInt("fragment_come_from", 1);
                            HomeworkNewOverviewFragment overviewFragment = null;
                            // "38" and "3001" have their own overview pages. Types that
                            // EnCourseUtils.isSpecialExam accepts use the dictation overview, and
                            // everything else uses the general overview.
                            if ("38".equals(homeworkInfo.questionType)) {
                                overviewFragment = (HomeWorkReadingOverviewFragment) Fragment.instantiate(getActivity(), HomeWorkReadingOverviewFragment.class.getName(), b);
                            } else if ("3001".equals(homeworkInfo.questionType)) {
                                overviewFragment = (HomeWorkPhonicsOverviewFragment) Fragment.instantiate(getActivity(), HomeWorkPhonicsOverviewFragment.class.getName(), b);
                            } else {
                                if (EnCourseUtils.isSpecialExam(homeworkInfo.questionType)) {
                                    overviewFragment = (HomeworkDicOverviewFragment) Fragment.instantiate(getActivity(), HomeworkDicOverviewFragment.class.getName(), b);
                                } else {
                                    overviewFragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(), HomeworkNewOverviewFragment.class.getName(), b);
                                }
                            }

                            showFragment(overviewFragment);
                            finish();
                        } else {
                            // When the scene closes with no result, a class-reading homework
                            // refreshes its progress from the locally saved answers. Only the
                            // reading branch of configureHeader looks up readingProgressView, and
                            // "1002" is one of its types.
                            if ("1002".equals(homeworkInfo.questionType)) {
                                //班级阅读
                                readingProgressView.bindQuestions(markRestoredQuestions(rankInfo), readingItemClickListener);
                            }
                        }
                    }

                });
    }

    /**
     * Tapping any reading item opens the whole homework. The tapped question is checked only for
     * null and is not passed on.
     */
    private ReadingProgressView.ItemClickListener readingItemClickListener = new ReadingProgressView.ItemClickListener() {
        @Override
        public void onItemClick(View view, QuestionInfo questionInfo) {
            if (questionInfo != null) {
                //跳转到作业界面
                openHomework();
            }
        }
    };

    /**
     * Opens the OCR photo submission page with the same homework and class name. This page
     * registers itself as the submit listener, so a submission closes it through onSubmit.
     */
    private void openOcrPush() {
        Bundle bundle = new Bundle();
        bundle.putString("bundle.key.homework.id", homeworkId);
        bundle.putSerializable("homeworkInfo", homeworkInfo);
        bundle.putInt("fragment_come_from", 1);
        // The server's class name wins. The class name from the arguments is used only when the
        // server value is empty.
        bundle.putString("CLASS_NAME", TextUtils.isEmpty(homeworkInfo.className) ? className : homeworkInfo.className);
        HWOcrPushFragment pushFragment = (HWOcrPushFragment) BaseUIFragment.newFragment(getActivity(), HWOcrPushFragment.class);
        if (pushListener != null) {
            pushFragment.setPushListener(pushListener);
        }
        pushFragment.setArguments(bundle);
        pushFragment.setAnimationType(AnimType.ANIM_NONE);
        pushFragment.setSubmitListener(this);
        showFragment(pushFragment);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Stops the background audio that onGet started or paused, so it does not keep playing
        // after the page is gone.
        getUIFragmentHelper().stopBackgroundAudio();
    }

    /**
     * Marks reading progress on the server question list from the locally saved session:
     * readStatus 1 marks the current item and 2 marks finished items. The list is changed in place
     * and returned.
     */
    private List<QuestionInfo> markRestoredQuestions(OnlineRankInfo info) {
        // The saved record is keyed by the homework id joined to the login user id, so each user
        // has separate progress.
        RestoreHomeworkInfo restoreHomeworkInfo = restoreService.findHomework("submitHomework", homeworkInfo.homeworkId + Utils.getLoginUserId());
        List<QuestionInfo> questions = info.questionList;
        // With no saved answers, the first question becomes the current one and the list is
        // returned at once. An empty or null list is returned unchanged.
        if (restoreHomeworkInfo == null || (restoreHomeworkInfo.answerList == null) || restoreHomeworkInfo.answerList.size() == 0) {
            if (questions != null && questions.size() > 0) {
                questions.get(0).readStatus = 1;
            }
            return questions;
        }
        // 用本地保存的题目顺序给每道题关联前一题的id
        List<QuestionInfo> restoreQuestions = restoreHomeworkInfo.questionList;
        List<String> trueAnswers = new ArrayList<String>();
        if (restoreQuestions != null && restoreQuestions.size() > 0) {
            // Walks the saved order from the end. The last saved id is added as it is. Each
            // earlier saved question that also appears in the server list, except the one at index
            // 0, adds the id of the saved question just before it. Example: saved [A,B,C] with
            // server [B,C] gives [C,A].
            for (int i = restoreQuestions.size() - 1; i >= 0; i--) {
                if (i == restoreQuestions.size() - 1) {
                    trueAnswers.add(restoreQuestions.get(i).questionId);
                } else {
                    QuestionInfo questionInfo = restoreQuestions.get(i);
                    for (int j = 0; j < questions.size(); j++) {
                        if (questionInfo.questionId.equals(questions.get(j).questionId) && i > 0) {
                            trueAnswers.add(restoreQuestions.get(i - 1).questionId);
                            break;
                        }
                    }
                }
            }

            // Links are written only when the collected count equals the server list size.
            // Continuing the example, [C,A] is reversed to [A,C], so B gets linked id A and C gets
            // linked id C.
            if (trueAnswers.size() == questions.size()) {
                Collections.reverse(trueAnswers);
                for (int i = questions.size() - 1; i >= 0; i--) {
                    questions.get(i).linkedQuestionId = trueAnswers.get(i);
                }
            }
        }
        // 根据已作答记录标记当前题(1)和已完成的题(2)
        List<RestoreAnswerInfo> answerInfos = restoreHomeworkInfo.answerList;
        if (answerInfos != null) {
            // Answers are scanned from the latest one backwards. The first answer that matches any
            // question decides all the marks, and the method then returns.
            for (int i = answerInfos.size() - 1; i >= 0; i--) {
                boolean hasRestored = false;
                RestoreAnswerInfo answerInfo = answerInfos.get(i);
                for (int j = questions.size() - 1; j >= 0; j--) {
                    // The last question counts as a match on either its own id or its linked id,
                    // and it becomes the current one.
                    if (j == questions.size() - 1) {
                        if (answerInfo.questionId.equals(questions.get(j).linkedQuestionId) ||
                                answerInfo.questionId.equals(questions.get(j).questionId)) {
                            questions.get(j).readStatus = 1;
                            hasRestored = true;
                            continue;
                        }
                    } else {
                        // A match on a question's linked id means that question is done, so the
                        // one after it becomes current.
                        if (answerInfo.questionId.equals(questions.get(j).linkedQuestionId)) {
                            questions.get(j + 1).readStatus = 1;
                            questions.get(j).readStatus = 2;
                            hasRestored = true;
                            continue;
                        }
                        if (answerInfo.questionId.equals(questions.get(j).questionId)) {
                            questions.get(j).readStatus = 1;
                            hasRestored = true;
                            continue;
                        }
                    }
                    // Once a match has been found, every earlier question (lower index) that does
                    // not match itself is marked done. Example: questions [Q1,Q2,Q3] with latest
                    // answer Q2 give Q3 unchanged, Q2 set to 1 and Q1 set to 2.
                    if (hasRestored) {
                        questions.get(j).readStatus = 2;
                    }
                }

                if (hasRestored) {
                    return questions;
                }
            }
        }

        // If no saved answer matches any question, the list is returned without any marks, not
        // even on the first question.
        return questions;
    }

    /**
     * Shrinks everything from the first "(" to the end of the string to 12dip. The source must
     * contain "(". onGet's caller always appends one, but a "(" inside the homework name would
     * move the start of the span earlier.
     */
    private SpannableString buildSmallSuffixSpan(String source) {
        SpannableString result = new SpannableString(source);
        result.setSpan(new AbsoluteSizeSpan(12, true),
                source.indexOf("("), source.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * 是否是速算比赛
     */
    private boolean isSpeedMatch() {
        // homeworkType 2 marks a speed match. It is read from the server data, so this may only be
        // called after onGet.
        if (homeworkInfo.homeworkType == 2) {
            return true;
        }
        return false;
    }

    /**
     * 是否是OCR考试.
     */
    private boolean isOcrExam() {
        // Depends only on the entry source from the arguments, so, unlike the helpers that read
        // homeworkInfo, it works before the data has loaded.
        if (comeFrom == 1) {
            return true;
        }
        return false;
    }

    /**
     * 是否是数独比赛
     */
    private boolean isSudokuMatch() {
        // Uses the argument question type, not the server's homeworkInfo.questionType.
        return TextUtils.equals(questionType, "2003");
    }

    /**
     * 是否是个性化阅读
     */
    private boolean isPersonalReading() {
        // Uses the argument question type, so it can choose the fetch URL in onProcess before any
        // data exists.
        return "1001".equals(questionType);
    }

    @Override
    public void onSubmit() {
        // Called by the OCR push page after a submission. This page closes because the homework is
        // no longer undone.
        finish();
    }

    @Override
    public void finish() {
        // Dismisses any guide overlay that is still showing, so it does not stay on screen after
        // the page closes.
        if (firstGuide != null) {
            firstGuide.dismiss();
        }

        if (secondGuide != null) {
            secondGuide.dismiss();
        }
        super.finish();
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        // Names MainHomeworkFragment as the one related page for the framework's friend mechanism.
        return new Class[]{MainHomeworkFragment.class};
    }

    /**
     * 格式化时间段：xx:xx - xx:xx
     *
     * @param startTime 单位：秒
     * @param endTime   单位：秒
     */
    private String formatTimeRange(long startTime, long endTime) {
        // Both times are seconds and are turned into milliseconds for Date. The day comparisons
        // use the device's default time zone.
        String retTime = "";
        Calendar startCalendar = Calendar.getInstance();
        Date startDate = new Date(startTime * 1000);
        startCalendar.setTime(startDate);

        Calendar endCalendar = Calendar.getInstance();
        Date endDate = new Date(endTime * 1000);
        endCalendar.setTime(endDate);
        // Example: a start and end on the same day give "今天 <start> - <end>" when that day is
        // today, or "3月5日 <start> - <end>" otherwise. Different days give "3月5日 <start> - 3月6日
        // <end>". Calendar months start at 0, hence the +1.
        boolean isSameDay = startCalendar.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH)
                && startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)
                && startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR);
        if (isSameDay) {
            Calendar todayCalendar = Calendar.getInstance();
            boolean isToday = startCalendar.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)
                    && startCalendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)
                    && startCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR);
            String prefixDay = isToday ? "今天" : ("" + (startCalendar.get(Calendar.MONTH) + 1) + "月" + startCalendar.get(Calendar.DAY_OF_MONTH) + "日");
            retTime = prefixDay + " " + DateUtil.formatHourMinute(startTime) + " - " + DateUtil.formatHourMinute(endTime);
        } else {
            retTime = "" + (startCalendar.get(Calendar.MONTH) + 1) + "月" + startCalendar.get(Calendar.DAY_OF_MONTH) + "日 " + DateUtil.formatHourMinute(startTime) + " - " + (endCalendar.get(Calendar.MONTH) + 1) + "月" + endCalendar.get(Calendar.DAY_OF_MONTH) + "日 " + DateUtil.formatHourMinute(endTime);
        }

        return retTime;
    }

    private void showOcrGuide() {
        // Waits 300 ms before showing the guide, giving the header and the button time to be laid
        // out before the guide targets them.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The preference key is per login user, so each user sees the OCR guide at most
                // once on this device.
                boolean hasGuideShown = AppPreferences.getBoolean("ocr_guide" + Utils.getLoginUserId(), false);
                if (!hasGuideShown) {
                    firstGuide = new GuideBuilder(getActivity());
                    firstGuide.setAlpha(204).setAutoDismiss(true)
                            .setTargetView(ocrContentLayout)
                            .addComponent(new OcrUndoneGuideComponent1())
                            .setOnVisibleChangeListener(new GuideBuilder.OnVisibleChangeListener() {
                                @Override
                                public void onShow(String key) {

                                }

                                @Override
                                public void onDismiss(String key) {
                                    // Dismissing the first guide, identified by its key, chains to
                                    // the second guide on the start button.
                                    if ("ocr_guide_one".equals(key)) {
                                        showSecondOcrGuide();
                                    }
                                }
                            }, "ocr_guide_one")
                            .show(getActivity());
                    // The flag is saved right after the guide is shown, so the guide counts as
                    // seen even if the page closes before the user dismisses it.
                    AppPreferences.setBoolean("ocr_guide" + Utils.getLoginUserId(), true);
                }
            }
        }, 300);
    }

    private void showSecondOcrGuide() {
        // The second guide points at the start button, which by now holds the OCR photo-submit
        // label.
        secondGuide = new GuideBuilder(getActivity());
        secondGuide.setAlpha(204).setAutoDismiss(true)
                .setTargetView(startButton)
                .addComponent(new OcrUndoneGuideComponent2())
                .show(getActivity());
    }

    /**
     * Opens a full-screen preview of one OCR image URL, on top of this page.
     */
    private void openOcrPicPreview(String url) {
        OcrPicPreviewFragment previewFragment = (OcrPicPreviewFragment)
                newFragment(getActivity(), OcrPicPreviewFragment.class);
        Bundle args = new Bundle();
        args.putString("image_path", url);
        previewFragment.setArguments(args);
        showFragment(previewFragment);
    }

    /**
     * Must be called before the start button is tapped, because openOcrPush reads the field at
     * that moment.
     */
    public void setPushListener(MainHomeworkFragment.IOCRHomeworkPushListener pushListener) {
        this.pushListener = pushListener;
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String intentAction = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        // The page closes on an explicit "action_finish" extra, or when homework, homework-state
        // (a Chinese dictation's photos handed in), exam-begin or OCR homework change actions arrive.
        boolean isFinish = TextUtils.equals(intent.getStringExtra("action_finish"), "action_finish");
        // The explicit finish extra is checked first, before the action name is looked at.
        if (isFinish) {
            finish();
        } else if (ActionUtils.ACTION_HOMEWORK_CHANGE.equals(intentAction)
                || ActionUtils.ACTION_HOMEWORK_STATE_CHANGE.equals(intentAction)
                || "com.cyvorio.rc.action_exam_begin".equals(intentAction)
                || ActionUtils.ACTION_OCR_HOMEWORK_CHANGE.equals(intentAction)) {
            //关闭页面
            finish();
        }
    }

    /**
     * True for the special exam types recognised by EnCourseUtils and for type "48". The result
     * only changes the start button label to "开始听写".
     */
    protected boolean isDictation() {
        return EnCourseUtils.isSpecialExam(homeworkInfo.questionType)
                || TextUtils.equals(homeworkInfo.questionType, "48");
    }

    protected void startHomework() {
        // Status 1 goes straight to the Chinese photo capture page. Any other status goes to the
        // listening preparation step.
        if (homeworkInfo.status == 1) {//拍照提交｜上传
            openAnswerFragment();
            return;
        }
        startPhotoHomework();
    }

    /**
     * Acts only for type "48" and returns whether it opened the preparation page. startHomework
     * ignores the returned value.
     */
    protected boolean startPhotoHomework() {
        if (TextUtils.equals(homeworkInfo.questionType, "48")) {
            Bundle b = new Bundle();
            b.putSerializable("homeworkInfo", homeworkInfo);
            b.putString("intent_homework_info_id", homeworkInfo.homeworkId);
            b.putInt("intent_homework_info_status", homeworkInfo.status);
            getUIFragmentHelper().openListenPrepare(b);
            return true;
        }
        return false;
    }

    /**
     * Uses the argument homeworkId, not homeworkInfo.homeworkId, and closes this page right after
     * opening the capture page.
     */
    protected void openAnswerFragment() {
        Bundle b = new Bundle();
        b.putSerializable("homeworkInfo", homeworkInfo);
        b.putString("intent_homework_info_id", homeworkId);
        getUIFragmentHelper().openCnShoot(b);
        finish();
    }

    /**
     * The three match codes come from the argument question type, so the title switch and the
     * onProcess URL choice agree with each other even before the server data arrives.
     */
    private boolean isNewMatch() {
        return TextUtils.equals(questionType, "2002") || TextUtils.equals(questionType, "2001") || TextUtils.equals(questionType, "2003");
    }

    //练习名称
    private boolean isTermReview() {
        // "127" and "126" are the types the header labels "期末复习" and "期中复习". For them the
        // knowledge row is titled "练习名称:".
        return TextUtils.equals("127", homeworkInfo.questionType) || TextUtils.equals("126", homeworkInfo.questionType);
    }

}
