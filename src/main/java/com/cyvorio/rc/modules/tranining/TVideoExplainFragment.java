/*
 * Shows one training section: a header with the knowledge point, a row of mission progress icons
 * and an explanation video, above a list of missions that open challenge or result dialogs.
 * onProcess fetches the section data for sectionId, and onGet binds it to the list and chooses
 * between a play button and a download button for the video. The video plays only from a local
 * file that the DownloadManager writes to a path derived from the video URL, and downloadListener
 * moves the header between the download, progress and play states. A single IjkVideoView is moved
 * between a portrait holder in the list header and a landscape holder, and zoomIn and zoomOut
 * switch both the containers and the activity orientation. Power and coin counts come from
 * ManualService and CardService, and a result dialog is held back until the fragment is visible
 * again.
 */
package com.cyvorio.rc.modules.tranining;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.base.bean.OnlineVideoExplainInfo;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.base.video.IVideoViewControlView;
import com.cyvorio.rc.commons.dialog.PowerInfoDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualListener;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.blockade.CoinsDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.tranining.adapter.TVideoExplainAdapter;
import com.cyvorio.rc.modules.tranining.dialog.TBreakBlockadeDialog;
import com.cyvorio.rc.modules.tranining.dialog.TCheckResponseDialog;
import com.cyvorio.rc.modules.tranining.dialog.TEsotericaDialog;
import com.cyvorio.rc.modules.tranining.map.dialog.DeblockNextDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.VideoDowloadView;
import com.cyvorio.rc.widgets.VideoViewControlViewImpl;

import java.io.File;
import java.util.HashMap;

/**
 * Handles clicks on its own header views and list rows, and receives zoomIn, zoomOut and back from
 * both video control views, which all share one player.
 */
public class TVideoExplainFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener, AdapterView.OnItemClickListener,
        IVideoViewControlView.IVideoViewControlAction {
    /**
     * Maps a map id to the style that applyStyle reads. applyStyle unboxes the lookup to an int,
     * so mapId must be one of the keys "1" to "6".
     */
    public static final HashMap<String, Integer> styleResByMapId = new HashMap<>();

    static {
        styleResByMapId.put("1", R.style.VideoExplainFragmentStarcrossing);
        styleResByMapId.put("2", R.style.VideoExplainFragmentRainforest);
        styleResByMapId.put("3", R.style.VideoExplainFragmentMaze);
        styleResByMapId.put("4", R.style.VideoExplainFragmentUnderwater);
        styleResByMapId.put("5", R.style.VideoExplainFragmentIceworld);
        styleResByMapId.put("6", R.style.VideoExplainFragmentFutureworld);
    }

    /**
     * Taken from the arguments. It selects the data URL in onProcess and is handed to the
     * esoterica dialog.
     */
    private String sectionId;
    private String mapId;
    private ViewGroup landscapeContainer;
    private ViewGroup landscapeVideoHolder;
    /**
     * Control shown over the fullscreen player. portraitControl plays the same role inside the
     * list header.
     */
    private IVideoViewControlView landscapeControl;

    private ViewGroup portraitContainer;

    private ViewGroup headerView;

    private ListView blockadeList;
    /**
     * Created in onGet on every load, so it stays null until the first data arrives.
     */
    private TVideoExplainAdapter adapter;

    private ViewGroup userStatusBar;
    private View headerBack;
    private TextView powerText;
    private TextView coinsText;

    //header content
    private OnlineVideoExplainInfo explainInfo;
    private TextView knowledgePointText;
    private ImageView knowledgePointBg;
    private String knowledgePoint;
    private LinearLayout blockadeContainer;
    private ViewGroup videoLayout;
    private ViewGroup videoHolder;
    /**
     * The only player instance. Its parent is videoHolder in portrait and landscapeVideoHolder in
     * landscape.
     */
    private IjkVideoView videoView;
    private String videoUrl;
    private IVideoViewControlView portraitControl;
    private ImageView videoPreview;
    private VideoDowloadView downloadView;
    private TextView downloadProgressText;
    private ViewGroup playContainer;
    private View esotericaButton;

    private DownloadManager downloadManager;
    /**
     * Derived lazily from videoUrl by getTaskId, so every DownloadManager lookup and the local
     * file name use the same id.
     */
    private String taskId;
    private String localVideoPath;

    /**
     * Both services are looked up in onCreateImpl. onViewCreatedImpl, the listeners and
     * setVisibleToUser depend on them.
     */
    private ManualService manualService;
    private CardService cardService;

    private boolean needsAdapterRefresh;

    /**
     * Resource ids filled by applyStyle. They stay 0 when the style lacks the attribute.
     */
    private int bgResId;
    private int bgImageResId;
    /**
     * Image id passed to the challenge and result dialogs opened from list rows.
     */
    private int challengeResId;

    /**
     * Set from onFriendsDataChange. setVisibleToUser consumes it at most once, after all missions
     * are finished.
     */
    private boolean pendingResultDialog;
    /**
     * Mirrors the last setVisibleToUser value. A finished download starts playback only while this
     * is true.
     */
    private boolean visibleToUser=false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The services are fetched by name from the activity. This must run before
        // onViewCreatedImpl, which reads power and coins from them straight away.
        manualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        downloadManager = DownloadManager.getDownloadManager();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Background audio is set, and the manual is refreshed, each time the view is created.
        getUIFragmentHelper().setBackgroundAudio("music/vedio.mp3",true);
        getUIFragmentHelper().refreshManual();
        return View.inflate(getActivity(), R.layout.fragment_video_explain, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        landscapeContainer = (ViewGroup) view.findViewById(R.id.landscape);
        landscapeVideoHolder = (ViewGroup) view.findViewById(R.id.video_holder_landscape);
        landscapeControl = (IVideoViewControlView) view.findViewById(R.id.video_control_landscape);
        portraitContainer = (ViewGroup) view.findViewById(R.id.portrait);

        // The header is inflated on its own because it becomes a ListView header. Its children are
        // therefore looked up on headerView, not on view.
        headerView = (ViewGroup) View.inflate(getActivity(), R.layout.layout_video_explain_header, null);

        userStatusBar = (ViewGroup) view.findViewById(R.id.user_status);
        headerBack = view.findViewById(R.id.header_back);
        headerBack.setOnClickListener(this);
        powerText = (TextView) view.findViewById(R.id.power);
        powerText.setOnClickListener(this);
        coinsText = (TextView) view.findViewById(R.id.coins);
        coinsText.setOnClickListener(this);

        knowledgePointText = (TextView) headerView.findViewById(R.id.knowledge_point);
        knowledgePointBg = (ImageView) headerView.findViewById(R.id.knowledge_point_bg);

        blockadeContainer = (LinearLayout) headerView.findViewById(R.id.blockade);

        videoLayout = (ViewGroup) headerView.findViewById(R.id.video_layout);
        videoHolder = (ViewGroup) headerView.findViewById(R.id.video_holder);
        videoPreview = (ImageView) headerView.findViewById(R.id.video_preview);
        // Cast to the concrete widget but stored through the control interface, as
        // landscapeControl is.
        portraitControl = (VideoViewControlViewImpl) headerView.findViewById(R.id.video_control);
        downloadView = (VideoDowloadView) headerView.findViewById(R.id.video_download);
        downloadView.setOnClickListener(this);
        downloadProgressText = (TextView) headerView.findViewById(R.id.video_download_progress_tips);
        playContainer = (ViewGroup) headerView.findViewById(R.id.video_play);
        playContainer.setOnClickListener(this);

        // Built in code rather than in the layout so that zoomIn and zoomOut can move it between
        // holders. It starts in the portrait holder.
        videoView = new IjkVideoView(getActivity().getApplicationContext());
        videoView.setRender(2);
        videoHolder.addView(videoView);

        esotericaButton = headerView.findViewById(R.id.look_esoterica);
        esotericaButton.setOnClickListener(this);

        // The arguments must carry map_id, section_id, KnowledgePoint and video_url. mapId must
        // match a key of styleResByMapId.
        mapId = getArguments().getString("map_id");
        sectionId = getArguments().getString("section_id");
        // The format string receives the current power and the maximum power from manualService.
        powerText.setText(Html.fromHtml(String.format(getString(com.cyvorio.rc.student.R.string.user_power_video),manualService.getManual(),manualService.getMaxManual())));
        int userCoinsCount = cardService.getCoinCount();
        // A negative coin count is shown as zero. For example, -3 is displayed as "0".
        if(userCoinsCount<=0){
            userCoinsCount=0;
        }
        coinsText.setText(String.valueOf(userCoinsCount));
        knowledgePoint = getArguments().getString("KnowledgePoint");
        knowledgePointText.setText(knowledgePoint);
        videoUrl = getArguments().getString("video_url");

        applyStyle();

        // Both controls drive the same videoView. The landscape one gets status OUT and the
        // knowledge point as its title. The portrait one gets status IN and no title.
        landscapeControl.setVideoView(videoView);
        landscapeControl.setZoomStatus(IVideoViewControlView.IVideoViewControlAction.Status.OUT);
        landscapeControl.setControlAction(this);
        landscapeControl.setup(knowledgePoint);

        portraitControl.setVideoView(videoView);
        portraitControl.setZoomStatus(IVideoViewControlView.IVideoViewControlAction.Status.IN);
        portraitControl.setControlAction(this);
        portraitControl.setup(null);

        blockadeList = (ListView) view.findViewById(R.id.blockade_list);
        blockadeList.setOnItemClickListener(this);
        // The header is added while the list has no adapter, since onGet sets the adapter only
        // later. On older Android versions addHeaderView after setAdapter throws.
        blockadeList.addHeaderView(headerView);

        // These registrations are paired with the removals in onDestroyImpl.
        manualService.getManualObserver().addListener(manualPowerListener);
        downloadManager.addTaskListener(downloadListener);
        // Loading starts only after every view, control and listener above is in place.
        loadDefaultData(1);
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    /**
     * Reads the map style's images into the resource fields and applies the two backgrounds. It
     * must run after mapId is read and after portraitContainer and knowledgePointBg are found.
     */
    private void applyStyle() {
        TypedArray typedArray = getActivity()
                .obtainStyledAttributes(styleResByMapId.get(mapId), R.styleable.VideoExplainFragmentElement);
        // Index 0 is the page background, index 1 the challenge image and index 2 the knowledge
        // point background. Each defaults to 0 if the style lacks it.
        bgResId = typedArray.getResourceId(0, 0);
        bgImageResId = typedArray.getResourceId(2, 0);
        challengeResId = typedArray.getResourceId(1,0);
        // The TypedArray is recycled only after all three reads.
        typedArray.recycle();

        portraitContainer.setBackgroundResource(bgResId);
        knowledgePointBg.setImageResource(bgImageResId);
    }

    @Override
    public BaseObject onProcess(int actionType, int what, Object... params) {
        super.onProcess(actionType, what, params);
        String mapLevelTaskUrl = OnlineServices.getMapLevelTaskUrl(sectionId);
        if (mapLevelTaskUrl != null) {
            DataAcquirer<OnlineVideoExplainInfo> acquirer = new DataAcquirer<>();
            return acquirer.get(mapLevelTaskUrl, new OnlineVideoExplainInfo());
        }
        return null;
    }

    @Override
    public void onGet(int actionType, int what, BaseObject baseObject, Object... params) {
        super.onGet(actionType, what, baseObject, params);
        if (baseObject instanceof OnlineVideoExplainInfo) {
            explainInfo = (OnlineVideoExplainInfo) baseObject;
            // A new adapter replaces the old one on each load, so a reload triggered by
            // onFriendsDataChange rebuilds the rows from the fresh passList.
            adapter = new TVideoExplainAdapter(getActivity().getApplicationContext());
            adapter.setItems(explainInfo.passList);
            blockadeList.setAdapter(adapter);
            // Draws one icon per mission, with the first totalFinishedNum marked as done.
            showBlockadeProgress(explainInfo.totalMissionNum, explainInfo.totalFinishedNum);
            Task downloadTask = downloadManager.getTask(getTaskId());
            // The player is offered only if the task has STATUS_COMPLETE and the file is also on
            // disk. Otherwise the download button is shown, and it clears a complete task whose
            // file is gone.
            if (downloadTask != null &&
                    downloadTask.getStatus() == Task.STATUS_COMPLETE &&
                    isVideoDownloaded()) {
                videoView.setVideoPath(getLocalVideoPath());
                showVideoPlayer();
            } else {
                showDownloadButton();
            }

            // The key is per user and defaults to true, so each user sees the guide once. The flag
            // is cleared before the guide is posted, so a later reload does not show it again.
            boolean firstShowVideo = AppPreferences.getBooleanValue(videoBootPrefKey, true);
            if (firstShowVideo) {
                AppPreferences.setBooleanValue(videoBootPrefKey, false);
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showVideoBootGuide();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onFail(int actionType, int what, BaseObject baseObject, Object... params) {
        super.onFail(actionType, what, baseObject, params);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Setting the adapter to null and then back makes the ListView rebuild every row from the
        // current adapter.
        if (needsAdapterRefresh) {
            blockadeList.setAdapter(null);
            blockadeList.setAdapter(adapter);
        }

        // A hidden portrait container means the video was fullscreen when the fragment paused. The
        // landscape control is resumed 100 ms after the fragment resumes.
        if (portraitContainer.getVisibility() != View.VISIBLE) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    landscapeControl.resume();
                }
            },100);
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are those given this listener in onViewCreatedImpl: back, power, coins,
        // esoterica, download and play.
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;

            case R.id.power:
                showPowerInfoDialog();
                break;

            case R.id.coins:
                CoinsDialog coinsDialog;
                // GrayUtil decides the third createDialog argument, 0 or 20.
                if (GrayUtil.isGray()) {
                    coinsDialog = (CoinsDialog) FrameDialog.createDialog(getActivity(), CoinsDialog.class, 0);
                } else {
                    coinsDialog = (CoinsDialog) FrameDialog.createDialog(getActivity(), CoinsDialog.class, 20);
                }
                // The dialog shows exactly the text currently in coinsText.
                coinsDialog.setCountText(coinsText.getText());
                coinsDialog.show(this);
                break;

            case R.id.look_esoterica:
                showEsotericaDialog();
                break;

            case R.id.video_download:
                onDownloadClick();
                break;

            case R.id.video_play:
                playVideo();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first in ListView positions. With one header, a tap at position 3 maps
        // to item 2, and a tap on the header gives -1 and is ignored.
        int actualPosition = position - blockadeList.getHeaderViewsCount();
        if (actualPosition < 0) {
            //HeaderView;
            return;
        }
        OnlineVideoExplainInfo.KnowledgePointInfo info = adapter.getItem(actualPosition);
        TBreakBlockadeDialog dialog;
        TCheckResponseDialog checkResponseDialog;
        // Status 0 opens the challenge dialog, status 1 opens the result dialog with the time
        // spent, and any other status only shows a toast that the level is still locked.
        if (info.status == 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("click", mapId);
            // Logs an analytics event with the map id before the challenge dialog opens.
            UMengUtils.onEvent("b_aoshu_grade_level_misson", map);
            dialog = (TBreakBlockadeDialog) FrameDialog.createDialog(getActivity(), TBreakBlockadeDialog.class, 20);
            dialog.showBlockade(challengeResId, info.sectionName);
            dialog.sectionId = info.sectionId;
            // The dialog is told when the row is the last section. For example, with 5 items, item
            // 4 (position 5 with one header) gets lastSection set to true.
            if ((actualPosition + 1) == explainInfo.passList.size()) {
                dialog.lastSection = true;
            }
            dialog.show(this);
        } else if (info.status == 1) {
            checkResponseDialog = (TCheckResponseDialog) FrameDialog.createDialog(getActivity(), TCheckResponseDialog.class, 20);
            checkResponseDialog.showResult(challengeResId, info.sectionName, info.spendTime);
            checkResponseDialog.sectionId = info.sectionId;
            checkResponseDialog.show(this);
        } else {
            ToastUtils.showShortToast(getActivity(), "该关未解锁，先去完成当前闯关吧");
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        // Coins are reread from cardService each time the fragment becomes visible again after
        // setup.
        if(isInited() && isVisibleToUser){
            coinsText.setText(""+cardService.getCoinCount());
        }
        visibleToUser=isVisibleToUser;
        if (isVisibleToUser) {
            //检查是否需要弹出闯关结果
            if (explainInfo != null &&
                    explainInfo.totalFinishedNum == explainInfo.totalMissionNum &&
                    pendingResultDialog) {
                DeblockNextDialog dialog = (DeblockNextDialog) FrameDialog.createDialog(getActivity(), DeblockNextDialog.class, 20);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialog.show(TVideoExplainFragment.this);
                // Cleared here so that the same result is not shown again on the next visibility
                // change.
                pendingResultDialog = false;
            }
        } else {
            // When the fragment is hidden, it pauses whichever control is on screen, portrait or
            // landscape.
            if (portraitContainer.getVisibility() == View.VISIBLE) {
                portraitControl.pause();
            } else {
                landscapeControl.pause();
            }
        }
        // The base class is notified only after the local state above has been updated.
        super.setVisibleToUser(isVisibleToUser);
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // The visibility of portraitContainer tells which of the two controls is currently driving
        // playback.
        if (portraitContainer.getVisibility() == View.VISIBLE) {
            portraitControl.pause();
        } else {
            landscapeControl.pause();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Both controls are released because either may have held the player. The listeners added
        // in onViewCreatedImpl are removed so the services stop calling back into this fragment.
        portraitControl.release();
        landscapeControl.release();
        manualService.getManualObserver().removeListener(manualPowerListener);
        // zoomIn may have left the activity in landscape, so portrait is restored when
        // this screen goes away.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        downloadManager.removeTaskListener(downloadListener);
    }

    @Override
    protected Animation getAnimationOut() {
        // Slides the fragment to the right by its own width, from 0 to 1 times its width, with no
        // vertical movement, over 300 ms at constant speed.
        TranslateAnimation hAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        hAnim.setDuration(300);
        hAnim.setInterpolator(new LinearInterpolator());
        return hAnim;
    }

    @Override
    public void zoomOut() {
        landscapeContainer.setVisibility(View.GONE);
        portraitContainer.setVisibility(View.VISIBLE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The view is removed from its old holder before it is added to the new one, because an
        // Android view can have only one parent.
        landscapeVideoHolder.removeView(videoView);
        videoHolder.addView(videoView);
        portraitControl.setVisibility(View.VISIBLE);
        portraitControl.setVideoView(videoView);

        setFullScreenUi(false, landscapeVideoHolder);
    }

    @Override
    public void zoomIn() {
        landscapeContainer.setVisibility(View.VISIBLE);
        portraitContainer.setVisibility(View.GONE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The same single-parent rule applies: videoView is detached from the header holder before
        // it is attached to the landscape holder.
        videoHolder.removeView(videoView);
        landscapeVideoHolder.addView(videoView);
        landscapeControl.setVisibility(View.VISIBLE);
        landscapeControl.setVideoView(videoView);

        setFullScreenUi(true, landscapeVideoHolder);
    }

    @Override
    public void back() {
        zoomOut();
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        LogUtil.error("TVideoExplainFragment", "", throwable);
    }

    @Override
    public void onFriendsDataChange(Intent friendData) {
        //提示弹出结果框
        Bundle bundle = friendData.getExtras();
        // The "tranining_result" extra sets the pending flag. Bundle.getBoolean returns false when
        // the key is missing, which clears any pending dialog. Data reloads only when the flag is
        // true, so the finished counts are current before setVisibleToUser checks them.
        if (bundle != null) {
            pendingResultDialog = bundle.getBoolean("tranining_result");
            if (pendingResultDialog) {
                loadDefaultData(1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // In landscape, Back is consumed to return to portrait. Otherwise the key goes to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (landscapeContainer.getVisibility() == View.VISIBLE) {
                //横屏
                zoomOut();
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
    /**
     * Each update is posted to the UI thread. It rereads the current and maximum power from
     * manualService instead of using newPower.
     */
    private ManualListener manualPowerListener = new ManualListener() {

        @Override
        public void onManualChange(final int oldPower, final int newPower) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    powerText.setText(Html.fromHtml(String.format(getString(com.cyvorio.rc.student.R.string.user_power_video),manualService.getManual(),manualService.getMaxManual())));
                }
            });
        }
    };

    /**
     * On a reload the first child, the leading icon, is kept and all earlier mission icons are
     * dropped. For example, with total 5 and finished 2, it adds 2 done icons and then 3 not-done
     * icons, each with 2 dp of horizontal padding.
     */
    private void showBlockadeProgress(int totalBlockadeCount, int finishedBlockadeCount) {
        if (blockadeContainer.getChildCount() > 1) {
            View icon = blockadeContainer.getChildAt(0);
            blockadeContainer.removeAllViews();
            blockadeContainer.addView(icon);
        }
        for (int i = 0; i < totalBlockadeCount; i++) {
            ImageView blockadeImage = new ImageView(getActivity());
            int resId = i < finishedBlockadeCount ? R.drawable.video_explain_challenge_tips_done : R.drawable.video_explain_challenge_tips_not_do;
            blockadeImage.setImageResource(resId);
            int padding2 = UIUtils.dip2px(2);
            blockadeImage.setPadding(padding2, 0, padding2, 0);
            blockadeContainer.addView(blockadeImage);
        }
    }

    private void showPowerInfoDialog() {
        // create may return null, and then no dialog is shown.
        com.cyvorio.rc.commons.xutils.FrameDialog dialog = com.cyvorio.rc.commons.xutils.FrameDialog.create(getActivity(), PowerInfoDialog.class, 35);
        if (dialog != null) {
            dialog.setAlign(13);
            dialog.show(this);
        }
    }

    /**
     * The id is computed once from videoUrl, which must already be set, and then cached.
     */
    private String getTaskId() {
        if (TextUtils.isEmpty(taskId)) {
            taskId = downloadManager.createTaskId(videoUrl);
        }
        return taskId;
    }

    /**
     * The file is named by the task id inside DirContext's video directory, so it follows the same
     * caching as getTaskId.
     */
    private String getLocalVideoPath() {
        if (TextUtils.isEmpty(localVideoPath)) {
            File videoCacheDir = new File(DirContext.getVideoDir(), getTaskId());
            localVideoPath = videoCacheDir.getAbsolutePath();
        }
        return localVideoPath;
    }

    private boolean isVideoDownloaded() {
        try {
            // isFile is already false for a missing path, so the result is true only for an
            // existing regular file. Any exception counts as not downloaded.
            File videoCacheDir = new File(getLocalVideoPath());
            return videoCacheDir.isFile() && videoCacheDir.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the preview and play button and hides the download views and the portrait control. The
     * file is ready but not yet playing.
     */
    private void showVideoPlayer() {
        downloadProgressText.setVisibility(View.GONE);
        downloadView.setVisibility(View.GONE);
        playContainer.setVisibility(View.VISIBLE);
        videoPreview.setVisibility(View.VISIBLE);
        portraitControl.setVisibility(View.GONE);
    }

    /**
     * Hides every overlay and shows the portrait control. It is used when playback starts.
     */
    private void showPreviewControl() {
        downloadProgressText.setVisibility(View.GONE);
        downloadView.setVisibility(View.GONE);
        playContainer.setVisibility(View.GONE);
        videoPreview.setVisibility(View.GONE);
        portraitControl.setVisibility(View.VISIBLE);
    }

    /**
     * Used both when no usable file exists and when a download fails or pauses.
     */
    private void showDownloadButton() {
        downloadProgressText.setVisibility(View.VISIBLE);
        // A task with STATUS_PAUSED is shown as "continue download". Otherwise the default
        // prompt is shown.
        downloadProgressText.setText(isDownloadPaused() ? "继续下载" : "闯关前请先观看通关视频");
        downloadView.setVisibility(View.VISIBLE);
        playContainer.setVisibility(View.GONE);
        videoPreview.setVisibility(View.GONE);
        portraitControl.setVisibility(View.GONE);

        // Runs on every switch to the download button, so the STATUS_COMPLETE branch of
        // onDownloadClick only sees tasks whose file is present.
        cancelStaleDownload();
    }

    /**
     * One button serves three roles: it pauses a running task, plays a complete one, and starts a
     * download otherwise. The analytics event is sent before the URL is checked.
     */
    private void onDownloadClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("click", mapId);
        UMengUtils.onEvent("b_aoshu_grade_level_download", map);
        if (isValidUrl(videoUrl)) {
            try {
                Task downloadTask = downloadManager.getTask(getTaskId());
                if (downloadTask != null) {
                    int status = downloadTask.getStatus();
                    // A second tap while downloading, waiting or started pauses the task, and
                    // onComplete then reports RESULT_PAUSED.
                    if (status == Task.STATUS_DOWNLOADING ||
                            status == Task.STATUS_WAITING ||
                            status == Task.STATUS_STARTED) {
                        downloadTask.pause();
                    } else if (downloadTask.getStatus() == Task.STATUS_COMPLETE) {
                        downloadView.stop();
                        videoView.setVideoPath(getLocalVideoPath());
                        if(visibleToUser){
                            playVideo();
                        }
                    } else {
                        // Any other status, paused included, starts the download again through the
                        // network check.
                        confirmAndDownload();
                    }
                } else {
                    confirmAndDownload();
                }
            } catch (Exception e) {
                showDownloadButton();
                ToastUtils.showShortToast(getActivity(), "下载失败，请稍后重试");
            }
        } else {
            ToastUtils.showShortToast(getActivity(), "视频地址错误，请稍后重试");
        }
    }

    /**
     * Starts the download, first asking for confirmation on a mobile network. It returns early if
     * the fragment has no activity, because the dialog and network check both need one.
     */
    private void confirmAndDownload() {
        if (getActivity() == null) {
            return;
        }
        if (NetworkHelpers.isMobileNetwork(getActivity())) {
            DialogUtils.getMessageDialog(getActivity(), "提示", "确定", "取消", "当前是移动网络，确定要继续下载?",
                    new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int which) {
                            // Only button index 0 starts the download. Every button dismisses the
                            // dialog.
                            if (which == 0) {
                                // The download animation starts before addTask and is stopped
                                // again if addTask throws.
                                downloadView.start();
                                try {
                                    downloadManager.addTask(getTaskId(), "video_explain", videoUrl,
                                            getLocalVideoPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    downloadView.stop();
                                    showDownloadButton();
                                    ToastUtils.showShortToast(getActivity(), "下载失败，请稍后重试");
                                }
                            }
                            dialog.dismiss();
                        }
                    }).show(this);
        } else {
            // Off mobile networks the download starts straight away, with the same failure
            // handling as the confirmed path.
            downloadView.start();
            try {
                downloadManager.addTask(getTaskId(), "video_explain", videoUrl,
                        getLocalVideoPath());
            } catch (Exception e) {
                e.printStackTrace();
                downloadView.stop();
                showDownloadButton();
                ToastUtils.showShortToast(getActivity(), "下载失败，请稍后重试");
            }
        }
    }

    private boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && !"null".equals(url);
    }

    private void cancelStaleDownload() {
        Task task = downloadManager.getTask(getTaskId());
        // A complete task whose file is missing is deleted. Otherwise onDownloadClick would
        // take the STATUS_COMPLETE branch and point the player at a missing file.
        if (!isVideoDownloaded() && task != null && task.getStatus() == Task.STATUS_COMPLETE) {
            downloadManager.deleteTask(getTaskId());
        }
    }

    /**
     * Only STATUS_PAUSED counts as paused. A missing task gives false.
     */
    private boolean isDownloadPaused() {
        Task downloadTask = downloadManager.getTask(getTaskId());
        return downloadTask != null && downloadTask.getStatus() == Task.STATUS_PAUSED;
    }

    /**
     * The listener receives task events without filtering, so each callback first checks that the
     * task id matches this fragment's. UI changes are posted to the UI thread.
     */
    private Task.TaskListener downloadListener = new Task.TaskListener() {
        private int downloadProgress = 0;

        @Override
        public void onStart(Task task, long currentSize, long sumSize) {
            if (task != null &&
                    TextUtils.equals(task.getTaskId(), getTaskId())) {
                downloadProgress = 0;
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressText.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public void onProgress(Task task, final long currentSize, final long sumSize) {
            // Progress is shown only while the task is running. currentSize is multiplied by 100
            // before it is divided, so for example 3,000,000 of 12,000,000 bytes gives 25.
            // Dividing first would give 0.
            if (task != null && TextUtils.equals(task.getTaskId(), getTaskId()) && task.isRunning()) {

                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressText.setText(Html.fromHtml(String.format(getString(R.string.video_download_progress_tips),
                                (int) (currentSize * 100 / sumSize))));
                    }
                });
            }
        }

        @Override
        public void onComplete(Task task, final int status) {
            if (task != null && TextUtils.equals(task.getTaskId(), getTaskId())) {
                LogUtil.debug("TVideoExplainFragment", "onComplete " + status);
                // The download animation is stopped for every outcome before the status is
                // examined.
                downloadView.stop();
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // RESULT_SUCCESS loads the file and plays it if the screen is visible, and
                        // otherwise shows the play button. RESULT_PAUSED returns to the download
                        // button. Any other status is logged with its code, shows a toast, and
                        // also returns to the download button.
                        if (status == Task.RESULT_SUCCESS) {
                            videoView.setVideoPath(getLocalVideoPath());
                            if(visibleToUser){
                                playVideo();
                            }else {
                                showVideoPlayer();
                            }
                        } else if (status == Task.RESULT_PAUSED) {
                            downloadView.stop();
                            showDownloadButton();
                        } else {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("reason", String.valueOf(status));
                            UMengUtils.onEvent("t_dl_v_e_r", hashMap);
                            ToastUtils.showShortToast(getActivity(), "下载失败,请重新下载!");
                            showDownloadButton();
                        }
                    }
                });
            }
        }

        @Override
        public void onReady(Task task) {
        }
    };

    /**
     * The order matters: the header overlays are hidden, the player moves to landscape, and only
     * then does the landscape control start playback.
     */
    private void playVideo() {
        showPreviewControl();
        zoomIn();

        landscapeControl.play();
    }

    private void showEsotericaDialog() {
        // The dialog receives this fragment's sectionId. reportError is called on it before it is
        // shown.
        TEsotericaDialog dialog = (TEsotericaDialog) FrameDialog.createDialog(getActivity(), TEsotericaDialog.class, 20);
        dialog.sectionId = sectionId;
        dialog.reportError();
        dialog.show(this);
    }

    /**
     * The user id is read when this fragment is created. That key then controls whether the boot
     * guide appears.
     */
    private final String videoBootPrefKey = "key_video_boot_" + Utils.getLoginUserId();//控制是否显示视频启动引导

    /**
     * Shows a one-time overlay that points at the video area and closes on any tap.
     */
    private void showVideoBootGuide() {
        View view = View.inflate(getActivity(), R.layout.layout_video_boot, null);
        View anchorView = view.findViewById(R.id.anchor_layout);

        // A focusable popup that covers the whole window. showAtLocation uses the parent of the
        // landscape holder only to reach the window.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation((View) landscapeVideoHolder.getParent(), Gravity.CENTER, 0, 0);


        int[] local = new int[2];
        videoLayout.getLocationInWindow(local);
        // The anchor's y is the video layout's top in the window plus its height, minus 287 dp.
        // For example, a top of 200 px and a height of 600 px at a density of 2 gives 800 - 574 =
        // 226.
        int videoHeight = videoLayout.getMeasuredHeight();
        ((AbsoluteLayout.LayoutParams) anchorView.getLayoutParams()).y = local[1] + videoHeight - com.solsabex.framework.utils.UIUtils.dip2px(287);
        // A tap anywhere on the overlay root dismisses the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setFullScreenUi(boolean isFullScreenUi, @NonNull View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (isFullScreenUi) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (isFullScreenUi) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        //已打开Unity时，同步通知其切换横竖屏
        boolean expand = AppPreferences.getBooleanValue("isOpenedUnity",false);
        // When the "isOpenedUnity" preference is true, the orientation change is also dispatched
        // through ModuleManager: 2 when entering fullscreen and 1 when leaving it.
        if(expand){
            if(isFullScreenUi){
                Bundle bundle = new Bundle();
                bundle.putInt("orientation", 2);
                ((ModuleManager) getSystemService("com.cyvorio.module_manager")).dispatchAction(this,"module_id_cyvorio_main","change_unity_default_orientation",bundle);
            }else{
                Bundle bundle = new Bundle();
                bundle.putInt("orientation", 1);
                ((ModuleManager) getSystemService("com.cyvorio.module_manager")).dispatchAction(this,"module_id_cyvorio_main","change_unity_default_orientation",bundle);
            }
        }
    }
}
