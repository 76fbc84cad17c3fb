/*
 * Drives a speech-evaluation keyboard panel through three states (ready, recording, waiting or
 * replaying) by swapping one of three inflated layouts into the view. A tap on the start button
 * checks the network, the microphone permission and the evaluation text, then starts an evaluation
 * on a VoxEvalService obtained from OralEvalServiceHelper. The record listener and the replay
 * listener post their UI work through UiThreadHandler. They update the shared state, the attempt
 * count and the latest VoxResult, and they may switch to another engine. Subclasses receive
 * lifecycle hooks such as onRecordResult and onReplayFinish, which do nothing by default.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.audio.MusicDir;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.dialog.VoxErrorTipsDialog;
import com.cyvorio.rc.commons.services.chivox.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.voxeval.CheckAudioPermissionUtils;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.widgets.BoxLottieAnimationView;
import com.cyvorio.rc.commons.widgets.WordPlayView;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.VowelUtils;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyboard that records speech for evaluation and replays the recording.
 */
public class VoxEvalKeyBoard extends KeyBoardView implements IVoiceRecordListener {

    private static final int maxVoiceCount = 3;

    /**
     * Reset to false before each recording starts; while it is true, the record listener drops
     * incoming results without touching voxResult or the UI.
     */
    private boolean ignoreResult = false;

    /**
     * Each state maps to one layout that setState adds after removing all children: READY shows
     * startLayout, RECORDING shows recordingLayout, and REPLAY shows repeatLayout with its loading
     * animation.
     */
    public enum VoxState {
        READY,
        RECORDING,
        REPLAY
    }

    /**
     * Read by the replay listener to tell a manual replay from the start panel (READY) from the
     * automatic replay that follows a recording.
     */
    protected VoxState state = VoxState.READY;

    private RelativeLayout startLayout;
    private RelativeLayout recordingLayout;
    private RelativeLayout repeatLayout;
    private ImageView startButton;
    private ImageView replayButton;
    private View replayingView;

    private BoxLottieAnimationView recordingLeftWave;
    private BoxLottieAnimationView recordingRightWave;

    protected ImageView recordingStopButton;
    private TextView countText;

    /**
     * Shared app-wide player for the word audio; it is paused before recording or replaying so two
     * audio sources do not overlap.
     */
    private PlayerBusService playerBus;

    private String wordQuestion;

    private String spellQuestion;

    /**
     * Can be replaced by resetEngine with the helper's switched service, so code must read this
     * field each time rather than keep a copy.
     */
    protected VoxEvalService voxService;
    /**
     * Latest evaluation result, either restored from resultJson in setupEval or set by the record
     * listener; in READY the replay button is enabled only while it is non-null.
     */
    protected VoxResult voxResult;
    private String serviceKey;


    private CommonDialog errorDialog;

    private boolean hasWordAudio;
    private boolean wordAudioPaused;
    private long timeout;
    private String evalText;
    /**
     * Used as the evaluation type when the helper is not on the extend engine; oralVoxType is used
     * when it is.
     */
    private VoxEvalService.VoxType voxType;
    private String audioUrl;
    private VoxEvalService.VoxType oralVoxType;
    private WordPlayView wordPlayView;

    private VoxErrorTipsDialog errorTipsDialog;

    /**
     * Passed to the helper before being incremented, so the first recording reports 0 and the
     * second reports 1.
     */
    private int recordIndex;

    /**
     * Attempts used so far, restored from the "count" field of resultJson or incremented after
     * each scored result; updateCountText maps it to the remaining-attempts label.
     */
    private int voiceCount;

    /**
     * Saved earlier result; its "audioUrl" field, when present, makes startReplay play the remote
     * audio. It is cleared after a new scored result so that replay uses the fresh local
     * recording.
     */
    private String resultJson;
    private boolean hideVoiceCount;

    @SuppressLint("WrongConstant")
    private PermissionService permissionService;
    /**
     * Set only when startRecording asks for the microphone, so the "permission disabled" dialog
     * appears for this keyboard's own request and not for other requests seen by the shared
     * observer.
     */
    private boolean waitingPermission;

    protected VoxEvalKeyBoard(Context context) {
        super(context);
        initViews();
    }

    public VoxEvalKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Call before the first recording: it stores the evaluation inputs, gives the service key to
     * both the service and the helper, and rebuilds the word-audio view. With a non-empty
     * resultJson and visible count, the saved result and its count are restored; for example
     * "count":2 shows one remaining attempt, while a count of 0 leaves the label untouched.
     * Malformed JSON is only logged, which can leave voxResult as an empty VoxResult.
     */
    public void setupEval(VoxEvalService.VoxType type, VoxEvalService.VoxType voxType, String text, String audioUrl, String serviceKey,
                          int onlineType, boolean hasWordAudio, boolean wordAudioPaused, long timeout, String resultJson, boolean hideVoiceCount) {
        this.voxType = type;
        this.evalText = text;
        this.audioUrl = audioUrl;
        this.hasWordAudio = hasWordAudio;
        this.wordAudioPaused = wordAudioPaused;
        this.timeout = timeout;
        this.serviceKey = serviceKey;
        this.oralVoxType = voxType;
        this.resultJson = resultJson;
        this.hideVoiceCount = hideVoiceCount;
        voxService.setUserId(this.serviceKey);
        OralEvalServiceHelper.getInstance().setServiceKey(this.serviceKey);
        OralEvalServiceHelper.getInstance().setOnlineType(onlineType);
        voxResult = null;
        setupWordPlay();
        if (!TextUtils.isEmpty(resultJson) && !this.hideVoiceCount) {
            try {
                voxResult = new VoxResult();
                voxResult.fromJson(resultJson);
                voiceCount = new JSONObject(resultJson).optInt("count");
                if (voiceCount > 0) {
                    updateCountText();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setWordQuestion(String word) {
        wordQuestion = word;
    }


    public void setSpellQuestion(String spell) {
        spellQuestion = spell;
    }

    /**
     * Runs from both constructors. It registers the permission listener, obtains the evaluation
     * service and inflates the three layouts once; they are then only swapped. The context must be
     * an Activity, and a FragmentActivity for the permission calls, or the casts throw.
     */
    @SuppressLint("WrongConstant")
    private void initViews() {
        playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        permissionService = (PermissionService) getContext().getSystemService("service_permission");
        // Granted and denied both just clear the flag. Disabled, meaning the user can no longer be
        // asked, shows a dialog whose first button (index 0) opens the system permission settings.
        permissionService.getPermissionObserver().addPermissionRequestListener(new PermissionRequestListener() {
            @Override
            public void onPermissionGranted(String permission) {
                waitingPermission = false;
            }

            @Override
            public void onPermissionDenied(String permission) {
                waitingPermission = false;
            }

            @Override
            public void onPermissionDisabled(String permission) {
                if (waitingPermission) {
                    waitingPermission = false;
                    CommonDialogUtils.createCommonDialog(getContext(), "权限提示", "去设置", "取消", "在使用前，我们需要使用您的麦克风以确保应用正常使用", new CommonDialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog frameDialog, int index) {
                            frameDialog.dismiss();
                            if (index == 0) {
                                permissionService.openPermissionSettings((FragmentActivity) getContext());
                            }
                        }
                    }).show(null);
                }
            }
        });
        voxService = OralEvalServiceHelper.getInstance().getVoxEvalService((Activity) getContext());
        voxService.setVolume(1);

        setBackgroundColor(getResources().getColor(R.color.color_white_90));
        //start recording
        startLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_start, null);
        startButton = (ImageView) startLayout.findViewById(R.id.iv_keyboard_vox_start);
        replayButton = (ImageView) startLayout.findViewById(R.id.iv_keyboard_vox_start_replay);
        replayingView = startLayout.findViewById(R.id.lav_keyboard_vox_start_replaying);
        wordPlayView = (WordPlayView) startLayout.findViewById(R.id.wpv_key_board_play_audio);
        // Recording is refused while an evaluation is still running (that evaluation is released)
        // or while the word audio plays (the player is paused); the user has to tap again.
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voxService.isEvaluating()) {
                    voxService.release();
                    ToastUtils.showShortToast(getContext(), "正在播放录音，请稍后再重新录制~");
                    return;
                }
                if (wordPlayView.playing) {
                    try {
                        playerBus.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showShortToast(getContext(), "正在播放音频，请稍后再重新录制");
                    return;
                }
                startRecording();
            }
        });
        // Cancels through the hook first, then replays the last recording or the saved remote
        // audio.
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordCancel();
                startReplay();
            }
        });
        // Tapping the running replay animation restarts the replay and puts the plain replay
        // button back.
        replayingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startReplay();
                replayButton.setVisibility(VISIBLE);
                replayingView.setVisibility(GONE);
            }
        });
        BoxLottieAnimationView replayingAnimation = (BoxLottieAnimationView) startLayout.findViewById(R.id.lav_keyboard_vox_start_replaying);
        replayingAnimation.setAnimation("box/question/voice/luyin.json");
        replayingAnimation.setImageAssetsFolder("box/question/voice");
        replayingAnimation.loop(true);
        replayingAnimation.setScale(0.5f);
        replayingAnimation.setAutoPlay(true);

        //recording
        recordingLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_recording, null);
        recordingStopButton = (ImageView) recordingLayout.findViewById(R.id.iv_keyboard_vox_recording_stop);
        // Stopping shows the REPLAY panel with its loading animation until the record listener
        // delivers the result.
        recordingStopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                voxService.stop();
                setState(VoxState.REPLAY);
            }
        });
        recordingLeftWave = (BoxLottieAnimationView) recordingLayout.findViewById(R.id.lav_keyboard_vox_recording_left);
        recordingLeftWave.setAnimation("lottie/vox_yinpin/yinpin.json");
        recordingLeftWave.loop(true);
        recordingLeftWave.setScale(0.5f);
        recordingLeftWave.setAutoPlay(true);
        recordingRightWave = (BoxLottieAnimationView) recordingLayout.findViewById(R.id.lav_keyboard_vox_recording_right);
        recordingRightWave.setAnimation("lottie/vox_yinpin/yinpin.json");
        recordingRightWave.loop(true);
        recordingRightWave.setScale(0.5f);
        recordingRightWave.setAutoPlay(true);

        //repeat
        repeatLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_repeat, null);
        BoxLottieAnimationView repeatingAnimation = (BoxLottieAnimationView) repeatLayout.findViewById(R.id.lav_keyboard_vox_repeating);
        repeatingAnimation.setAnimation("lottie/vox_loading/jiazai.json");
        repeatingAnimation.setImageAssetsFolder("lottie/vox_loading/images");
        repeatingAnimation.loop(true);
        repeatingAnimation.setScale(0.5f);
        repeatingAnimation.setAutoPlay(true);
        // Shows the start panel right after construction; this also calls the onRecordStart hook
        // and resets the word view.
        setState(VoxState.READY);

        countText = (TextView) startLayout.findViewById(R.id.tv_keyboard_vox_start_count);
    }

    /**
     * Does nothing unless setupEval said the question has word audio; the click listener is
     * attached even when the view is hidden for an empty URL.
     */
    private void setupWordPlay() {
        if (!hasWordAudio) {
            return;
        }
        if (TextUtils.isEmpty(audioUrl)) {
            wordPlayView.setVisibility(GONE);
        } else {
            wordPlayView.setVisibility(VISIBLE);
            wordPlayView.setAudioUrl(audioUrl);
            wordPlayView.setPaused(wordAudioPaused);
        }
        wordPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playWordAudio();
            }
        });
    }

    /**
     * When paused mode is on and the word is already playing, a tap pauses it instead of
     * restarting. Otherwise the audio plays through the shared player, cached as the MD5 of the
     * URL plus ".mp3" in the music directory, so the same URL reuses one cache file.
     */
    private void playWordAudio() {
        if (!NetworkHelpers.isNetworkConnected(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
            return;
        }
        if (voxService.isEvaluating()) {
            voxService.release();
        }
        if (wordAudioPaused && wordPlayView.isPlaying()) {
            try {
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        File dir = MusicDir.getMusicDir();
        File cacheFile = new File(dir, MD5Util.getMD5(audioUrl) + ".mp3");

        try {
            Song song = new Song(true, audioUrl, cacheFile.getAbsolutePath());
            playerBus.play(song);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only counts 1, 2 and 3 change the label. For example, after the third scored attempt the
     * label shows zero remaining and the start button is disabled; counts of 0 or above 3 leave
     * the label and the button as they were.
     */
    private void updateCountText() {
        if (hideVoiceCount) {
            return;
        }
        if (voiceCount == 1) {
            countText.setVisibility(View.GONE);
        } else if (voiceCount == 2) {
            countText.setVisibility(View.VISIBLE);
            countText.setText("剩余1次录音机会");
        } else if (voiceCount == 3) {
            countText.setVisibility(View.VISIBLE);
            countText.setText("剩余0次录音机会");
            startButton.setEnabled(false);
        }
    }

    /**
     * Not idempotent for READY: every call there also fires the onRecordStart hook and resets the
     * word play view.
     */
    public void setState(VoxState state) {
        this.state = state;
        removeAllViews();
        switch (state) {
            case READY:
                addView(startLayout);
                replayButton.setEnabled(voxResult != null);
                replayButton.setVisibility(VISIBLE);
                replayingView.setVisibility(GONE);
                onRecordStart();
                wordPlayView.reset();
                break;
            case RECORDING:
                addView(recordingLayout);
                break;
            case REPLAY:
                addView(repeatLayout);
                break;
        }
    }

    /**
     * Runs its checks in this order: network, microphone permission, recorder readiness and
     * evaluation text; a muted media volume only warns and does not block. A pending permission
     * request returns early, so the user must tap again once it is granted.
     */
    @SuppressLint("WrongConstant")
    private void startRecording() {

        if (!NetworkHelpers.isNetworkConnected(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
            return;
        }
        if (!CheckAudioPermissionUtils.hasAudioPermission()) {
            waitingPermission = true;
            permissionService.requestPermissions((FragmentActivity) getContext(), new String[]{"android.permission.RECORD_AUDIO"});
            return;
        }

        if (!voxService.isRecording()) {
            ToastUtils.showShortToast(getContext(), "出了点小问题，退出后再试一次吧");
            return;
        }

        if (TextUtils.isEmpty(evalText)) {
            ToastUtils.showShortToast(getContext(), "没有测评单词或句子");
            return;
        }


        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 当前的媒体音量
        LogUtil.log("VoxEvalKeyBoard", "volume: " + volume + "," +
                "volumeMax: " + mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        if (volume == 0) {
            ToastUtils.showShortToast(getContext(), "手机音量过小，请增大音量");
        }

        ignoreResult = false;
        reset();
        VoxEvalService.VoxType evalType;
        // The type is chosen per recording because resetEngine may have switched engines since the
        // last attempt.
        if (OralEvalServiceHelper.getInstance().isExtendEngine()) {
            evalType = oralVoxType;
        } else {
            evalType = voxType;
        }

        // On the extend engine a word question is reduced to its first character; otherwise every
        // parenthesized part is joined and converted, so "ab(cd)" gives "cd" before conversion. A
        // spelling question is checked afterwards and overrides the word when both are set.
        if (!TextUtils.isEmpty(wordQuestion)) {
            if (OralEvalServiceHelper.getInstance().isExtendEngine()) {
                evalText = String.valueOf(wordQuestion.charAt(0));
            } else {
                evalText = VowelUtils.getInstance().convertWord(extractParenthesized(wordQuestion));
            }
        }

        if (!TextUtils.isEmpty(spellQuestion)) {
            if (OralEvalServiceHelper.getInstance().isExtendEngine()) {
                evalText = spellQuestion;
            } else {
                evalText = VowelUtils.getInstance().convertSpelling(spellQuestion);
            }
        }


        // The helper is told the index, the engine flag ("1" for extend) and the type after the
        // start call; the index then moves on for the next attempt.
        voxService.startEvalText(getContext(), evalType, timeout, evalText, recordListener);
        OralEvalServiceHelper.getInstance().setRecordIndex(recordIndex);
        OralEvalServiceHelper.getInstance().setEngineFlag(OralEvalServiceHelper.getInstance().isExtendEngine() ? "1" : "0");
        OralEvalServiceHelper.getInstance().setVoxType(evalType.toString());
        recordIndex++;
    }

    //开始回放语音
    private boolean startReplay() {
        if (wordPlayView.playing) {
            try {
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //评测数据未回来，无法回放
        if (voxService.isEvaluating()) {
            voxService.release();
            return false;
        }
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                JSONObject object = new JSONObject(resultJson);
                String audioUrl = object.optString("audioUrl");
                if (!TextUtils.isEmpty(audioUrl)) {
                    voxService.startReplayByUrl(getContext(), audioUrl, replayListener);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        voxService.startReplay(getContext(), replayListener);
        return true;
    }

    //开始录音监听
    private VoxEvalRecordListener recordListener = new VoxEvalRecordListener() {
        @Override
        public void onRecordStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setState(VoxState.RECORDING);
                    VoxEvalKeyBoard.this.onRecordStart();
                }
            });
        }

        @Override
        public void onRecordResult(int errorNo, boolean ignoreIt, String msg, VoxResult result) {
            if (ignoreResult) {
                return;
            }
            voxResult = result;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // For an ignored result the engine is switched, except on the non-extend
                    // engine for codes 60010 and 60014. Chinese-scoring types with codes 60010,
                    // 60014, 60011 or 60027 get the retry dialog; every other case gets the
                    // error-tips dialog.
                    if (ignoreIt) {
                        if (OralEvalServiceHelper.getInstance().isExtendEngine() || (errorNo != 60010 && errorNo != 60014)) {
                            resetEngine(String.valueOf(errorNo));
                        }
                        if ((errorNo == 60010 || errorNo == 60014 || errorNo == 60011 || errorNo == 60027) &&
                                (voxType == VoxEvalService.VoxType.cn_pho_score
                                        || voxType == VoxEvalService.VoxType.cn_sent_score
                                        || voxType == VoxEvalService.VoxType.cn_word_score
                                        || voxType == VoxEvalService.VoxType.cn_sent_raw)) {
                            showRecordError(errorNo);
                        } else {
                            showErrorTips((Activity) getContext(), msg);
                        }
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShortToast(getContext(), msg);
                        }
                        LogUtil.error("alexw", "voxType: " + voxType);
                        // Chinese-scoring types and type E count an attempt and report the result
                        // at once. Other types show the waiting panel and replay the recording
                        // automatically; their result is reported from onReplayStop.
                        if (voxType == VoxEvalService.VoxType.cn_pho_score
                                || voxType == VoxEvalService.VoxType.cn_sent_score
                                || voxType == VoxEvalService.VoxType.cn_word_score
                                || voxType == VoxEvalService.VoxType.cn_sent_raw
                                || voxType == VoxEvalService.VoxType.E) {
                            voiceCount++;
                            resultJson = "";
                            updateCountText();
                            setState(VoxState.READY);
                            LogUtil.error("alexw", "onResult jump to result!!!");
                            VoxEvalKeyBoard.this.onRecordResult(result);

                        } else {
                            setState(VoxState.REPLAY);
                            voxService.startReplay(getContext(), replayListener);
                        }
                    }
                }
            });
        }

        // Any recording error returns to the start panel and shows the error number in the toast.
        @Override
        public void onRecordError(int errorNo) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setState(VoxState.READY);
                    VoxEvalKeyBoard.this.onRecordError();
                    ToastUtils.showShortToast(getContext(), "出了点小问题，退出后再试一次吧[" + errorNo + "]");
                }
            });
        }
    };

    //开始回放监听
    private VoxEvalReplayListener replayListener = new VoxEvalReplayListener() {
        @Override
        public void onReplayStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    replayButton.setVisibility(GONE);
                    replayingView.setVisibility(VISIBLE);
                    VoxEvalKeyBoard.this.onReplayStart();
                }
            });
        }

        @Override
        public void onReplayStop() {
            LogUtil.error("alexw", "onReplay finish!!!");
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    onReplayFinish();
                    if (state == VoxState.READY) {
                        replayButton.setVisibility(VISIBLE);
                        replayingView.setVisibility(GONE);
                    } else {
                        onRecordResult(voxResult);
                        setState(VoxState.READY);
                    }

                }
            });
        }

        // Only the hook is called; the panel and buttons stay as they were.
        @Override
        public void onReplayError(int errorNo) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    onReplayFailed();
                }
            });
        }
    };


    /**
     * Any earlier dialog is dismissed first so that two never stack. Back press and outside taps
     * are off, so the button is the only way out; it returns to READY and reports a fresh
     * VoxResult with overall 0.
     */
    private void showRecordError(int errorNo) {
        if (errorDialog != null && errorDialog.isShown()) {
            errorDialog.dismiss();
        }
        String content;
        if (errorNo == 60027) {
            content = "被恐龙袭击了，请再试试";
        } else {
            content = "录音失败，可重试";
        }
        errorDialog = CommonDialogUtils.createCommonDialog(getContext(), "", "", "我知道了",
                content, new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        setState(VoxState.READY);
                        voxResult = new VoxResult();
                        voxResult.overall = 0;
                        onRecordResult(voxResult);
                        errorDialog.dismiss();
                    }
                });
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setEnableCancelOnBackPressed(false);
        errorDialog.show(null);

    }

    /**
     * Cancelling the tips returns to READY, fires onRecordStop and releases any evaluation still
     * running.
     */
    private void showErrorTips(Activity context, String msg) {
        errorTipsDialog = FrameDialog.createCenterDialog(context,
                VoxErrorTipsDialog.class, 30);
        errorTipsDialog.setMessage(msg);
        errorTipsDialog.setCanceledOnTouchOutside(false);
        errorTipsDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                setState(VoxState.READY);
                onRecordStop();
                if (voxService.isEvaluating()) {
                    voxService.release();
                }
            }
        });
        errorTipsDialog.show(null);
    }

    public int getVoiceCount() {
        return voiceCount;
    }

    /**
     * The volume is set on the current service, then the field is replaced by the helper's
     * switched service, which gets the user id again; subclasses are told through onEngineReset.
     */
    private void resetEngine(String reason) {
        voxService.setVolume(1);
        OralEvalServiceHelper.getInstance().setSwitchReason(reason);
        voxService = OralEvalServiceHelper.getInstance().switchVoxEvalService((Activity) getContext());
        voxService.setUserId(serviceKey);
        onEngineReset();
    }

    /**
     * Joins the text inside every pair of parentheses, so "a(b)c(de)" gives "bde"; input without
     * "(" gives an empty string.
     */
    private String extractParenthesized(String str) {
        StringBuffer pattern = new StringBuffer();

        Pattern p = Pattern.compile("(?<=\\()[^\\)]+");
        Matcher m = p.matcher(str);
        while (m.find()) {
            pattern.append(m.group());
        }

        return pattern.toString();
    }


    private void reset() {
        //used for reset value
    }

    /**
     * The listener hooks below do nothing here; subclasses override the ones they need, and
     * several are called from setState and the listeners on the UI thread.
     */
    @Override
    public void onRecordStart() {
        //nothing by default
    }

    @Override
    public void onRecordStop() {
        //nothing by default
    }

    @Override
    public void onRecordError() {
        //nothing by default
    }

    @Override
    public void onRecordResult(VoxResult result) {
        //nothing by default
    }

    @Override
    public void onRecordCancel() {
        //nothing by default
    }

    /**
     * Replay hooks are called on the UI thread after the replay buttons have been toggled or the
     * state has changed.
     */
    public void onReplayStart() {
        //nothing by default
    }

    public void onReplayFinish() {
        //nothing by default
    }

    public void onReplayFailed() {

    }

    protected void onEngineReset() {
    }


}
