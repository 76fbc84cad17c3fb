/*
 * Shows the result page for one finished homework: a list header with the type label, question
 * count, time, an animated correct-rate circle, the teacher comment, the rank entry and paper OCR
 * details, then grouped questions and footer ads. onCreateViewImpl reads the homework from the
 * arguments and wires the services. onViewCreatedImpl builds the adapters, header and footer, then
 * requests the result as type 2. onProcess fetches each request type, and onGet binds the result
 * and then chains the ad request (type 3). Reward dialogs may post a head-frame request (type 4),
 * and its success or failure leads to the next dialog. finish goes through checkEyeProtection,
 * which may open a protection screen before the page closes.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.audio.MusicDir;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineAdverInfoHomeworkResult;
import com.cyvorio.rc.base.bean.OnlineEnHomeworkResultInfo;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.base.bean.OnlineOcrHomeworkResultInfo;
import com.cyvorio.rc.base.bean.StudentOnlineConfigInfo;
import com.cyvorio.rc.base.bean.SwitchInfo;
import com.cyvorio.rc.base.services.eye.CheckEyeProtectionFragmentListener;
import com.cyvorio.rc.base.services.eye.EyeProtectionService;
import com.cyvorio.rc.base.services.eye.OnAttemptToHideListener;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.NetworkHelpers;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.bean.OcrDetailCheckResult;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.BebasNeueBoldTextView;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.ConstUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.eyeProtection.EyeProtectionFragment;
import com.cyvorio.rc.modules.eyeProtection.EyeProtectionHelper;
import com.cyvorio.rc.modules.homework.HWRankFragment;
import com.cyvorio.rc.modules.homework.adapter.EnDicPaperHomeworkOverviewAdapter;
import com.cyvorio.rc.modules.homework.adapter.HomeworkListAdapter;
import com.cyvorio.rc.modules.homework.dialog.HWGoldCoinDialog;
import com.cyvorio.rc.modules.homework.dialog.HWIntegralDialog;
import com.cyvorio.rc.modules.homework.dialog.HWIntegralTopDialog;
import com.cyvorio.rc.modules.homework.dialog.HWParentGiftPackageDialog;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homeworkCheck.HWOcrRankFragment;
import com.cyvorio.rc.modules.homeworkCheck.OcrPicPreviewFragment;
import com.cyvorio.rc.modules.homeworkCheck.OcrStudentDetailFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.parentreward.RewardFragment;
import com.cyvorio.rc.modules.parentreward.beans.OnlineParentPrizeInfo;
import com.cyvorio.rc.modules.parentreward.beans.RewardCardModel;
import com.cyvorio.rc.modules.publicbenefit.dialog.BenefitHeadPhotoDialog;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.EnCourseUtils;
import com.cyvorio.rc.modules.utils.PureUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.modules.video.VideoPlayerFragment;
import com.cyvorio.rc.modules.wronghk.WrongHomeworkFragment;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.ProgressCircleView;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*
    综合练习结果页面 列表
*/
public class HomeworkNewOverviewFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    /**
     * Found by id in onViewCreatedImpl rather than through the annotation, and the code tests it
     * for null before most uses. updateMathGuide and updateMathGuideText decide its visibility,
     * and a tap on it goes to onActionClickListener.
     */
    public RelativeLayout bottomMathLayout;
    /**
     * First line of the math guide. updateMathGuideText writes into it either the count of weakly
     * mastered wrong questions or the custom-practice text.
     */
    public TextView wrongHintText1;
    /**
     * The ad fields all come from the footer layout inflated in addAdOverview. onGet for type 3
     * fills slot 1 from the first ad, and fills slot 2 only when the list holds a second ad.
     */
    public RelativeLayout adverLayout1;
    public RelativeLayout adverLayout2;
    public LinearLayout adverContainer;
    public ImageView adverImage1;
    public TextView adverTitle1;
    public TextView adverSubtitle1;
    public BebasNeueBoldTextView adverCount1;
    public ImageView adverImage2;
    public TextView adverTitle2;
    public TextView adverSubtitle2;
    public BebasNeueBoldTextView adverCount2;
    /**
     * Second line of the math guide, paired with wrongHintText1. Unlike that field, it is bound
     * through the annotation.
     */
    @AttachViewId(R.id.tv_wrong_2)
    public TextView wrongHintText2;
    /**
     * Read in several handlers for "doubleActiveMode". Mode 0 means off, mode 1 always counts as a
     * hit, and mode 2 counts only when Utils.isPkAppInstalled() is true. Every use checks this
     * field for null first, so a missing service means no hit.
     */
    public OnlineConfigService configService;

    /**
     * bindHeaderViews reassigns this field and most of the other annotated header fields from the
     * inflated list header. Later code therefore writes to the header's views.
     */
    @AttachViewId(R.id.tv_hw_detail_rank)
    public TextView rankText;
    @AttachViewId(R.id.ll_my_answer_root)
    public LinearLayout myAnswerRoot;
    @AttachViewId(R.id.homework_detail_rank)
    public RelativeLayout rankLayout;

    @AttachViewId(R.id.tv_hw_comment_teacher_layout)
    public View commentTeacherLayout;
    @AttachViewId(R.id.tv_hw_comment_teacher_name)
    public TextView commentTeacherName;
    @AttachViewId(R.id.iv_hw_comment_icon)
    public ImageView commentIcon;

    /**
     * Revise bar holding the redo and ignore buttons. bindHomeworkResult shows it only when
     * needRevise is 1 and the homework is neither OCR nor type "3007". openQuestionDetail reads
     * its visibility to decide whether the detail page may show answers.
     */
    @AttachViewId(R.id.rl_bottom_view)
    public View bottomView;
    @AttachViewId(R.id.tv_hw_detail_redo)
    public TextView redoText;
    @AttachViewId(R.id.tv_hw_detail_ignore)
    public TextView ignoreText;

    @AttachViewId(R.id.rl_hw_comment_pannel)
    public RelativeLayout commentPanel;
    @AttachViewId(R.id.tv_hw_comment)
    public TextView commentText;

    @AttachViewId(R.id.tv_rank_title)
    public TextView rankTitleText;
    @AttachViewId(R.id.tv_hw_details_wrong_questions)
    public TextView wrongQuestionsText;

    /**
     * Holds the question groups. addOverviewHeader adds the header and sets the adapter, and
     * addAdOverview then appends the ad footer.
     */
    @AttachViewId(R.id.lv_homework)
    public ListView homeworkListView;

    /**
     * Passed to checkEyeProtection by finish. A false result means no protection screen was
     * opened, so the page closes through super.finish; this skips the overridden finish, which
     * would run the check again. On true the page stays open until panelSlideListener reports that
     * the protection panel has closed.
     */
    CheckEyeProtectionFragmentListener eyeProtectionListener = new CheckEyeProtectionFragmentListener() {
        @Override
        public void onCheckResult(boolean pausePlay) {
            if (!pausePlay) {
                HomeworkNewOverviewFragment.super.finish();
            }
        }
    };
    /**
     * Set only by animHandler from player status messages: state 4 makes it true, and -1, 5, 6 or
     * 7 make it false. toggleRecordPlayback, setVisibleToUser and onStopImpl read it to decide
     * whether to pause.
     */
    private boolean isAudioPlaying = false;
    /**
     * Taken from the "addIntegral" extra of a homework-change broadcast in onFriendsDataChange. It
     * stays -1 when the extra is absent.
     */
    private int addedIntegral = -1;
    /**
     * Read only while isRedo is true. The first bind after a redo marks a perfect score and clears
     * this flag, so later binds do not mark one.
     */
    private boolean isFirstDisplay = true;

    /**
     * URL of the teacher's voice comment, set in bindHomeworkResult. playStatusListener forwards
     * only events whose song has this URL, and toggleRecordPlayback does nothing while it is
     * empty.
     */
    private String audioUrl;

    //OCR
    private RecyclerView ocrRecyclerView;
    private LinearLayout ocrExpandLayout;
    private TextView ocrExpandText;
    private ImageView ocrExpandImage;
    private TextView ocrContentText;
    private TextView ocrDescText;
    /**
     * Copied from the result in bindHomeworkResult. The expand toggle reads it to decide which OCR
     * parts to reveal, and hides the grid and the description when it is null.
     */
    private OnlineHomeworkInfo.OcrInfo ocrInfo;
    /**
     * false means collapsed. Each tap on ocrExpandLayout flips it and swaps the icon and the
     * label.
     */
    private boolean isOcrExpanded = false;
    /**
     * Recreated on each bind that has OCR images. Its click callbacks take the tapped position
     * from the view's tag_second tag and preview the image URL at that position.
     */
    private HomeworkOcrOverviewAdapter ocrOverviewAdapter;

    /**
     * Set when checkEyeProtection opens the protection screen directly. attemptToHideListener
     * cancels its alarm and finishes it while it is visible.
     */
    private EyeProtectionFragment eyeProtectionFragment;

    // 1: 口算批改
    private int comeFrom;

    /**
     * Receives the homework id and right rate each time a type 2 result whose rightRate is not -1
     * is bound.
     */
    private MainHomeworkFragment.IOCRHomeworkPushListener ocrPushListener;

    /**
     * Kept after onGet so that adverClickListener can look up the link of the tapped slot.
     */
    private OnlineAdverInfoHomeworkResult adverInfo;

    /**
     * Callback fired from onDestroyViewImpl before the base class destroys the view.
     */
    public interface OnBitmapRecycledListener {
        void onBitmapRecycled();
    }

    /**
     * Package-private and not assigned in this class. When it is null, onDestroyViewImpl skips the
     * callback.
     */
    OnBitmapRecycledListener bitmapRecycledListener;

    /**
     * headerTempLayout is the general header block and paperDictationHeader is the block for paper
     * dictation. bindHomeworkResult shows one of them; paperDictationHeader is shown only for
     * question type "3006".
     */
    protected View headerTempLayout;
    protected View paperDictationHeader;
    protected RelativeLayout knowledgeLayout;
    protected TextView dictationIntegralText;
    protected TextView dictationTimeText;
    protected View dictationParentRewardEnter;
    protected View rjEntranceLayout;
    protected LinearLayout ocrContentLayout;

    /**
     * Passed as "isShowDialog" when openAnswerDetail opens the answer view.
     */
    boolean showDialogFlag = true;

    /**
     * Must be set before the type 2 result arrives, because onGet skips the notification while the
     * listener is null.
     */
    public void setOcrPushListener(MainHomeworkFragment.IOCRHomeworkPushListener listener) {
        this.ocrPushListener = listener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Switched on during creation, before the view exists. Together with panelSlideListener,
        // it lets a closed slide panel end the page.
        setSlideable(true);
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        configService = (OnlineConfigService) getSystemService("service_config");
        moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        eyeProtectionService = (EyeProtectionService) getActivity().getSystemService("com.cyvorio.eye");
        // The hide listener closes an open protection screen whenever the eye service asks to hide
        // it.
        eyeProtectionService.getObserver().addListener(attemptToHideListener);
        gradedAudioService = (AudioServiceGraded) getActivity().getSystemService("srv_bg_audio_graded");
        playerBusService = (PlayerBusService) getActivity().getSystemService("player_bus");
        // Each player status change passes through playStatusListener, which filters by audioUrl
        // and hands the state to animHandler.
        playerBusService.getStatusObserver().addListener(playStatusListener);
        ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        LogUtil.info("TAG", "HomeworkNewOverviewFragment doGetHomeworkResult() : ..  " + homeworkInfo.toString());
        isFirstResult = getArguments().getInt("firstResult", 0) == 1;
        comeFrom = getArguments().getInt("fragment_come_from", 1);
        // Inflated without a parent. The list header and footer are attached later in
        // onViewCreatedImpl.
        View v = View.inflate(getContext(), R.layout.layout_homework_new_overview, null);
        return v;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        bottomMathLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_math);
        wrongHintText1 = (TextView) view.findViewById(R.id.tv_wrong_1);

        // Picks the title. Special types show matchName, homework type 7 shows the section name,
        // and type 3001 shows a contest name chosen by question type "2001", "2002" or "2003";
        // other codes leave that title unchanged. Everything else gets the generic overview title.
        if (homeworkInfo.isSpecialType()) {
            getUIFragmentHelper().getBoxTitleBar().setTitle("" + homeworkInfo.matchName);
        } else if (homeworkInfo.homeworkType == 7) {
            getUIFragmentHelper().getBoxTitleBar().setTitle(homeworkInfo.sectionName);
        } else if (homeworkInfo.homeworkType == 3001) {
            switch (homeworkInfo.questionType) {
                case "2001":
                    getUIFragmentHelper().getBoxTitleBar().setTitle("口算比赛");
                    break;
                case "2002":
                    getUIFragmentHelper().getBoxTitleBar().setTitle("24点比赛");
                    break;
                case "2003":
                    getUIFragmentHelper().getBoxTitleBar().setTitle("数独比赛");
                    break;
                default:
                    break;
            }
        } else { // 普通练习 或者特殊练习
            getUIFragmentHelper().getBoxTitleBar().setTitle("练习概览");
        }
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.title_bar_back_blue);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));
        getUIFragmentHelper().getBoxTitleBar().setSubTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_c4cfd9));
        // Homework type 2000, which bindHomeworkResult labels as family practice, gets no
        // class-name subtitle.
        if (homeworkInfo.homeworkType != 2000) {

            getUIFragmentHelper().getBoxTitleBar().setSubTitle(homeworkInfo.className);
        }
        // Subject 2 is English, per the comments in onProcess. English stops the background audio,
        // while the other subjects start the bundled music track.
        if (homeworkInfo.subject == 2) {
            getUIFragmentHelper().stopBackgroundAudio();
        } else {
            getUIFragmentHelper().setBackgroundAudio("music/home_music_part_3.mp3", true);
        }
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));

        // These calls run in a fixed order. initAdapters creates the adapter that
        // addOverviewHeader installs, bindHeaderViews finds the views that onGet later binds into,
        // and addAdOverview adds the footer that the ad response fills. All of this happens before
        // loadData requests the result.
        initAdapters();
        View header = addOverviewHeader(view);
        bindHeaderViews(view, header);
        addAdOverview();
        // Initial type 2 request. onFriendsDataChange repeats it with action 2, and the type 2
        // branches of onProcess and onGet serve both.
        loadData(2, 1);

        // 练习概览查看
        HashMap<String, String> param = new HashMap<>();
        param.put("subjectType", homeworkInfo.subject + "");
        UMengUtils.onEvent("homework_overview_active", param);
        BoxLogUtils.logEvent("1279", param, false);
        // isHit becomes "1" under the same rule the click handlers use: mode 1, or mode 2 with the
        // PK app installed. Mode 0, or mode 2 without the app, logs "0".
        String isHit = "0";
        if (configService != null) {
            int mode = configService.getInt("doubleActiveMode", 0);
            boolean isMode1Hit = mode == 1;
            boolean isMode2Hit = mode == 2 && Utils.isPkAppInstalled();
            if (isMode1Hit || isMode2Hit) {
                isHit = "1";
            }
        }
        // 根据配置项判断是否命中，埋点
        HashMap<String, String> yingDB = new HashMap<>();
        yingDB.put("homeworkid", homeworkInfo.homeworkId);
        yingDB.put("isHit", isHit);
        BoxLogUtils.logEvent("jz0232", yingDB, true);

        //上报服务器，查看报告日志
        if (homeworkInfo.homeworkType != 7) {
            HashMap<String, String> logged = new HashMap<>();
            logged.put("source", isFirstResult ? "1" : "2");
            BoxLogUtils.logEvent("hzxx321", logged, true);
        }
    }

    // 礼包弹窗
    private void showGiftBagDialog(int stoneCount, int joinLegionParentCount, OnlineHomeworkResultInfo.GiftBagInfo giftbagInfo) {
        if (giftbagInfo == null) return;

        if (getActivity() == null) return;
        HashMap<String, String> param = new HashMap<>();
        param.put("eventid", giftbagInfo.eventId);
        BoxLogUtils.logEvent("jz0220", param, false);
        BoxLogUtils.logEvent("jz0070", param, false);
        HWParentGiftPackageDialog dialog = (HWParentGiftPackageDialog) FrameDialog.createDropDialog(getActivity(), HWParentGiftPackageDialog.class, 30);
        dialog.setOnFinishListener(integralFinishListener);
        dialog.bindGiftInfo(stoneCount, joinLegionParentCount, giftbagInfo, homeworkInfo.homeworkId, isRedo, resultInfo.rightRate);
        dialog.show(this);
    }

    /**
     * Question type "3006" uses the dictation-paper adapter and leaves overviewAdapter null.
     * English types other than "35" get the English adapter, and everything else gets the general
     * one. addOverviewHeader and setAdapterData choose between the two adapters with
     * EnCourseUtils.isPeriodEndExam instead of this string test, so both conditions must select
     * the same types.
     */
    protected void initAdapters() {
        if (homeworkInfo.questionType.equals("3006")) {
            this.dicPaperAdapter = new EnDicPaperHomeworkOverviewAdapter(this.getActivity());
        } else {
            if (!"35".equals(homeworkInfo.questionType) && homeworkInfo.subject == 2) {
                overviewAdapter = new HomeworkEnOverviewAdapter(getActivity(), homeworkInfo.questionType);
            } else {
                overviewAdapter = new HomeworkNewOverviewAdapter(getActivity());
            }
            // Gives the adapter a back reference to this fragment.
            overviewAdapter.fragment = this;
            overviewAdapter.setIconListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The default tag holds the row position, and the id_item_view tag holds the
                    // right-or-wrong marker, which is logged when present. On a double-active hit
                    // with config info available, the view-answer dialog opens instead of the
                    // detail page. Otherwise openQuestionDetail stores position minus one, so tag
                    // 3 opens question index 2.
                    int i = (Integer) v.getTag();
                    Object isRight = v.getTag(R.id.id_item_view);
                    if (isRight != null) {
                        String params = isRight.toString();
                        HashMap<String, String> param = new HashMap<>();
                        param.put("right", params);
                        BoxLogUtils.logEvent("600206", param, true);
                    }
                    if (configService != null) {
                        int mode = configService.getInt("doubleActiveMode", 0);
                        StudentOnlineConfigInfo info = (StudentOnlineConfigInfo) configService.getConfigInfo();
                        if (info != null && mode != 0) {
                            boolean isMode1Hit = mode == 1;
                            boolean isMode2Hit = mode == 2 && Utils.isPkAppInstalled();
                            if (isMode1Hit || isMode2Hit) {
                                showViewAnswerDialog(info);
                                return;
                            }
                        }
                    }
                    openQuestionDetail(i);
                }
            });
            overviewAdapter.setOcrItemClickListener(new HomeworkNewOverviewAdapter.OnOcrItemClickListener() {
                @Override
                public void onOcrItemClick(int index, ArrayList<OcrDetailCheckResult> data) {
                    // Passes the whole check-result list, the tapped index and the homework id to
                    // the OCR student detail page.
                    BoxLogUtils.logEvent("600317", null, false);
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("OCR_STUDENT_RESULT_DETAIL_LIST", data);
                    arguments.putInt("OCR_STUDENT_RESULT_DETAIL_POSITION", index);
                    arguments.putString("OCR_HOMEWORK_ID", homeworkInfo.homeworkId);
                    OcrStudentDetailFragment ocrStudentDetailFragment = (OcrStudentDetailFragment) Fragment.instantiate(getActivity(), OcrStudentDetailFragment.class.getName(), arguments);
                    showFragment(ocrStudentDetailFragment);
                }
            });
            // Only question type "1003" wires the video click. openVideoFragment expects the
            // clicked view's tag to be a String array holding the video URI first and its title
            // second.
            if ("1003".equals(homeworkInfo.questionType)) {
                overviewAdapter.setVideoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openVideoFragment(view);
                    }
                });
            }
        }
    }

    /**
     * info.doubleActive must be present. Button 0 opens the answer link and notifies the
     * parent. Each choice is logged with type "1" to tell it apart from the revision dialog.
     */
    private void showViewAnswerDialog(StudentOnlineConfigInfo info) {
        // Built before the dialog opens. The URL carries the logged-in user's token together with
        // the homework id, subject and homework type.
        final String url = OnlineServices.buildHomeworkOverviewUri(info.doubleActive.homeworkAnswerJumpUrl, homeworkInfo.homeworkId, homeworkInfo.subject, homeworkInfo.homeworkType, 0, Utils.getLoginUser().token);
        DialogUtils.createHeadImageDialog(getActivity(), R.drawable.bg_head_revision,
                getString(R.string.str_view_answer), "查看答案", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog dialog, int which) {
                if (which == 0) {
                    Utils.openLink(HomeworkNewOverviewFragment.this, url);
                    postParentNotify();
                    logHomeworkEvent("hzxx1266", "1");
                } else {
                    logHomeworkEvent("hzxx1265", "1");
                }
                dialog.dismiss();
            }
        }).show(HomeworkNewOverviewFragment.this);
        // Logged right after the dialog is shown, whatever the user picks. The revise dialog in
        // onActionClickListener uses the same three event ids with type "0".
        logHomeworkEvent("hzxx1264", "1");
    }

    public void logHomeworkEvent(String ctroId, String type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", type);
        BoxLogUtils.logEvent(ctroId, param, false);
    }


    /**
     * Shows a toast and opens nothing when the network is unavailable.
     */
    private void openVideoFragment(View clickView) {
        if (!NetworkHelpers.isNetworkAvailable(getContext())) {
            ToastUtils.showShortToast(getContext(), "网络不好，请检查网络");
        } else {
            String[] vstr = (String[]) clickView.getTag();
            Bundle args = new Bundle();
            args.putString(VideoPlayerFragment.PATH_URI_KEY, vstr[0]);
            args.putString(VideoPlayerFragment.TITLE_ARG_KEY, vstr[1]);
            VideoPlayerFragment videoPlayerFragment = (VideoPlayerFragment) BaseUIFragment.newFragment(getActivity(), VideoPlayerFragment.class);
            videoPlayerFragment.setArguments(args);
            showFragment(videoPlayerFragment);
        }
    }

    /**
     * Special exams open the dictionary-style detail page; all others open the plain detail page.
     * For period-end exams the bundle's isShowAnswer is overwritten with false. openQuestionDetail
     * writes its own value first, so this later write wins and answers stay hidden.
     */
    protected HomeworkDetailFragment newDetailFragment(Bundle bundle) {
        if (EnCourseUtils.isSpecialExam(homeworkInfo.questionType)) {
            if (EnCourseUtils.isPeriodEndExam(homeworkInfo.questionType)) {
                bundle.putBoolean("isShowAnswer", false);
            }
            return (HomeworkDetailFragment) BaseUIFragment.newFragment(getActivity(), HomeworkDicDetailFragment.class);
        } else {
            return (HomeworkDetailFragment) BaseUIFragment.newFragment(getActivity(), HomeworkDetailFragment.class);
        }
    }

    /**
     * The header is added before setAdapter. The inflated header is returned even when the list is
     * missing, so bindHeaderViews can still look up its views.
     */
    protected View addOverviewHeader(View view) {
        View header = View.inflate(getActivity(), R.layout.homework_new_detail_header, null);
        if (homeworkListView != null) {
            homeworkListView.addHeaderView(header);
            if (EnCourseUtils.isPeriodEndExam(homeworkInfo.questionType)) {
                homeworkListView.setAdapter(dicPaperAdapter);
            } else {
                homeworkListView.setAdapter(overviewAdapter);
            }
        }
        return header;
    }

    protected void bindHeaderViews(View view, View header) {
        // Views that belong to the list header are looked up on header. Time, description and OCR
        // views are looked up on the fragment root.
        startTimeText = (TextView) header.findViewById(R.id.tv_start_time);
        chartContainer = (LinearLayout) header.findViewById(com.cyvorio.chmodule.R.id.id_container);

        rankText = (TextView) header.findViewById(R.id.tv_hw_detail_rank);
        rankLayout = (RelativeLayout) header.findViewById(R.id.homework_detail_rank);
        // When pure mode covers rank lists, the rank entry starts hidden. bindHomeworkResult
        // checks the same mode again together with the server flags.
        if (PureUtils.isPureAllowed(PureUtils.Pure.HOMEWORK_RANK_LIST)) {
            rankLayout.setVisibility(View.GONE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
        }
        commentTeacherLayout = header.findViewById(R.id.tv_hw_comment_teacher_layout);
        commentTeacherName = (TextView) header.findViewById(R.id.tv_hw_comment_teacher_name);
        commentIcon = (ImageView) header.findViewById(R.id.iv_hw_comment_icon);
        commentText = (TextView) header.findViewById(R.id.tv_hw_comment);
        rankTitleText = (TextView) header.findViewById(R.id.tv_rank_title);
        commentPanel = (RelativeLayout) header.findViewById(R.id.rl_hw_comment_pannel);
        integralText = (TextView) header.findViewById(R.id.tv_hw_detail_integral);
        dictationIntegralText = (TextView) header.findViewById(R.id.dictation_tv_hw_detail_integral);

        parentRewardEnter = header.findViewById(R.id.parent_reward_enter);
        dictationParentRewardEnter = header.findViewById(R.id.dictation_parent_reward_enter);
        overtimeTag = header.findViewById(R.id.tv_homework_overtime_tag);
        myAnswerRoot = (LinearLayout) header.findViewById(R.id.ll_my_answer_root);
        // Hidden for homework type 7. bindHomeworkResult also hides it for paper dictation "3006".
        if (myAnswerRoot != null) {
            if (homeworkInfo.homeworkType == 7) {
                myAnswerRoot.setVisibility(View.GONE);
            } else {
                myAnswerRoot.setVisibility(View.VISIBLE);
            }
        }
        rjDotreadText = (TextView) header.findViewById(R.id.tv_rj_dotread);
        blankView = header.findViewById(R.id.v_blank);
        rjEntranceLayout = header.findViewById(R.id.ll_rj_entrance);
        rjCloseLayout = header.findViewById(R.id.ll_rj_close);
        headerTempLayout = header.findViewById(R.id.rl_homework_detail_header_temp2);
        paperDictationHeader = header.findViewById(R.id.rl_homework_detail_header_paper_dictation);

        // Uses onTime from the passed homework for the first paint. bindHomeworkResult repeats the
        // check with onTime from the server result.
        if (homeworkInfo.onTime == 0) {
            overtimeTag.setVisibility(View.VISIBLE);
        } else {
            overtimeTag.setVisibility(View.GONE);
        }
        undoText = (TextView) view.findViewById(R.id.tv_hw_undo);
        View progress = view.findViewById(R.id.pc_right_rate);
        if (progress instanceof ProgressCircleView) {
            rightRateCircle = (ProgressCircleView) progress;
            rightRateCircle.setVisibility(View.VISIBLE);
        }
        detailTimeText = (TextView) view.findViewById(R.id.tv_hw_detail_time);
        dictationTimeText = (TextView) view.findViewById(R.id.dictation_tv_hw_detail_time);
        descText = (TextView) view.findViewById(R.id.tv_homework_desc);
        knowledgeTitleText = (TextView) view.findViewById(R.id.tv_knowledge_title);

        sumText = (TextView) view.findViewById(R.id.tv_homework_sum);
        endTimeText = (TextView) view.findViewById(R.id.tv_homework_end_time);
        typeText = (TextView) view.findViewById(R.id.tv_homework_homework_type);
        timeText = (TextView) view.findViewById(R.id.tv_homework_time);
        teacherHeadImage = (ImageView) view.findViewById(R.id.iv_hw_comment_teacher_header);
        knowledgeLayout = (RelativeLayout) view.findViewById(R.id.rl_hw_detail_knowleage);

        // The undo label stays hidden. Redo, ignore, rank and the math guide share
        // onActionClickListener, which dispatches on view id. The comment panel gets that listener
        // later, and only when a voice comment exists.
        undoText.setVisibility(View.GONE);
        redoText.setOnClickListener(onActionClickListener);
        ignoreText.setOnClickListener(onActionClickListener);
        rankLayout.setOnClickListener(onActionClickListener);
        if (bottomMathLayout != null) {
            bottomMathLayout.setOnClickListener(onActionClickListener);
        }
        BoxLogUtils.logEvent("600203", null, true);

        // OCR 批改结果
        ocrContentLayout = (LinearLayout) view.findViewById(R.id.homework_ocr_content_layout);

        // Only OCR homework (comeFrom 1 and type "40") shows the paper check block.
        if (isOcrHomework()) {
            ocrContentLayout.setVisibility(View.VISIBLE);
        } else {
            ocrContentLayout.setVisibility(View.GONE);
        }
        ocrContentText = (TextView) view.findViewById(R.id.tv_homework_ocr_content);
        ocrDescText = (TextView) view.findViewById(R.id.tv_homework_ocr_desc);

        ocrRecyclerView = (RecyclerView) view.findViewById(R.id.rv_ocr_list);

        ocrExpandLayout = (LinearLayout) view.findViewById(R.id.ocr_expanded_layout);
        ocrExpandText = (TextView) view.findViewById(R.id.ocr_expanded_tv);
        ocrExpandImage = (ImageView) view.findViewById(R.id.ocr_expanded_img);
        // Expanding shows the content line only when groupId is above 0, the description only when
        // homeworkContent is non-empty, and the image grid only when images exist. With no ocrInfo
        // it hides the grid and the description. Collapsing shows the content line and hides the
        // other two. Example: groupId 0, text present and no images reveals the description only.
        ocrExpandLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isOcrExpanded) {
                            BoxLogUtils.logEvent("600320", null, false);
                            isOcrExpanded = true;
                            ocrExpandImage.setImageResource(R.drawable.ocr_shrink_icon);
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
                                if (ocrInfo.imgs != null && ocrInfo.imgs.size() > 0) {
                                    ocrRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    ocrRecyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                ocrRecyclerView.setVisibility(View.GONE);
                                ocrDescText.setVisibility(View.GONE);
                            }
                        } else {
                            BoxLogUtils.logEvent("600321", null, false);
                            isOcrExpanded = false;

                            ocrExpandImage.setImageResource(R.drawable.ocr_expanded_icon);
                            ocrExpandText.setText("展开");
                            ocrContentText.setVisibility(View.VISIBLE);
                            ocrRecyclerView.setVisibility(View.GONE);
                            ocrDescText.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    /**
     * Passes the image URL to the preview page under "image_path".
     */
    private void showOcrPicPreview(String url) {
        OcrPicPreviewFragment ocrPicPreviewFragment = (OcrPicPreviewFragment) newFragment(getActivity(), OcrPicPreviewFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("image_path", url);
        ocrPicPreviewFragment.setArguments(bundle);
        showFragment(ocrPicPreviewFragment);
    }

    /**
     * Reads resultInfo, so it must run after onGet has stored the type 2 result. The entrance
     * shows when hasRenjiaoInfo is true and the per-user preference, true by default, is still
     * set. Closing the entrance clears that preference for the user id, so it stays hidden on
     * later visits.
     */
    private void setupRjEntrance() {
        if (resultInfo.hasRenjiaoInfo
                && AppPreferences.getBoolean("pref_rj_dotread_guid" + BaseApp.getUserInfo().userId, true)) {
            blankView.setVisibility(View.GONE);
            rjEntranceLayout.setVisibility(View.VISIBLE);
            rjDotreadText.setText(Html.fromHtml(getString(R.string.str_rj_entrance)));

            rjEntranceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengUtils.onEvent("diandu_ad_click");
                    BoxLogUtils.logEvent("1262", null, false);
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_grade_id", resultInfo.grade);
                    bundle.putString("intent_grade_title", resultInfo.gradeName);
                    bundle.putString("intent_publisher_title", resultInfo.publishName);
                    bundle.putInt("intent_publisher_id", resultInfo.publish);
                    bundle.putBoolean("is_from_ad", true);
                    // Opens the dot-read add-book scene with the grade and publisher ids and
                    // titles from the result, flagged with is_from_ad.
                    moduleManager.showScene(HomeworkNewOverviewFragment.this, "dotread", "addBook", bundle);
                }
            });
            rjCloseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPreferences.setBoolean("pref_rj_dotread_guid" + BaseApp.getUserInfo().userId, false);
                    blankView.setVisibility(View.VISIBLE);
                    rjEntranceLayout.setVisibility(View.GONE);
                    UMengUtils.onEvent("diandu_ad_close");
                    BoxLogUtils.logEvent("1261", null, false);
                }
            });
        } else {
            blankView.setVisibility(View.VISIBLE);
            rjEntranceLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public BaseObject onProcess(int type, int action, Object... params) {
        if (type == 2) {
            if (homeworkInfo.subject == 2) {// 英语
                String url = null;
                if (homeworkInfo.questionType.equals("3006")) {
                    url = OnlineServices.getOcrEnglishAnswerUrl(homeworkInfo.homeworkId);
                } else {
                    url = OnlineServices.getEnglishAnswerListUrl(homeworkInfo.homeworkId);
                }
                return new DataAcquirer<OnlineEnHomeworkResultInfo>().get(url, new OnlineEnHomeworkResultInfo());
            } else if (isOcrHomework()) {
                // ocr批改结果
                String url = OnlineServices.getOcrDetailUrl(homeworkInfo.homeworkId);
                return new DataAcquirer<OnlineOcrHomeworkResultInfo>().get(url, new OnlineOcrHomeworkResultInfo());
            } else if (isPersonalReading()) {
                // 个性化阅读
                String url = OnlineServices.getReadingAnswerUrl(homeworkInfo.homeworkId);
                return new DataAcquirer<OnlineHomeworkResultInfo>().get(url, new OnlineHomeworkResultInfo());
            } else {
                // The math answer URL carries a mode: "2" after a redo, "1" for a first result and
                // "0" otherwise. For example, a redone subject 0, type 0 homework uses "2". The
                // final else applies the same math rule to any subject and type pair not listed
                // here.
                String url = "";
                if (homeworkInfo != null && homeworkInfo.subject == 0 && homeworkInfo.homeworkType == 0) {
                    if (isRedo) {// 重做
                        url = OnlineServices.getMathAnswerUrl(homeworkInfo.homeworkId, "2");
                    } else if (isFirstResult) {// 第一次订正
                        url = OnlineServices.getMathAnswerUrl(homeworkInfo.homeworkId, "1");
                    } else {
                        url = OnlineServices.getMathAnswerUrl(homeworkInfo.homeworkId, "0");
                    }
                } else if (homeworkInfo != null && homeworkInfo.subject == 0 && homeworkInfo.homeworkType == 3001) {
                    url = OnlineServices.getMatchNewAnswerUrl(homeworkInfo.homeworkId);
                } else if (homeworkInfo != null && homeworkInfo.subject == 1 && homeworkInfo.homeworkType == 0) { // 语文
                    url = OnlineServices.getChineseHomeworkAnswerUrl(homeworkInfo.homeworkId);
                } else if (homeworkInfo != null && homeworkInfo.subject == 2 && homeworkInfo.homeworkType == 0) {
                    url = OnlineServices.getEnglishAnswerUrl(homeworkInfo.homeworkId);
                } else if (homeworkInfo != null && homeworkInfo.subject == 2 && homeworkInfo.homeworkType == 10) {
                    url = OnlineServices.getEnglishHolidayAnswerUrl(homeworkInfo.homeworkId);
                } else if (homeworkInfo != null && homeworkInfo.subject == 10 && homeworkInfo.homeworkType == 0) {// 科学
                    url = OnlineServices.getScienceAnswerUrl(homeworkInfo.homeworkId);
                } else {
                    if (isRedo) {// 重做
                        url = OnlineServices.getMathAnswerUrl(homeworkInfo.homeworkId, "2");
                    } else if (isFirstResult) {// 第一次订正
                        url = OnlineServices.getMathAnswerUrl(homeworkInfo.homeworkId, "1");
                    } else {
                        url = OnlineServices.getMathAnswerUrl(homeworkInfo.homeworkId, "0");
                    }
                }
                // Homework type 2000 replaces whichever URL was chosen above with the parent
                // homework URL.
                if (homeworkInfo != null && homeworkInfo.homeworkType == 2000) {
                    url = OnlineServices.getParentHomeworkAnswerUrl(homeworkInfo.homeworkId);
                }
                return new DataAcquirer<OnlineHomeworkResultInfo>().get(url, new OnlineHomeworkResultInfo());
            }
        } else if (type == 3) {
            String url = OnlineServices.getAdHomeworkResultUrl();
            return new DataAcquirer<OnlineAdverInfoHomeworkResult>().get(url, new OnlineAdverInfoHomeworkResult());
        } else if (type == 4) {

            String url = OnlineServices.useHeadFrameUrl();

            ArrayList<KeyValuePair> pairs = new ArrayList<>();
            pairs.add(new KeyValuePair("type", (String) params[0]));

            return new DataAcquirer<BaseObject>().post(url, pairs, new BaseObject());
        }
        return null;
    }

    @Override
    public void onGet(int type, int action, BaseObject result,
                      Object... params) {
        super.onGet(type, action, result, params);

        if (type == 2) {
            resultInfo = (OnlineHomeworkResultInfo) result;
            if (result != null) {
                //有实际内容
                if (resultInfo.rightRate != -1) {
                    bindHomeworkResult(resultInfo);
                    // Copies the rate into homeworkInfo before notifying, so ocrPushListener
                    // receives the new value.
                    homeworkInfo.rightRate = resultInfo.rightRate;
                    if (ocrPushListener != null) {
                        ocrPushListener.onOcrPushed(homeworkInfo.homeworkId, homeworkInfo.rightRate);
                    }

                } else if (!isRedo) {
                    // 重做时不显示给家长发奖励弹窗
                    if (!PureUtils.isPureAllowed(PureUtils.Pure.PARENT_AWARD_GUIDE)) {
                        showGiftBagDialog(0, 0, resultInfo.giftBagInfo);
                    }
                }
            }

            if (!isHoliday()) {
                // Ads are requested only after the result has arrived.
                loadData(3, 2);
            }
            setupRjEntrance();
        } else if (type == 3) {
            adverInfo = (OnlineAdverInfoHomeworkResult) result;
            // Slot 1 needs at least one ad, and slot 2 needs a second. Each filled slot logs
            // "adxszy" with event "2" and its adId. The same map is reused for slot 2 with only
            // adId replaced, whereas adverClickListener logs event "1".
            if (adverInfo != null && adverInfo.adList != null && adverInfo.adList.size() > 0) {
                adverContainer.setVisibility(View.VISIBLE);
                adverLayout1.setVisibility(View.VISIBLE);
                // Both slots load their images with 10dp rounded corners and no placeholder.
                ImageFetcher.getInstance().loadImage(adverInfo.adList.get(0).imageUrl, new RoundedBitmapDisplayer(adverImage1, UIUtils.dip2px(10.0F)), 0);
                adverTitle1.setText(adverInfo.adList.get(0).title);
                adverSubtitle1.setText(adverInfo.adList.get(0).subTitle);
                adverCount1.setText("" + adverInfo.adList.get(0).count);
                adverLayout1.setOnClickListener(adverClickListener);

                HashMap<String, String> params1 = new HashMap<>();
                params1.put("event", "2");
                params1.put("adId", "" + adverInfo.adList.get(0).adId);
                BoxLogUtils.logEvent("adxszy", params1, false);

                if (adverInfo.adList.size() > 1) {
                    adverLayout2.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().loadImage(adverInfo.adList.get(1).imageUrl, new RoundedBitmapDisplayer(adverImage2, UIUtils.dip2px(10.0F)), 0);
                    adverTitle2.setText(adverInfo.adList.get(1).title);
                    adverSubtitle2.setText(adverInfo.adList.get(1).subTitle);
                    adverCount2.setText("" + adverInfo.adList.get(1).count);
                    adverLayout2.setOnClickListener(adverClickListener);
                    params1.put("adId", "" + adverInfo.adList.get(1).adId);
                    BoxLogUtils.logEvent("adxszy", params1, false);
                }
            }
        } else if (type == 4) {
            // params[1] to params[3] are passed only by the call from the gift-bag branch of
            // bindHomeworkResult. The other type 4 loads pass just the frame and are made only
            // when giftBagInfo is null, so they reach the else branch. There a positive
            // addIntegral shows the integral dialog and a negative one, such as -5, shows the
            // gold-coin dialog. An addIntegral of 0, or upperLimit, shows nothing.
            if (resultInfo == null) return;
            if (resultInfo.giftBagInfo != null) {
                if (!PureUtils.isPureAllowed(PureUtils.Pure.PARENT_AWARD_GUIDE)) {
                    showGiftBagDialog(((Integer) params[1]).intValue(), ((Integer) params[2]).intValue(), (OnlineHomeworkResultInfo.GiftBagInfo) params[3]);
                }
            } else {
                if (!resultInfo.upperLimit) {
                    if (resultInfo.addIntegral > 0) {
                        showIntegralDialog(resultInfo);
                    } else if (resultInfo.addIntegral != 0) {
                        showGoldCoinDialog(resultInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onFail(int type, int action, final BaseObject result,
                       Object... rawData) {
        super.onFail(type, action, result, rawData);
        if (type == 4) {
            if (resultInfo == null) return;
            if (resultInfo.giftBagInfo != null) {
                if (!PureUtils.isPureAllowed(PureUtils.Pure.PARENT_AWARD_GUIDE)) {
                    showGiftBagDialog(((Integer) rawData[1]).intValue(), ((Integer) rawData[2]).intValue(), (OnlineHomeworkResultInfo.GiftBagInfo) rawData[3]);
                }
            } else {
                if (!resultInfo.upperLimit) {
                    if (resultInfo.addIntegral > 0) {
                        showIntegralDialog(resultInfo);
                    } else if (resultInfo.addIntegral != 0) {
                        showGoldCoinDialog(resultInfo);
                    }
                }
            }
        }
    }

    /**
     * Inflates the footer and caches its views. The layout sets their initial visibility, and
     * onGet type 3 makes the container and the filled slots visible.
     */
    protected void addAdOverview() {
        View view = View.inflate(getContext(), R.layout.layout_overview_ad, null);
        adverLayout1 = (RelativeLayout) view.findViewById(R.id.adver_layout1);
        adverLayout2 = (RelativeLayout) view.findViewById(R.id.adver_layout2);
        adverContainer = (LinearLayout) view.findViewById(R.id.advertising_layout);
        adverImage1 = (ImageView) view.findViewById(R.id.adver_img1);
        adverTitle1 = (TextView) view.findViewById(R.id.adver_title1);
        adverSubtitle1 = (TextView) view.findViewById(R.id.adver_subtitle1);
        adverCount1 = (BebasNeueBoldTextView) view.findViewById(R.id.adver_count1);
        adverImage2 = (ImageView) view.findViewById(R.id.adver_img2);
        adverTitle2 = (TextView) view.findViewById(R.id.adver_title2);
        adverSubtitle2 = (TextView) view.findViewById(R.id.adver_subtitle2);
        adverCount2 = (BebasNeueBoldTextView) view.findViewById(R.id.adver_count2);
        homeworkListView.addFooterView(view);
    }

    /**
     * Does nothing without a voice URL. If audio is playing it pauses; otherwise it plays the URL
     * with a local file in the music directory named after the URL's MD5 plus ".mp3".
     * isAudioPlaying is not changed here; animHandler changes it once the player reports a status
     * for this URL. Player exceptions are only printed.
     */
    private void toggleRecordPlayback() {
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }

        if (isAudioPlaying) {
            try {
                playerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                UMengUtils.onEvent("b_homework_details_record_play");
                File f = new File(MusicDir.getMusicDir(), MD5Util.getMD5(audioUrl) + ".mp3");
                playerBusService.play(new Song(true, audioUrl, f.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds a type 2 result into the header, list and dialogs. It reads both the parameter and the
     * resultInfo field, which are the same object when called from onGet. The steps run in order:
     * rank and time visibility, type label, count and duration, OCR block, time texts, revise bar,
     * teacher comment, rank, integral and reward entry, first-result dialogs, then list data and
     * the perfect-score flag.
     */
    protected void bindHomeworkResult(final OnlineHomeworkResultInfo result) {
        // 家庭练习不显示排名
        if (homeworkInfo != null && homeworkInfo.homeworkType == 2000) {
            rankLayout.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
            if (commentTeacherLayout != null) {
                commentTeacherLayout.setVisibility(View.GONE);
            }
        } else {
            // The showRankFlag test runs second, so it alone decides the final visibility. For
            // example, showHomeworkRank 1 with showRankFlag false ends hidden.
            if (result.showHomeworkRank == 1 && !PureUtils.isPureAllowed(PureUtils.Pure.HOMEWORK_RANK_LIST)) {
                rankLayout.setVisibility(View.VISIBLE);
            } else {
                rankLayout.setVisibility(View.GONE);
            }
            if (result.showRankFlag && !PureUtils.isPureAllowed(PureUtils.Pure.HOMEWORK_RANK_LIST)) {
                rankLayout.setVisibility(View.VISIBLE);
            } else {
                rankLayout.setVisibility(View.GONE);
            }
            endTimeText.setVisibility(View.VISIBLE);
            if (commentTeacherLayout != null) {
                commentTeacherLayout.setVisibility(View.VISIBLE);
            }
        }
        if (result.onTime == 0) {
            overtimeTag.setVisibility(View.VISIBLE);
        } else {
            overtimeTag.setVisibility(View.GONE);
        }

        // Special types use the oral-arithmetic contest label and hide the knowledge row. The
        // chart is pushed down 150dp when a start time exists and 120dp otherwise.
        if (homeworkInfo.isSpecialType()) {
            typeText.setText("口算比赛");
            typeText.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            typeText.setBackgroundResource(cn.cyvorio.scanthing.R.drawable.bg_hw_list_normal_item_match);

            knowledgeLayout.setVisibility(View.GONE);

            if (resultInfo.startTime > 0) {
                startTimeText.setVisibility(View.VISIBLE);
                startTimeText.setText(DateUtil.formatDate(resultInfo.startTime + "", "MM/dd HH:mm") + "(作答)");
                ((RelativeLayout.LayoutParams) chartContainer.getLayoutParams()).topMargin = UIUtils.dip2px(150.0F);
            } else {
                startTimeText.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) chartContainer.getLayoutParams()).topMargin = UIUtils.dip2px(120.0F);
            }
            rankTitleText.setText("速算排名");

        } else {
            LogUtil.info("TAG", "HomeworkNewOverviewFragment doGetHomeworkResult() : ..  " + homeworkInfo.questionType);
            LogUtil.info("TAG", "HomeworkNewOverviewFragment doGetHomeworkResult() : ..  " + homeworkInfo.toString());
            rankTitleText.setText("练习排名");
            knowledgeLayout.setVisibility(View.VISIBLE);
            typeText.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            // Background colour by subject: 0 math, 1 Chinese, 2 English and 10 science, as in the
            // onProcess comments. Other subject codes keep the layout's background.
            switch (homeworkInfo.subject) {
                case 0:
                    typeText.setBackgroundResource(R.drawable.bg_hw_list_normal_item_math);
                    break;
                case 1:
                    typeText.setBackgroundResource(R.drawable.bg_hw_list_normal_item_cn);
                    break;
                case 2:
                    typeText.setBackgroundResource(R.drawable.bg_hw_list_normal_item_eng);
                    break;
                case 10:
                    typeText.setBackgroundResource(R.drawable.bg_hw_list_normal_item_sci);
                    break;
                default:
                    break;
            }
            // The first match wins, so order matters: homework type 2000 beats any question type,
            // and the OCR check comes before "1". Some codes depend on the subject; for example,
            // "14" shows the in-class practice label for English and the selected-practice label
            // otherwise. applyPracticeLabel runs after the chain on the same view, so any label it
            // writes replaces the chain's.
            String questionType = homeworkInfo.questionType;
            if (homeworkInfo != null && homeworkInfo.homeworkType == 2000) {
                typeText.setText("家庭练习");
            } else if ("2002".equals(questionType)) {
                typeText.setText("24点比赛");
            } else if ("2001".equals(questionType)) {
                typeText.setText("口算比赛");
            } else if ("2003".equals(questionType)) {
                typeText.setText("数独比赛");
            } else if ("0".equals(questionType)) {
                typeText.setText("口算练习");
            } else if (isOcrHomework()) {
                typeText.setText("纸质口算");
            } else if ("1".equals(questionType)) {
                typeText.setText("基础训练");
            } else if ("01".equals(questionType) || "24".equals(questionType)) {
                typeText.setText(homeworkInfo.subject == 2 ? "课后巩固" : "综合训练");
            } else if ("30".equals(questionType)) {
                typeText.setText(homeworkInfo.subject == 0 ? "单元复习" : "复习巩固");
            } else if ("10".equals(questionType)) {
                typeText.setText("字词练习");
            } else if ("11".equals(questionType)) {
                typeText.setText("拼音");
            } else if ("20".equals(questionType)) {
                typeText.setText("词汇");
            } else if ("21".equals(questionType)) {
                typeText.setText("听说练习");
            } else if ("22".equals(questionType)) {
                typeText.setText("句型");
            } else if ("23".equals(questionType)) {
                typeText.setText("朗读背诵");
            } else if ("31".equals(questionType)) {
                typeText.setText("专题训练");
            } else if ("33".equals(questionType)) {
                typeText.setText("专题训练");
            } else if ("32".equals(questionType)) {
                typeText.setText("诗词练习");
            } else if ("3".equals(questionType)) {
                typeText.setText("分步解题");
            } else if ("13".equals(questionType)) {
                typeText.setText("日常练习");
            } else if ("99".equals(questionType)) {
                typeText.setText("个性化题目");
            } else if ("35".equals(questionType)) {
                typeText.setText("课前预习");
            } else if ("36".equals(questionType)) {
                typeText.setText("听说");
            } else if ("37".equals(questionType)) {
                typeText.setText("强化训练");
            } else if ("14".equals(questionType)) {
                typeText.setText(homeworkInfo.subject == 2 ? "随堂练" : "精选练习");
            } else if (TextUtils.equals("28", questionType)) {
                typeText.setText("单词跟读");
            } else if (TextUtils.equals("29", questionType)) {
                typeText.setText("全文跟读");
            } else if ("39".equals(questionType)) {
                typeText.setText("课后习题");
            } else if (TextUtils.equals("40", questionType)) {
                typeText.setText("选择题");
            } else if (TextUtils.equals("41", questionType)) {
                typeText.setText("判断题");
            } else if (TextUtils.equals("306", questionType)) {
                typeText.setText("期中复习");
            } else if (TextUtils.equals("307", questionType)) {
                typeText.setText("期末复习");
            } else if (TextUtils.equals("305", questionType)) {
                typeText.setText("单元小测");
            } else if (TextUtils.equals("42", questionType)) {
                typeText.setText("专项训练");
            } else if (TextUtils.equals("43", questionType)) {
                typeText.setText("综合练习");
            } else if (TextUtils.equals("18", questionType)) {
                typeText.setText("视频精练");
            } else if (TextUtils.equals("34", questionType)) {
                typeText.setText("猜字谜");
            } else if ("38".equals(questionType)) {
                typeText.setText("情景对话");
            } else if (TextUtils.equals("5", questionType)) {
                typeText.setText("智能练习");
            } else if (TextUtils.equals("43", questionType)) {
                typeText.setText("古诗词");
            } else if (TextUtils.equals("50", questionType)) {
                typeText.setText("口算练习");
            } else if (TextUtils.equals("47", questionType)) {
                typeText.setText("趣味配音");
            } else if (TextUtils.equals("1000", questionType) || TextUtils.equals("1008", questionType)) {
                typeText.setText("精选古诗");
            } else if (TextUtils.equals("49", questionType)) {
                typeText.setText("自由组题");
            } else if (TextUtils.equals("1002", questionType)) {
                typeText.setText("班级阅读");
            } else if (TextUtils.equals("1001", questionType)) {
                typeText.setText("个性阅读");
            } else if (TextUtils.equals("1055", questionType)) {
                typeText.setText("能力调研");
            } else if (TextUtils.equals("3006", questionType)) {
                typeText.setText("纸质听写");
            } else if (TextUtils.equals("3005", questionType)) {
                typeText.setText("在线听写");
            } else if (TextUtils.equals("3002", questionType)) {
                typeText.setText("单元检测");
            } else if (TextUtils.equals("3003", questionType)) {
                typeText.setText("期中检测");
            } else if (TextUtils.equals("3004", questionType)) {
                typeText.setText("期末检测");
            } else if (TextUtils.equals("48", questionType)) {
                typeText.setText("听写");
            } else if (!TextUtils.equals("1003", questionType)) {
                if (TextUtils.equals("1003", questionType)) {
                    typeText.setText("文学园地");
                } else if (TextUtils.equals("3007", questionType)) {
                    typeText.setText("单词英雄");
                } else if (TextUtils.equals("127", questionType)) {
                    typeText.setText("期末复习");
                } else if (TextUtils.equals("126", questionType)) {
                    typeText.setText("期中复习");
                } else if (TextUtils.equals("1006", questionType) || TextUtils.equals("64", questionType)) {
                    typeText.setText("假期练习");
                } else if (TextUtils.equals("1281", questionType)) {
                    typeText.setText("期初检测");
                } else if (TextUtils.equals("1282", questionType)) {
                    typeText.setText("课时练习");
                } else if (TextUtils.equals("1283", questionType)) {
                    typeText.setText("期中检测");
                } else if (TextUtils.equals("1284", questionType)) {
                    typeText.setText("期末检测");
                } else if (TextUtils.equals("3009", questionType)) {
                    typeText.setText("纸质听写");
                } else if (homeworkInfo.subject == 2) {
                    typeText.setText("课后巩固");
                } else {
                    typeText.setText("综合训练");
                }
            }

            HomeworkListAdapter.applyPracticeLabel(homeworkInfo.subject, homeworkInfo.questionType, typeText);
        }

        // Count unit: OCR homework shows an empty count, and reading types "1001", "1002" and
        // "1003" count articles. "1000" and "1008" count poems, and all other types count
        // questions; for example, questionNum 12 shows "12道".
        if (isOcrHomework()) {
            sumText.setVisibility(View.VISIBLE);
            sumText.setText("");
        } else if (!"1002".equals(homeworkInfo.questionType) && !"1001".equals(homeworkInfo.questionType) && !"1003".equals(homeworkInfo.questionType)) {
            sumText.setVisibility(View.VISIBLE);
            sumText.setText(result.questionNum + "道");
            if (TextUtils.equals("1000", homeworkInfo.questionType) || TextUtils.equals("1008", homeworkInfo.questionType)) {
                sumText.setText(result.articleNum + "首");
            }
        } else {
            sumText.setVisibility(View.VISIBLE);
            sumText.setText(result.articleNum + "篇");
        }
        detailTimeText.setText(DateUtil.formatDuration(result.spendTime));

        // 动画显示正确率
        animateProgress(result);


        // The OCR layout hides the time, description and knowledge title. The image grid starts
        // hidden, and the toggle is reset to its collapsed icon and text.
        if (isOcrHomework()) {

            detailTimeText.setVisibility(View.GONE);

            descText.setVisibility(View.GONE);
            knowledgeTitleText.setVisibility(View.GONE);
            ocrContentLayout.setVisibility(View.VISIBLE);
            ocrRecyclerView.setVisibility(View.GONE);

            ocrExpandImage.setImageResource(R.drawable.ocr_expanded_icon);
            ocrExpandText.setText("展开");

            if (result != null && result.ocrInfo != null) {
                ocrInfo = result.ocrInfo;

                // With groupId above 0, the content line names the book and pages: groupName "X"
                // with pages 3 and 5 gives "《X》第3、5页", and no pages gives just "《X》". The
                // description text is set but stays hidden until expanded.
                if (ocrInfo.groupId > 0) {
                    if (ocrInfo.pages != null && ocrInfo.pages.size() > 0) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("《" + ocrInfo.groupName + "》第");
                        int size = ocrInfo.pages.size();

                        for (int i = 0; i < size; i++) {
                            sb.append(ocrInfo.pages.get(i));
                            if (i != size - 1) {
                                sb.append("、");
                            }
                        }
                        sb.append("页");

                        ocrContentText.setText(sb.toString());

                    } else {
                        ocrContentText.setText("《" + ocrInfo.groupName + "》");
                    }

                    ocrDescText.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(ocrInfo.homeworkContent)) {
                        ocrDescText.setText(ocrInfo.homeworkContent);
                    }

                    if (ocrInfo.imgs != null && ocrInfo.imgs.size() > 0) {
                        // Three-column vertical grid; tapping an image previews the URL at that
                        // position.
                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
                        ocrRecyclerView.setLayoutManager(layoutManager);
                        ocrOverviewAdapter = new HomeworkOcrOverviewAdapter(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int index = (Integer) view.getTag(R.id.tag_second);
                                showOcrPicPreview((String) ocrOverviewAdapter.getItem(index));
                            }
                        });

                        ocrRecyclerView.setAdapter(ocrOverviewAdapter);
                        ocrOverviewAdapter.setItems(ocrInfo.imgs);
                    }

                    // The toggle is hidden when there is no text and no usable first image,
                    // because expanding would reveal nothing new.
                    if (TextUtils.isEmpty(ocrInfo.homeworkContent)
                            && (ocrInfo.imgs == null || ocrInfo.imgs.size() == 0 || TextUtils.isEmpty(ocrInfo.imgs.get(0)))) {
                        ocrExpandLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Without a group, the whole block is hidden when there is neither text nor an
                    // image. The content line shows the text, or an image count when the text is
                    // empty; 4 images and no text give "包含4张图片".
                    if (TextUtils.isEmpty(ocrInfo.homeworkContent)
                            && (ocrInfo.imgs == null || ocrInfo.imgs.size() == 0)) {
                        ocrContentLayout.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(ocrInfo.homeworkContent)) {
                        ocrContentText.setText("包含" + (ocrInfo.imgs == null ? 0 : ocrInfo.imgs.size()) + "张图片");
                    } else {
                        ocrContentText.setText(ocrInfo.homeworkContent);
                    }


                    // With images, the description shows the text and the grid is filled with the
                    // image URLs.
                    if (ocrInfo.imgs != null && ocrInfo.imgs.size() != 0) {
                        ocrDescText.setVisibility(View.VISIBLE);
                        ocrDescText.setText(ocrInfo.homeworkContent);

                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
                        ocrRecyclerView.setLayoutManager(layoutManager);
                        ocrOverviewAdapter = new HomeworkOcrOverviewAdapter(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int index = (Integer) view.getTag(R.id.tag_second);
                                showOcrPicPreview((String) ocrOverviewAdapter.getItem(index));
                            }
                        });

                        ocrRecyclerView.setAdapter(ocrOverviewAdapter);
                        ocrOverviewAdapter.setItems(ocrInfo.imgs);

                    } else {
                        // Without images, the rendered text decides the layout. One line or less
                        // shows the short content line and hides the description and toggle;
                        // longer text shows the description with the toggle. The listener removes
                        // itself first so it runs once. It returns false to cancel the current
                        // frame, so the next frame draws the new visibility.
                        ocrDescText.setVisibility(View.VISIBLE);
                        ocrDescText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                ocrDescText.getViewTreeObserver().removeOnPreDrawListener(this);
                                if (ocrDescText.getLineCount() <= 1) {
                                    ocrContentText.setVisibility(View.VISIBLE);
                                    ocrDescText.setVisibility(View.GONE);
                                    ocrExpandLayout.setVisibility(View.GONE);
                                } else {
                                    ocrContentText.setVisibility(View.GONE);
                                    ocrDescText.setVisibility(View.VISIBLE);
                                    ocrExpandLayout.setVisibility(View.VISIBLE);
                                }


                                return false;
                            }
                        });

                        // Set after the listener is registered, so the pre-draw pass measures this
                        // text.
                        ocrDescText.setText(ocrInfo.homeworkContent);

                    }


                }
            }


        } else if (homeworkInfo.homeworkType == 3001) {
            knowledgeLayout.setVisibility(View.GONE);
        } else {
            // Subject 1 uses the range title, and types "126" and "127" use the name title, which
            // wins when both apply. The description shows the section name.
            if (homeworkInfo.subject == 1) {
                knowledgeTitleText.setText("练习范围:");
            }
            if (isWrongCategory()) {
                knowledgeTitleText.setText("练习名称:");
            }
            descText.setText(homeworkInfo.sectionName);
        }

        // One-shot check before drawing: text that wraps keeps two lines, otherwise one. Returning
        // false skips the frame drawn with the old line limit.
        descText.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (descText.getLineCount() > 1) {
                            descText.setMaxLines(2);
                        } else {
                            descText.setMaxLines(1);
                        }
                        descText.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                }
        );

        // Homework type 2 shows the contest time span and the answer limit in minutes: matchTime
        // 300 shows "5分钟", and 0 shows the unknown text. Other types show relative publish and due
        // times. An endTime of -1 on homeworkInfo means no deadline; otherwise the due time comes
        // from the result, and overTimeFlag 1 appends the closed marker.
        if (homeworkInfo.homeworkType == 2) {
            timeText.setText("比赛时段："
                    + formatTimeRange(homeworkInfo.pubTime, homeworkInfo.endTime));
            String time = "未知";
            if (homeworkInfo.matchTime > 0) {
                time = (homeworkInfo.matchTime / 60) + "分钟";
            }
            endTimeText.setText("答题限时：" + time);
        } else {
            timeText.setText(DateUtil.formatRelativeDate(homeworkInfo.pubTime,
                    System.currentTimeMillis() / 1000) + " 布置");
            String endTimeStr;
            if (homeworkInfo.endTime == -1) {
                endTimeStr = "不限时间";
            } else {
                endTimeStr = DateUtil.formatRelativeDate(result.endTime,
                        System.currentTimeMillis() / 1000) + " 截止";
                if (homeworkInfo.overTimeFlag == 1) {
                    endTimeStr += "(已截止)";
                }
            }
            endTimeText.setText(endTimeStr);
        }

        // isHideBottomBar still holds the value from the previous bind at this point. It is
        // recomputed from the result's question type further down and checked again there.
        if (isHideBottomBar) {
            bottomView.setVisibility(View.GONE);
        }

        // OCR and "3007" have no revise bar. Otherwise the hint shows the wrong count until
        // redoTimes becomes non-zero; 10 questions with 7 right give "3 道错题可订正". After that it
        // shows a parent-supervision hint. needRevise 1 shows the bar; any other value hides it
        // and lets updateMathGuide show the math guide.
        if (isOcrHomework()) {
            bottomView.setVisibility(View.GONE);
        } else if (TextUtils.equals("3007", homeworkInfo.questionType)) {
            bottomView.setVisibility(View.GONE);
        } else {
            if (resultInfo.redoTimes == 0) {
                SpannableString str = new SpannableString((result.questionNum - result.rightQuestionNum)
                        + " 道错题可订正");
                wrongQuestionsText.setText(str);
            } else {
                wrongQuestionsText.setText("爸妈监督更有效");
            }
            if (result.needRevise == 1) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);

                hideBottomView();

                updateMathGuide();

            }
        }

        // A voice comment exists when voiceUrl is non-empty and not "0". voiceDuration must parse
        // as an integer. The bubble width grows with length: up to 10 s is 60dp, up to 60 s is
        // seconds/60 × 200 with a 60dp floor, and longer is 200dp.
        if (!TextUtils.isEmpty(result.voiceUrl)
                && !"0".equals(result.voiceUrl)) {
            commentIcon.setVisibility(View.VISIBLE);
            commentIcon.setImageResource(R.drawable.comment_three_icon);

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) commentText.getLayoutParams();
            int seconds = Integer.parseInt(result.voiceDuration);
            if (seconds <= 10) {
                p.width = UIUtils.dip2px(60.0F);
            } else if (seconds <= 60) {
                // The 1.0 factor forces floating-point division. 30 s gives 100dp, and 15 s gives
                // 50, which is raised to 60dp.
                float width = (float) (seconds * 1.0 / 60.0 * 200.0);
                p.width = UIUtils.dip2px(width > 60.0F ? width : 60.0F);
            } else {
                p.width = UIUtils.dip2px(200.0F);
            }
            commentText.setLayoutParams(p);
            commentText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            commentText.setText(result.voiceDuration + "\"");
            commentPanel.setOnClickListener(onActionClickListener);
            audioUrl = result.voiceUrl;
        } else {
            // Without voice, the text comes from the truncated rate with bands at 100, 90, 70, 60
            // and 0. A rate of 89.9 becomes 89 and gets the 70-band text, and a negative rate
            // leaves the text empty. The panel click is cleared so a tap cannot start playback.
            String text = "";
            int score = (int) result.rightRate;
            if (score == 100) {
                text = "满分，你真棒！";
            } else if (score >= 90) {
                text = "表现十分出色！";
            } else if (score >= 70) {
                text = "相信你会更优秀!";
            } else if (score >= 60) {
                text = "加油，再接再厉！";
            } else if (score >= 0) {
                text = "别气馁，一定会更好！";
            }

            commentIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) commentText.getLayoutParams();
            p.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            commentText.setLayoutParams(p);
            commentText.setGravity(Gravity.CENTER);
            commentText.setText(text);
            commentPanel.setOnClickListener(null);
        }
        // OCR homework shows personalData.rankNo and leaves the text unchanged when personalData
        // is null. Other types show result.rank.
        if (isOcrHomework()) {
            if (result.personalData != null) {
                rankText.setText("第" + result.personalData.rankNo + "名");
            }
        } else {
            rankText.setText("第" + result.rank + "名");
        }

        commentTeacherName.setText(result.teacherName + "老师评语");
        // The head photo loads only when a URL is present, with the default teacher head as
        // placeholder.
        if (!TextUtils.isEmpty(result.voiceHeadPhoto)) {
            LogUtil.debug("mVoiceTeacher", result.voiceHeadPhoto);
            ImageFetcher.getInstance().loadImage(result.voiceHeadPhoto, new RoundDisplayer(teacherHeadImage), R.drawable.ic_default_teacher_head);
        }

        // Paper dictation "3006" swaps in its own header and shows "+addIntegral" even for 0. It
        // also hides the dot-read entrance and the answer row. The reward click reads the stored
        // card JSON and clears the key first, so a card opens once; with no stored card, the
        // reward page opens with null.
        if (TextUtils.equals(homeworkInfo.questionType, "3006")) {
            headerTempLayout.setVisibility(View.GONE);
            paperDictationHeader.setVisibility(View.VISIBLE);
            dictationIntegralText.setVisibility(View.VISIBLE);
            dictationIntegralText.setText("+" + result.addIntegral);
            dictationTimeText.setText(DateUtil.formatDuration(result.spendTime));
            rjEntranceLayout.setVisibility(View.GONE);
            myAnswerRoot.setVisibility(View.GONE);
            dictationParentRewardEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String rewardCardJson = AppPreferences.getString("bundle.key.new.card");
                    RewardCardModel rewardCardModel = null;
                    if (!TextUtils.isEmpty(rewardCardJson)) {
                        // 需要先清除旧卡片数据
                        AppPreferences.setString("bundle.key.new.card", "");
                        rewardCardModel = new GsonBuilder().create().fromJson(rewardCardJson, RewardCardModel.class);
                    }
                    RewardFragment.startRewardFragment(HomeworkNewOverviewFragment.this, rewardCardModel);
                    UMengUtils.onEvent("b_student_homework_results_popup_parental_rewards_click");
                }
            });
        } else {
            headerTempLayout.setVisibility(View.VISIBLE);
            if (paperDictationHeader != null) {
                paperDictationHeader.setVisibility(View.GONE);
            }

            // Unit and period exams hide the revise bar, which the check below applies.
            isHideBottomBar = EnCourseUtils.isUnitOrPeriodExam(result.questionType);
            // The reward entry can appear only with a positive integral. It is set visible when
            // pure mode allows the guide, OnlineParentPrizeInfo.isShow holds and the homework is
            // not special; the studentParentAward switch then chooses between visible and gone.
            // Otherwise it is INVISIBLE, which keeps its space. With no integral, both views are
            // gone.
            if (result.addIntegral > 0) {
                integralText.setVisibility(View.VISIBLE);
                integralText.setText("+" + result.addIntegral);
                if (!PureUtils.isPureAllowed(PureUtils.Pure.PARENT_AWARD_GUIDE)
                        && OnlineParentPrizeInfo.isShow
                        && !homeworkInfo.isSpecialType()) {
                    parentRewardEnter.setVisibility(View.VISIBLE);
                    if (SwitchInfo.getInstance().studentParentAward) {
                        parentRewardEnter.setVisibility(View.VISIBLE);
                    } else {
                        parentRewardEnter.setVisibility(View.GONE);
                    }
                } else {
                    parentRewardEnter.setVisibility(View.INVISIBLE);
                }
            } else {
                parentRewardEnter.setVisibility(View.GONE);
                integralText.setVisibility(View.GONE);
            }
            if (isHideBottomBar) {
                bottomView.setVisibility(View.GONE);
            }


            parentRewardEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String rewardCardJson = AppPreferences.getString("bundle.key.new.card");
                    RewardCardModel rewardCardModel = null;
                    if (!TextUtils.isEmpty(rewardCardJson)) {
                        // 需要先清除旧卡片数据
                        AppPreferences.setString("bundle.key.new.card", "");
                        rewardCardModel = new GsonBuilder().create().fromJson(rewardCardJson, RewardCardModel.class);
                    }
                    RewardFragment.startRewardFragment(HomeworkNewOverviewFragment.this, rewardCardModel);
                    UMengUtils.onEvent("b_student_homework_results_popup_parental_rewards_click");
                    BoxLogUtils.logEvent("jz0101", null, true);
                }
            });
        }

        // Runs only for a first result. dialogKey joins the year, zero-based month and day with
        // the user id, so the top-limit dialog appears at most once per user per day.
        if (isFirstResult) {
            Calendar calendar = Calendar.getInstance();
            String dialogKey = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH)
                    + "-" + calendar.get(Calendar.DAY_OF_MONTH) + Utils.getLoginUserId();
            if (!isRedo) {
                // Not a redo; goldCoins is read from preferences for the dialogs. If there is a
                // gift bag and a stored welfare frame "frame_100" or "frame_1000", the head-photo
                // dialog shows first. Choosing a frame posts type 4, and onGet or onFail then
                // shows the gift bag.
                final int goldCoins = AppPreferences.getInt("hw_gold_coins", -1);
                if (result.giftBagInfo != null) {
                    final String headFrame = AppPreferences.getString("key_welfare_head_frame");
                    if (!TextUtils.equals("frame_100", headFrame)
                            && !TextUtils.equals("frame_1000", headFrame)) {
                        if (result.strengthenAlert != null) {
                            // When both a gift bag and a strengthen alert exist, the stored flag
                            // flips on every pass. The two dialogs therefore alternate between
                            // visits, starting with the gift bag because the default is true. When
                            // the parent-award guide is disabled, the gift-bag turn leaves the flag
                            // unflipped.
                            boolean isShow = AppPreferences.getBoolean("hw_show_parent_or_strength", true);
                            if (!isShow) {
                                // With the flag false, the strengthen alert is shown through the
                                // same gift-bag dialog.
                                showGiftBagDialog(result.addIntegral, goldCoins, result.strengthenAlert);
                            } else {
                                if (!PureUtils.isPureAllowed(PureUtils.Pure.PARENT_AWARD_GUIDE)) {
                                    showGiftBagDialog(result.addIntegral, goldCoins, result.giftBagInfo);
                                }
                            }
                            if (!isShow || !PureUtils.isPureAllowed(PureUtils.Pure.PARENT_AWARD_GUIDE)) {
                                AppPreferences.setBoolean("hw_show_parent_or_strength", !isShow);
                            }
                        } else {
                            // Without a strengthen alert only the gift bag is offered, subject to
                            // the same pure-mode check.
                            if (!PureUtils.isPureAllowed(PureUtils.Pure.PARENT_AWARD_GUIDE)) {
                                showGiftBagDialog(result.addIntegral, goldCoins, result.giftBagInfo);
                            }
                        }
                    } else {
                        BenefitHeadPhotoDialog headPhotoDialog = (BenefitHeadPhotoDialog) newFragment(getActivity(), BenefitHeadPhotoDialog.class);
                        headPhotoDialog.setAnimationType(AnimType.ANIM_NONE);
                        headPhotoDialog.setUseListener(new BenefitHeadPhotoDialog.UsePhotoFrameListener() {
                            @Override
                            public void onPhotoFrameChosen(boolean green) {
                                // The frame, integral, coins and gift info travel as params 0 to
                                // 3. onProcess posts params[0], and the type 4 handlers read
                                // params 1 to 3.
                                loadData(4, 2, headFrame, result.addIntegral, goldCoins, result.giftBagInfo);
                            }
                        });
                        showFragment(headPhotoDialog);
                    }
                } else {
                    // No gift bag. A strengthen alert comes first, then the daily top-limit
                    // dialog, then the integral dialog for a positive amount, then the gold-coin
                    // dialog for a negative one. Both amount paths offer the head-photo dialog
                    // first when a welfare frame is stored.
                    if (result.strengthenAlert != null) {
                        showGiftBagDialog(result.addIntegral, goldCoins, result.strengthenAlert);
                    } else if (result.upperLimit) {
                        if (AppPreferences.getBoolean(dialogKey, true)) {
                            HWIntegralTopDialog dialog = (HWIntegralTopDialog)
                                    FrameDialog.createDropDialog(getActivity(), HWIntegralTopDialog.class, 40);
                            dialog.showIntegral(result.limitIntegral);
                            dialog.setOnFinishListener(integralFinishListener);
                            dialog.show(this);
                            // Written after showing, so a later result on the same day skips this
                            // dialog.
                            AppPreferences.setBoolean(dialogKey, false);
                        }
                    } else if (result.addIntegral > 0) {
                        final String headFrame = AppPreferences.getString("key_welfare_head_frame");
                        if (!TextUtils.equals("frame_100", headFrame)
                                && !TextUtils.equals("frame_1000", headFrame)) {
                            showIntegralDialog(result);
                        } else {
                            BenefitHeadPhotoDialog headPhotoDialog = (BenefitHeadPhotoDialog) newFragment(getActivity(), BenefitHeadPhotoDialog.class);
                            headPhotoDialog.setAnimationType(AnimType.ANIM_NONE);
                            headPhotoDialog.setUseListener(new BenefitHeadPhotoDialog.UsePhotoFrameListener() {
                                @Override
                                public void onPhotoFrameChosen(boolean green) {
                                    // true posts the frame, and the type 4 handler then shows the
                                    // integral dialog. false shows the dialog at once.
                                    if (green) {
                                        loadData(4, 2, headFrame);
                                    } else {
                                        showIntegralDialog(result);
                                    }
                                }
                            });
                            showFragment(headPhotoDialog);
                        }
                    } else if (result.addIntegral != 0) {
                        final String headFrame = AppPreferences.getString("key_welfare_head_frame");
                        if (!TextUtils.equals("frame_100", headFrame)
                                && !TextUtils.equals("frame_1000", headFrame)) {
                            showGoldCoinDialog(result);
                        } else {
                            BenefitHeadPhotoDialog headPhotoDialog = (BenefitHeadPhotoDialog) newFragment(getActivity(), BenefitHeadPhotoDialog.class);
                            headPhotoDialog.setAnimationType(AnimType.ANIM_NONE);
                            headPhotoDialog.setUseListener(new BenefitHeadPhotoDialog.UsePhotoFrameListener() {
                                @Override
                                public void onPhotoFrameChosen(boolean green) {
                                    if (green) {
                                        loadData(4, 2, headFrame);
                                    } else {
                                        showGoldCoinDialog(result);
                                    }
                                }
                            });
                            showFragment(headPhotoDialog);
                        }
                    }
                }
            } else if (result.strengthenAlert != null && canShowGiftBag(result.strengthenAlert)) {
                int goldCoins = AppPreferences.getInt("hw_gold_coins", -1);
                showGiftBagDialog(result.addIntegral, goldCoins, result.strengthenAlert);
            }
        } else {
            // On later visits, the strengthen alert is shown only after a redo.
            if (isRedo && result.strengthenAlert != null && canShowGiftBag(result.strengthenAlert)) {
                int goldCoins = AppPreferences.getInt("hw_gold_coins", -1);
                showGiftBagDialog(result.addIntegral, goldCoins, result.strengthenAlert);
            }
        }

        // List data is set last, after the header has been bound from the same result.
        setAdapterData(result);

        // A rate of 100 marks a perfect score. After a redo, the first display is always marked
        // perfect and later displays are not.
        if (100f == result.rightRate) {
            isPerfectScore = true;
        }

        if (isRedo) {
            if (isFirstDisplay) {
                isPerfectScore = true;
            } else {
                isPerfectScore = false;
            }
            isFirstDisplay = false;
        }
    }

    /**
     * Applies only to math (subject 0) with types "64", "50", "5", "01", "3", "1" or "0". It hides
     * the revise bar and logs an event when there are wrong answers, and an "isGrayPosition"
     * preference of "0" shows the guide. updateMathGuideText then sets the visibility again from
     * the studentWrongQuestion switch, so that switch decides last.
     */
    private void updateMathGuide() {

        if (homeworkInfo.subject == 0) {
            if (TextUtils.equals("64", homeworkInfo.questionType)
                    || TextUtils.equals("50", homeworkInfo.questionType)
                    || TextUtils.equals("5", homeworkInfo.questionType)
                    || TextUtils.equals("01", homeworkInfo.questionType)
                    || TextUtils.equals("3", homeworkInfo.questionType)
                    || TextUtils.equals("1", homeworkInfo.questionType)
                    || TextUtils.equals("0", homeworkInfo.questionType)) {
                bottomView.setVisibility(View.GONE);

                if (resultInfo.questionNum - resultInfo.rightQuestionNum > 0) {
                    BoxLogUtils.logEvent("hzxx414");
                    if (bottomMathLayout != null) {
                        if (bottomMathLayout != null && "0".equals(AppPreferences.getString("isGrayPosition"))) {
                            bottomMathLayout.setVisibility(View.VISIBLE);
                        }
                        updateMathGuideText();
                    }
                } else {
                    if (bottomMathLayout != null) {
                        if ("0".equals(AppPreferences.getString("isGrayPosition"))) {
                            bottomMathLayout.setVisibility(View.VISIBLE);
                        } else {
                            bottomMathLayout.setVisibility(View.GONE);
                        }

                    }
                    updateMathGuideText();
                }
            }
        }
    }

    /**
     * Requires bottomMathLayout to exist. With the switch on, the guide shows. A non-perfect
     * result with custom questions names the weak count; otherwise the custom speed-practice text
     * appears.
     */
    private void updateMathGuideText() {
        if (SwitchInfo.getInstance().studentWrongQuestion) {
            bottomMathLayout.setVisibility(View.VISIBLE);
            GrowingIO.getInstance().track("hzxx414");
            if (resultInfo.rightRate != 100.0F && resultInfo.customQuestionsNum != 0) {
                // The subtraction runs before the concatenation because it is leftmost. 10
                // questions with 8 right on the first try give "2道错题掌握不牢固".
                wrongHintText1.setText(resultInfo.questionNum - resultInfo.firstRightNum + "道错题掌握不牢固");
                wrongHintText2.setText("练习错题相似题可加强理解");
            } else {
                wrongHintText1.setText("已为你定制速算练习");
                wrongHintText2.setText("每天3分钟，知识掌握更牢固");
            }
        } else {
            bottomMathLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Consumes the stored "hw_gold_coins". A value of 0 or more is reset to -1 before the dialog
     * shows, so each stored amount appears once; -1 shows nothing.
     */
    protected void showGoldCoinDialog(OnlineHomeworkResultInfo result) {
        int goldCoins = AppPreferences.getInt("hw_gold_coins", -1);
        if (goldCoins >= 0) {
            AppPreferences.setInt("hw_gold_coins", -1);
            HWGoldCoinDialog dialog = (HWGoldCoinDialog)
                    FrameDialog.createDropDialog(getActivity(), HWGoldCoinDialog.class, 40);
            dialog.setGoldCoinState(goldCoins);
            dialog.showWelfare(AppPreferences.getIntValue("key_welfare_star"));
            dialog.show(this);
        }
    }

    /**
     * limitIntegral goes into the dialog's field, addIntegral is the amount shown, and the welfare
     * star count comes from preferences. When the dialog finishes, integralFinishListener may open
     * the level-up page.
     */
    protected void showIntegralDialog(OnlineHomeworkResultInfo result) {
        HWIntegralDialog dialog = (HWIntegralDialog)
                FrameDialog.createDropDialog(getActivity(), HWIntegralDialog.class, 40);
        dialog.integral = result.limitIntegral;
        dialog.setOnFinishListener(integralFinishListener);
        int welfareStar = AppPreferences.getIntValue("key_welfare_star");
        dialog.showIntegral(result.addIntegral);
        dialog.showWelfare(welfareStar);
        dialog.show(this);
    }

    /**
     * Period-end exams cast the result to the English type and fill the dictation adapter, so the
     * result must be the English object onProcess returns for subject 2. Other English types group
     * by English type and unionId, and the rest use groupQuestionsByType. The subject code is "-2"
     * for special types, the homework type for OCR, and the question type otherwise.
     */
    protected void setAdapterData(OnlineHomeworkResultInfo result) {
        if (EnCourseUtils.isPeriodEndExam(homeworkInfo.questionType)) {
            OnlineEnHomeworkResultInfo enResult = (OnlineEnHomeworkResultInfo) result;
            dicPaperAdapter.setItems(enResult.enQuestions);
        } else {
            if (!"35".equals(homeworkInfo.questionType) && homeworkInfo.subject == 2) {
                overviewAdapter.setItems(groupQuestions(result.questions));
            } else {
                overviewAdapter.setItems(groupQuestionsByType(result.questions));
            }
            if (homeworkInfo.isSpecialType()) {
                overviewAdapter.setSubjectCode("-2");
            } else if (isOcrHomework()) {
                overviewAdapter.setSubjectCode("" + homeworkInfo.homeworkType);
            } else {
                overviewAdapter.setSubjectCode(homeworkInfo.questionType);
            }
            // Row numbering in the adapter follows whether the result has course sections.
            overviewAdapter.setShowIndex(result.hasCourseSections);
        }
    }

    /**
     * Animates the circle from 0 to the rate over 1.5 s with deceleration. Each frame sets the
     * truncated product; rate 85 at fraction 0.5 shows 42. Each bind starts a new animator.
     */
    void animateProgress(final OnlineHomeworkResultInfo result) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(1500L);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        if (rightRateCircle != null) {
                            rightRateCircle.setProgress((int) (value * result.rightRate));
                        }
                    }
                });
        valueAnimator.start();
    }

    /**
     * Case-insensitive match on "40", and only when the page was opened with comeFrom 1.
     */
    private boolean isOcrHomework() {
        return comeFrom == 1 && homeworkInfo.questionType.equalsIgnoreCase("40");
    }

    private boolean isPersonalReading() {
        return "1001".equals(homeworkInfo.questionType);
    }

    /**
     * Gates the strengthen-alert dialog for redo and later visits, and returns true for any input.
     */
    private boolean canShowGiftBag(OnlineHomeworkResultInfo.GiftBagInfo giftBagInfo) {
        return true;
    }

    public void hideBottomView() {
        bottomView.setVisibility(View.GONE);
    }

    /**
     * Closing is delegated. The page actually closes through super.finish, called from
     * eyeProtectionListener, panelSlideListener or the fallback branch of checkEyeProtection.
     */
    @Override
    public void finish() {
        checkEyeProtection(eyeProtectionListener);
    }

    /**
     * Only a first result of homework type 0 is checked; other pages close at once. When
     * protection is due and enabled on the server, local enablement opens the protection screen
     * directly. Otherwise the prompt appears at most once per day, since a dayDiff of 0 or less
     * means it was already shown today. Accepting the prompt enables local protection and opens
     * the screen; declining closes the page.
     */
    private void checkEyeProtection(final CheckEyeProtectionFragmentListener eyeProtectionListener) {
        if (isFirstResult && homeworkInfo.homeworkType == 0) {
            if (eyeProtectionService.isProtectionDue()
                    && eyeProtectionService.isEnableServer()) {
                // 已开启
                if (eyeProtectionService.isEnableLocal()) {
                    // Records the start time before opening the protection screen.
                    eyeProtectionService.setColdAtTime(System.currentTimeMillis());
                    // 开启全局倒计时,并开启全局遮罩
                    eyeProtectionFragment = EyeProtectionHelper.getInstance().openProtectionFragment(HomeworkNewOverviewFragment.this, panelSlideListener);
                    showFragment(eyeProtectionFragment);
                    eyeProtectionListener.onCheckResult(true);
                } else {
                    // 检测时间阈值是否有效
                    if (eyeProtectionService.getShowDialogAtTime() > 0
                            && DateUtil.dayDiff(eyeProtectionService
                            .getShowDialogAtTime(), System.currentTimeMillis()) <= 0) {
                        eyeProtectionListener.onCheckResult(false);
                    } else {
                        // 提示用户提示语
                        eyeProtectionService.setShowDialogAtTime(System
                                .currentTimeMillis());
                        EyeProtectionHelper.getInstance().showProtectionDialog(
                                HomeworkNewOverviewFragment.this,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        showContent();
                                        eyeProtectionService.setColdAtTime(System.currentTimeMillis());
                                        eyeProtectionService.setEnableLocal(true);

                                        // 开启全局倒计时,并开启全局遮罩
                                        EyeProtectionFragment fragment = EyeProtectionHelper.getInstance().openProtectionFragment(HomeworkNewOverviewFragment.this, panelSlideListener);
                                        showFragment(fragment);
                                        eyeProtectionListener.onCheckResult(true);
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        eyeProtectionListener.onCheckResult(false);
                                    }
                                });
                    }
                }

            } else {
                eyeProtectionListener.onCheckResult(false);
            }
        } else {
            super.finish();
        }
    }

    /**
     * Pauses the voice comment when the page stops being visible.
     */
    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        if (!isVisibleToUser && isAudioPlaying) {
            try {
                playerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return new Class[]{MainFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        return new String[]{"mainAbility"};
    }

    /**
     * Pauses the voice comment when the page stops.
     */
    @Override
    public void onStopImpl() {
        super.onStopImpl();
        if (isAudioPlaying) {
            try {
                playerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Undoes the registrations made in onCreateViewImpl and drops the confirm dialog reference. It
     * also stops graded audio tagged with this class name and clears AudioBlock.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (playerBusService != null) {
            playerBusService.getStatusObserver().removeListener(playStatusListener);
        }
        if (eyeProtectionService != null) {
            eyeProtectionService.getObserver().removeListener(attemptToHideListener);
        }
        if (commonDialog != null) {
            commonDialog = null;
        }

        gradedAudioService.stop(HomeworkNewOverviewFragment.class.getName());
        AudioBlock.clear();
    }

    /**
     * A homework change stores the added integral and reloads the type 2 result, which uses the
     * redo variant once isRedo is set. A state change hides the revise bar and re-evaluates the
     * math guide.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (ActionUtils.ACTION_HOMEWORK_CHANGE.equals(action)) {
            addedIntegral = intent.getIntExtra("addIntegral", -1);
            loadData(2, 2);
        } else if (ActionUtils.ACTION_HOMEWORK_STATE_CHANGE.equals(action)) {
            bottomView.setVisibility(View.GONE);

            hideBottomView();

            updateMathGuide();

        }
    }

    /**
     * Chooses a grouping. Chinese with course sections groups by passage, "1003" puts each
     * question alone, "1006" keeps one group, and "1000" and "1008" use child questions. All other
     * types split the list into runs of equal questionType.
     */
    protected List<List<QuestionInfo>> groupQuestionsByType(List<QuestionInfo> qs) {

        // 语文分段练习概览。
        if (homeworkInfo.subject == 1 && resultInfo.hasCourseSections) {
            return groupByPassage(qs);
        }
        if (!"1000".equals(homeworkInfo.questionType) && !"1008".equals(homeworkInfo.questionType)) {
            if ("1003".equals(homeworkInfo.questionType)) {
                return groupEachQuestion(qs);
            }
            if ("1006".equals(homeworkInfo.questionType)) {
                return wrapSingleGroup(qs);
            }
            List<List<QuestionInfo>> group = new ArrayList<List<QuestionInfo>>();
            String questionType = "";
            int firstTips = -1;
            boolean firstTipsCheck = false;
            // The first tipsFlag question opens a new group, and every later tipsFlag question
            // joins whichever group is last. Tips do not update the run's type, so a question
            // matching the type before a tip also joins the last group. A, A, tip, B, tip, A gives
            // [A, A], [tip], [B, tip], [A], and A, tip, tip, A gives [A], [tip, tip, A].
            for (int i = 0; i < qs.size(); i++) {
                if (qs.get(i) != null && qs.get(i).tipsFlag == 1) {
                    if (firstTipsCheck) {
                        group.get(firstTips).add(qs.get(i));
                    } else {
                        group.add(new ArrayList<QuestionInfo>());
                        firstTips++;
                        group.get(firstTips).add(qs.get(i));
                        firstTipsCheck = true;
                    }
                } else {
                    String state = "" + qs.get(i).questionType;
                    if (questionType.equalsIgnoreCase(state)) {
                        group.get(firstTips).add(qs.get(i));
                    } else {
                        group.add(new ArrayList<QuestionInfo>());
                        firstTips++;
                        group.get(firstTips).add(qs.get(i));
                    }
                    questionType = state;
                }
            }
            return group;
        }
        return groupByChildQuestions(qs);
    }

    /**
     * The single group is the input list itself, not a copy.
     */
    private List<List<QuestionInfo>> wrapSingleGroup(List<QuestionInfo> qs) {
        List<List<QuestionInfo>> group = new ArrayList<List<QuestionInfo>>();
        group.add(qs);
        return group;
    }

    /**
     * One single-item group per question, in input order.
     */
    private List<List<QuestionInfo>> groupEachQuestion(List<QuestionInfo> qs) {
        List<List<QuestionInfo>> group = new ArrayList<List<QuestionInfo>>();
        for (int i = 0; i < qs.size(); i++) {
            QuestionInfo qInfo = qs.get(i);
            group.add(new ArrayList<QuestionInfo>());
            group.get(i).add(qInfo);
        }
        return group;
    }

    /**
     * Only questions with children produce a group, each holding a copy of the children. Questions
     * without children are dropped.
     */
    private List<List<QuestionInfo>> groupByChildQuestions(List<QuestionInfo> qs) {
        List<List<QuestionInfo>> group = new ArrayList<List<QuestionInfo>>();
        for (int i = 0; i < qs.size(); i++) {
            QuestionInfo item = qs.get(i);
            if (item.childQuestions != null && item.childQuestions.size() != 0) {
                List<QuestionInfo> childItems = new ArrayList<>();
                childItems.addAll(item.childQuestions);
                group.add(childItems);
            }
        }
        return group;
    }

    /**
     * Consecutive questions with an equal sectionId, compared ignoring case, share a group.
     * Numbering then runs from 0 across all groups, and questions with children give the numbers
     * to each child instead of the parent. Sections s1, s1, s2 where the second question has two
     * children are numbered 0, then 1 and 2 for the children, then 3.
     */
    private List<List<QuestionInfo>> groupByPassage(List<QuestionInfo> list) {
        List<List<QuestionInfo>> questionGroups = new ArrayList<List<QuestionInfo>>();
        int lastPassageIndex = -1, currentPassageIndex = 0;
        String lastDimen = "";

        while (currentPassageIndex < list.size()) {
            String currentDimen = list.get(currentPassageIndex).sectionId;
            if (lastDimen.equalsIgnoreCase(currentDimen)) {
                questionGroups.get(lastPassageIndex).add(list.get(currentPassageIndex));
            } else {
                questionGroups.add(new ArrayList<QuestionInfo>());
                lastPassageIndex++;
                questionGroups.get(lastPassageIndex).add(list.get(currentPassageIndex));
            }
            currentPassageIndex++;
            lastDimen = currentDimen;
        }

        // 对有子题的大题，为每道子题设置题号
        int idx = 0;
        for (int i = 0; i < questionGroups.size(); i++) {
            List<QuestionInfo> group = questionGroups.get(i);
            for (int j = 0; j < group.size(); j++) {
                QuestionInfo qinfo = group.get(j);

                if (qinfo.childQuestions != null && qinfo.childQuestions.size() > 0) {
                    for (int k = 0; k < qinfo.childQuestions.size(); k++) {
                        QuestionInfo item = qinfo.childQuestions.get(k);
                        item.questionIndex = "" + idx;
                        idx++;
                    }
                } else {
                    qinfo.questionIndex = "" + idx;
                    idx++;
                }
            }
        }

        return questionGroups;
    }


    /**
     * Overridable hook for English grouping; here it delegates to groupEnQuestions.
     */
    protected List<List<QuestionInfo>> groupQuestions(List<QuestionInfo> qs) {
        return groupEnQuestions(qs);
    }

    /**
     * Special exams put every question in one group. Otherwise a new group starts whenever
     * enQuestionType or unionId changes; (r, u1), (r, u1), (r, u2) gives groups of 2 and 1. Every
     * item must be an EnQuestionInfo.
     */
    private List<List<QuestionInfo>> groupEnQuestions(List<QuestionInfo> qs) {
        List<List<QuestionInfo>> group = new ArrayList<List<QuestionInfo>>();
        if (EnCourseUtils.isSpecialExam(homeworkInfo.questionType)) {
            group.add(new ArrayList<QuestionInfo>());
            for (int i = 0; i < qs.size(); i++) {
                group.get(0).add(qs.get(i));
            }
        } else {
            String questionType = "";
            String unionId = "";
            int firstTips = -1;
            for (int i = 0; i < qs.size(); i++) {
                String state = ((EnQuestionInfo) qs.get(i)).enQuestionType;
                String unionId1 = ((EnQuestionInfo) qs.get(i)).unionId;
                if (questionType.equalsIgnoreCase(state)
                        && TextUtils.equals(unionId, unionId1)) {
                    group.get(firstTips).add(qs.get(i));
                } else {
                    group.add(new ArrayList<QuestionInfo>());
                    firstTips++;
                    group.get(firstTips).add(qs.get(i));
                }
                questionType = state;
                unionId = unionId1;
            }
        }
        return group;
    }


    @Override
    public void onClick(View view) {
        // Handles only the guide button id. The logged status is "0" at 100, "1" at 0 and "2"
        // otherwise. A perfect result opens the knowledge course list for math, for Chinese, or
        // for English for any other subject; anything less opens the correction notebook for that
        // subject.
        int viewId = view.getId();
        if (viewId == R.id.rl_guide_layout) { //去巩固按钮点击事件
            HashMap<String, String> params = new HashMap<>();
            params.put("subject", resultInfo.subject + "");
            params.put("status", resultInfo.rightRate == 100f ? "0" : (resultInfo.rightRate == 0f ? "1" : "2"));
            UserItem item = Utils.getLoginUser();
            params.put("sexuality", item.sex);
            params.put("grade", "" + item.grade);
            BoxLogUtils.logEvent("same", params, false);//点击+去巩固
            if (resultInfo.rightRate == 100f) {//做对了时为100分，点击跳转知识点课程
                if (resultInfo.subject == 0) {//数学知识点课程列表页
                    moduleManager.showScene(this, "exercise", "exerciseUnitList", null);
                } else if (resultInfo.subject == 1) {//语文知识点课程列表页
                    moduleManager.showScene(this, "exercise", "exerciseChineseUnitList", null);
                } else {//英语知识点课程列表页
                    moduleManager.showScene(this, "exercise", "exerciseEnglishUnitList", null);
                }
            } else {//做错了时为非100分，点击跳转巩固练习
                Bundle bundle = new Bundle();
                bundle.putInt(ConstUtils.bundleArgsSubjectType, resultInfo.subject);
                moduleManager.showScene(this, "exercise", "correctNotebookHomeFragment", bundle);
            }
        }
    }


    /**
     * 格式化时间段文字显示
     *
     * @param beginSec 起始时间，秒数
     * @param endSec   结束时间，秒数
     * @return： 今天9：30—12：57
     * 1月1日 17：38—22：09
     * 1月1日 17：38—1月2日 01：02
     */
    private String formatTimeRange(long beginSec, long endSec) {
        // The inputs are seconds and are converted to milliseconds for Calendar. Calendar.MONTH is
        // zero-based, hence the +1 in the output.
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(new Date(beginSec * 1000));
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(new Date(endSec * 1000));

        boolean sameDay = beginCalendar.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH)
                && beginCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)
                && beginCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR);

        // A same-day span shows one date part, the today word when that day is today and month and
        // day otherwise, followed by the clock range. A span across days shows both dates.
        if (sameDay) {
            boolean isToday = true;
            Calendar nowCalendar = Calendar.getInstance();//当前时间
            isToday = isToday && (beginCalendar.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH));
            isToday = isToday && (beginCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH));
            isToday = isToday && (beginCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR));
            if (isToday) {
                return "今天 " + DateUtil.formatClock(beginSec) + " - " + DateUtil.formatClock(endSec);
            } else {
                return (beginCalendar.get(Calendar.MONTH) + 1) + "月" + beginCalendar.get(Calendar.DAY_OF_MONTH) + "日 "
                        + DateUtil.formatClock(beginSec) + " - " + DateUtil.formatClock(endSec);
            }
        } else {
            return (beginCalendar.get(Calendar.MONTH) + 1) + "月" + beginCalendar.get(Calendar.DAY_OF_MONTH) + "日 "
                    + DateUtil.formatClock(beginSec) + " - " + (endCalendar.get(Calendar.MONTH) + 1) + "月" + endCalendar.get(Calendar.DAY_OF_MONTH) + "日 "
                    + DateUtil.formatClock(endSec);
        }
    }


    /**
     * Dismisses any confirm dialog still showing, so only one exists. Confirming opens the answer
     * detail if a result is loaded. Outside taps are disabled and the root consumes every touch,
     * so only the buttons close the dialog.
     */
    private void showViewAnswerConfirm() {
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.dismiss();
        }
        commonDialog = DialogUtils.createConfirmDialog(getActivity(), "确认查看答案吗？", "查看答案后无法订正", "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog dialog, int which) {
                if (which == 0) {
                    if (resultInfo == null) {
                        return;
                    }
                    openAnswerDetail();
                }
                dialog.dismiss();
            }
        });
        commonDialog.setCanceledOnTouchOutside(false);
        if (commonDialog.getRootView() != null) {
            commonDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View touchedView, MotionEvent event) {
                    return true;
                }
            });
        }
        commonDialog.show(this);
    }


    /**
     * The params map belongs to the listener and is reused across clicks. The link gets "from=3"
     * joined with "&" when it already contains "?", and with "?" otherwise. A slot opens only when
     * its ad and link exist.
     */
    private View.OnClickListener adverClickListener = new View.OnClickListener() {
        HashMap<String, String> adParams = new HashMap<>();

        @Override
        public void onClick(View v) {

            adParams.put("event", "1");
            switch (v.getId()) {
                case R.id.adver_layout1:
                    if (adverInfo != null && adverInfo.adList != null && adverInfo.adList.size() > 0 && adverInfo.adList.get(0) != null && adverInfo.adList.get(0).linkUrl != null) {
                        String url = adverInfo.adList.get(0).linkUrl;
                        if (url.contains("?")) {
                            url += "&from=3";
                        } else {
                            url += "?from=3";
                        }
                        WebUtils.openHybirdUrlInMain(HomeworkNewOverviewFragment.this, url);
                        adParams.put("adId", "" + adverInfo.adList.get(0).adId);
                        BoxLogUtils.logEvent("adxszy", adParams, false);
                    }
                    break;
                case R.id.adver_layout2:
                    if (adverInfo != null && adverInfo.adList != null && adverInfo.adList.size() > 1 && adverInfo.adList.get(1) != null && adverInfo.adList.get(1).linkUrl != null) {
                        String url = adverInfo.adList.get(1).linkUrl;
                        if (url.contains("?")) {
                            url += "&from=3";
                        } else {
                            url += "?from=3";
                        }
                        WebUtils.openHybirdUrlInMain(HomeworkNewOverviewFragment.this, url);
                        adParams.put("adId", "" + adverInfo.adList.get(1).adId);
                        BoxLogUtils.logEvent("adxszy", adParams, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击事件
     */
    private View.OnClickListener onActionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int doubleActiveMode = 0;
            StudentOnlineConfigInfo info = null;
            if (configService != null) {
                doubleActiveMode = configService.getInt("doubleActiveMode", 0);
                info = (StudentOnlineConfigInfo) configService.getConfigInfo();
            }
            switch (v.getId()) {
                case R.id.rl_hw_comment_pannel:

                    UMengUtils.onEvent("b_homework_detail_record");

                    toggleRecordPlayback();
                    break;
                case R.id.homework_detail_rank: {
                    if (isOcrHomework()) { //OCR
                        // OCR homework opens the OCR rank page with the loaded result. Other types
                        // open the normal rank page with just the homework.
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("homeworkInfo", homeworkInfo);
                        arguments.putSerializable("onlineHomeworkResultInfo", resultInfo);
                        HWOcrRankFragment fragment = (HWOcrRankFragment) newFragment(getActivity(), HWOcrRankFragment.class);
                        fragment.setArguments(arguments);
                        showPushFragment(fragment);

                    } else {
                        BoxLogUtils.logEvent("600205", null, true);
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("homeworkInfo", homeworkInfo);
                        HWRankFragment fragment = (HWRankFragment) newFragment(getActivity(), HWRankFragment.class);
                        fragment.setArguments(arguments);
                        showPushFragment(fragment);
                    }
                    break;
                }
                case R.id.tv_hw_detail_redo: {
                    String source = "0";
                    // A redo counts as a double-active hit only after at least two redos; mode 1
                    // with redoTimes 1 redoes directly. A hit shows the revise dialog, whose
                    // confirm opens the revise link and notifies the parent. isHit is logged in
                    // either case.
                    if (info != null && doubleActiveMode != 0) {
                        boolean isMode1Hit = doubleActiveMode == 1 && resultInfo.redoTimes >= 2;
                        boolean isMode2Hit = doubleActiveMode == 2 && resultInfo.redoTimes >= 2 && Utils.isPkAppInstalled();
                        if (isMode1Hit || isMode2Hit) {
                            source = "1";
                            final String url = OnlineServices.buildHomeworkOverviewUri(info.doubleActive.homeworkReviseJumpUrl, homeworkInfo.homeworkId, homeworkInfo.subject, homeworkInfo.homeworkType, 0, Utils.getLoginUser().token);
                            DialogUtils.createHeadImageDialog(getActivity(), R.drawable.bg_head_revision,
                                    getString(R.string.str_revision), "去订正", new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onItemClick(FrameDialog dialog, int which) {
                                    if (which == 0) {
                                        Utils.openLink(HomeworkNewOverviewFragment.this, url);
                                        postParentNotify();
                                        logHomeworkEvent("hzxx1266", "0");
                                    } else {
                                        logHomeworkEvent("hzxx1265", "0");
                                    }
                                    dialog.dismiss();
                                }
                            }).show(HomeworkNewOverviewFragment.this);
                            logHomeworkEvent("hzxx1264", "0");
                        } else {
                            redoHomework();
                        }
                    } else {
                        redoHomework();
                    }
                    HashMap<String, String> param = new HashMap<>();
                    param.put("isHit", source);
                    BoxLogUtils.logEvent("jz0234", param, true);
                    break;
                }
                case R.id.tv_hw_detail_ignore: {
                    // The event is logged before the null check, so a tap without a result is
                    // still counted. A double-active hit shows the view-answer dialog; otherwise a
                    // confirm dialog asks first.
                    HashMap<String, String> unparam = new HashMap<>();
                    unparam.put("source", "1");
                    BoxLogUtils.logEvent("600207", unparam, true);
                    if (resultInfo == null) {
                        return;
                    }
                    String hitState = "0";
                    if (info != null && doubleActiveMode != 0) {
                        boolean isMode1Hit = doubleActiveMode == 1;
                        boolean isMode2Hit = doubleActiveMode == 2 && Utils.isPkAppInstalled();
                        if (isMode1Hit || isMode2Hit) {
                            showViewAnswerDialog(info);
                            hitState = "1";
                        } else {
                            showViewAnswerConfirm();
                        }
                    } else {
                        showViewAnswerConfirm();
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("isHit", hitState);
                    BoxLogUtils.logEvent("jz0233", params, true);
                }
                break;
                case R.id.rl_bottom_math: {
                    // A perfect result, or one with no custom questions, opens the parent guide
                    // link. Otherwise the same link opens only when the PK app is installed, and
                    // the wrong-question page for this homework opens when it is not.
                    if (homeworkInfo == null) return;
                    BoxLogUtils.logEvent("hzxx415");
                    GrowingIO.getInstance().track("hzxx415");
                    if (resultInfo.rightRate == 100.0F || resultInfo.customQuestionsNum == 0) {
                        String url = resultInfo.bottomParentGuideUrl;
                        Utils.openLink(HomeworkNewOverviewFragment.this, url);
                    } else {
                        if (Utils.isPkAppInstalled()) {
                            String url = resultInfo.bottomParentGuideUrl;
                            Utils.openLink(HomeworkNewOverviewFragment.this, url);
                        } else {
                            BaseUIFragment mFragment = newFragment(HomeworkNewOverviewFragment.this.getContext(), WrongHomeworkFragment.class);
                            Bundle args = new Bundle();
                            args.putString("mHomeworkId", homeworkInfo.homeworkId);
                            mFragment.setArguments(args);
                            showFragment(mFragment);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }

    };


    /**
     * 重做处理
     */
    protected void redoHomework() {
        HashMap<String, String> param = new HashMap<>();
        param.put("source", "1");
        BoxLogUtils.logEvent("600208", param, true);
        if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
            getUIFragmentHelper().showNoNetworkToast();
            return;
        }
        isRedo = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("subjectType", homeworkInfo.subject + "");
        UMengUtils.onEvent("b_homework_redo", params);
        BoxLogUtils.logEvent("1195", params, false);
        getUIFragmentHelper().startHomeworkPlayWithType(homeworkInfo.homeworkId, homeworkInfo.subject, "params_from_revise", homeworkInfo.homeworkType, homeworkInfo.questionType, null);
    }

    /**
     * Runs the post on the IO handler service. The body reads resultInfo.homeworkType, so a result
     * must be loaded; the response is only logged.
     */
    private void postParentNotify() {
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                String url = OnlineServices.getNotifyParentHomeworkAnswerUrl();

                ArrayList<KeyValuePair> params = OnlineServices.getSecurityService();

                params.add(new KeyValuePair("homeworkId", homeworkInfo.homeworkId));
                params.add(new KeyValuePair("homeworkType", resultInfo.homeworkType + ""));
                params.add(new KeyValuePair("subject", homeworkInfo.subject + ""));
                params.add(new KeyValuePair("teacherName", homeworkInfo.teacherName));
                params.add(new KeyValuePair("desc", homeworkInfo.sectionName));

                DataAcquirer dataAcquirer = new DataAcquirer();
                BaseObject result = dataAcquirer.post(url, params, new BaseObject());
                LogUtil.debug("postNotifyParentHomeworkAnswer", "result.isAvailable(): " + result.isAvailable());
            }
        });
    }


    /**
     * Fires the bitmap callback before the base class tears down the view.
     */
    @Override
    public void onDestroyViewImpl() {

        if (null != bitmapRecycledListener) {
            bitmapRecycledListener.onBitmapRecycled();
        }

        super.onDestroyViewImpl();

    }


    /**
     * Ignored until a result is loaded. When the revise bar is visible, answers are hidden and the
     * detail page is told the bar is shown; newDetailFragment may still override isShowAnswer.
     * questionIndex is the position minus one.
     */
    protected void openQuestionDetail(int i) {
        if (resultInfo == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("subjectType", homeworkInfo.subject + "");
        params.put("homeworkType", homeworkInfo.homeworkType + "");
        UMengUtils.onEvent("English_zuoyegailan_xuhao_click", params);
        BoxLogUtils.logEvent("1194", params, false);
        // INVISIBLE, as set by openAnswerDetail, counts as not visible here, so answers are shown
        // afterwards.
        boolean isShowBottomView = bottomView.getVisibility() == View.VISIBLE;
        Bundle args = new Bundle();
        args.putBoolean("is_show_bottom_view", isShowBottomView);
        args.putInt("questionIndex", i - 1);
        args.putSerializable("homeworkInfo", homeworkInfo);
        args.putBoolean("isShowAnswer", !isShowBottomView);
        args.putSerializable("questionItem", (Serializable) resultInfo.questions);
        args.putString("homeworktype", resultInfo.questionType);
        args.putBoolean("mHasCourseSection", resultInfo.hasCourseSections);
        args.putBoolean("isHoliday", isHoliday());
        HomeworkDetailFragment fragment = newDetailFragment(args);
        fragment.setArguments(args);
        fragment.setResultInfo(resultInfo);
        showFragment(fragment);
    }

    /**
     * Subclass hook. true skips the ad request, and the value is passed to the detail page.
     */
    protected boolean isHoliday() {
        return false;
    }

    /**
     * true for "126" and "127", the mid-term and end-term review codes in the label chain.
     * bindHomeworkResult then uses the name title.
     */
    private boolean isWrongCategory() {
        return TextUtils.equals("127", homeworkInfo.questionType) || TextUtils.equals("126", homeworkInfo.questionType);
    }

    /**
     * Sets the revise bar INVISIBLE, so later detail pages see it as not visible and show answers.
     * isFirstResult becomes false, so later binds skip the first-result dialogs and finish skips
     * the eye-protection check.
     */
    protected void openAnswerDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("subjectType", homeworkInfo.subject + "");
        UMengUtils.onEvent("b_homework_answer", params);
        BoxLogUtils.logEvent("1196", params, false);
        Bundle args = new Bundle();
        bottomView.setVisibility(View.INVISIBLE);
        args.putSerializable("homeworkInfo", homeworkInfo);
        args.putBoolean("isShowAnswer", true);
        args.putBoolean("isShowDialog", showDialogFlag);
        args.putSerializable("livePopWindos", resultInfo.popWindow);
        args.putSerializable("questionItem", (Serializable) resultInfo.questions);
        args.putBoolean("mHasCourseSection", resultInfo.hasCourseSections);
        HomeworkDetailFragment fragment = (HomeworkDetailFragment) BaseUIFragment.newFragment(getActivity(), HomeworkDetailFragment.class);
        fragment.setArguments(args);
        fragment.setResultInfo(resultInfo);
        showFragment(fragment);

        isFirstResult = false;
    }


    /**
     * homeworkInfo comes from the arguments and must be non-null. resultInfo holds the latest type
     * 2 result and is null until onGet runs.
     */
    protected OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    protected OnlineHomeworkResultInfo resultInfo;

    /**
     * isFirstResult starts from the "firstResult" argument and is cleared by openAnswerDetail.
     * isRedo becomes true in redoHomework.
     */
    private boolean isFirstResult;
    protected boolean isRedo;

    private ModuleManager moduleManager;

    private boolean isPerfectScore;

    protected TextView typeText;
    protected TextView sumText;

    protected TextView detailTimeText;
    private TextView descText;
    private TextView knowledgeTitleText;

    private TextView timeText;
    private TextView endTimeText;
    private TextView undoText;
    private ImageView teacherHeadImage;
    private LinearLayout chartContainer;

    protected HomeworkNewOverviewAdapter overviewAdapter;
    protected EnDicPaperHomeworkOverviewAdapter dicPaperAdapter;

    private TextView startTimeText;

    private View blankView;

    private View rjCloseLayout;

    private TextView rjDotreadText;

    private View overtimeTag;
    private EyeProtectionService eyeProtectionService;
    private AudioServiceGraded gradedAudioService;
    private PlayerBusService playerBusService;
    private IOHandlerService ioHandlerService;

    private ProgressCircleView rightRateCircle;
    private TextView integralText;
    protected View parentRewardEnter;

    /**
     * The confirm dialog from showViewAnswerConfirm, kept so that a second request dismisses the
     * first.
     */
    private NewCommonDialog commonDialog;

    private boolean isHideBottomBar;

    /**
     * Created on the thread that constructs the fragment and uses that thread's looper, so player
     * status messages update the views there. State 4 starts the speaking animation and pauses
     * graded audio. States -1, 5, 6 and 7 restore the static icon and resume graded audio.
     */
    @SuppressLint("HandlerLeak")
    private Handler animHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // 开始播放
                    isAudioPlaying = true;
                    gradedAudioService.pause();
                    commentIcon.setImageResource(R.drawable.hw_speak_animation);
                    AnimationDrawable drawable = (AnimationDrawable) commentIcon
                            .getDrawable();
                    drawable.start();
                    break;
                case -1:
                case 5:
                case 6:
                case 7:
                    if (commentIcon.getAnimation() != null) {
                        commentIcon.clearAnimation();
                    }
                    commentIcon.setImageResource(R.drawable.comment_three_icon);
                    isAudioPlaying = false;
                    gradedAudioService.resume();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forwards a status only for the song whose URL equals audioUrl and only while the page is
     * shown, using the state as the message code.
     */
    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {

        @Override
        public void onStatusChange(Song song, int state) {
            if (TextUtils.equals(audioUrl, song.getUrl()) && isShown()) {
                Message msg = new Message();
                msg.what = state;
                animHandler.sendMessage(msg);
            }
        }

    };

    /**
     * After an integral or gift dialog closes, shows the level-up page when the arguments carry an
     * upgrade. Does nothing once the activity is gone or finishing.
     */
    protected HWIntegralDialog.OnFinishListener integralFinishListener = new HWIntegralDialog.OnFinishListener() {

        @Override
        public void onFinish() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            LevelUpgradeInfo levelUpgradeInfo = (LevelUpgradeInfo) getArguments().getSerializable("levelUpgradeInfo");
            if (levelUpgradeInfo != null && levelUpgradeInfo.isUpgrade) {
                LevelUpgradeFragment fragment = (LevelUpgradeFragment) BaseUIFragment.newFragment(getActivity(), LevelUpgradeFragment.class);
                fragment.setAnimationType(AnimType.ANIM_NONE);
                fragment.setUpgradeInfo(levelUpgradeInfo);
                showFragment(fragment);
            }
        }
    };

    /**
     * When the eye service asks to hide, cancels the protection alarm and finishes the protection
     * screen if it is visible.
     */
    private OnAttemptToHideListener attemptToHideListener = new OnAttemptToHideListener() {

        @Override
        public void onAttemptToHide() {
            if (null != eyeProtectionFragment
                    && eyeProtectionFragment.isVisible()) {
                eyeProtectionFragment.cancelAlarm();
                eyeProtectionFragment.finish();
            }
        }
    };

    /**
     * Closing the protection panel closes this page through super.finish, bypassing the check in
     * finish.
     */
    private HSlidingPaneLayout.PanelSlideListener panelSlideListener = new HSlidingPaneLayout.SimplePanelSlideListener() {

        @Override
        public void onPanelClosed(View panel) {
            HomeworkNewOverviewFragment.super.finish();
        }
    };

}
