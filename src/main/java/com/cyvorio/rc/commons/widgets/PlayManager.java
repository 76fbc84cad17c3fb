/*
 * Keeps one shared controller that plays course sections through the "player_bus" system service
 * and reports listening to a server. Callers set a section list and a current section, then call
 * play, pause or playNext. The engine answers through statusListener, whose status codes drive
 * isPlaying, isPaused, playStatus, the one-second progress poll and the app-facing
 * PlayStatusObserver. Each progress reply is saved to SectionTable, and seekToLastPosition reads
 * it back to resume. Begin and finish reports to the server run on new threads. An unload
 * broadcast detaches the engine listeners and clears the singleton.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.audio.listener.SeekCompleteListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MsgCenter;
import com.cyvorio.rc.commons.bean.Section;
import com.cyvorio.rc.commons.database.bean.SectionItem;
import com.cyvorio.rc.commons.database.tables.SectionTable;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayManager {

    /**
     * 单例传入使用哪个Context
     */
    private static Context context;

    /**
     * The unload broadcast sets this back to null, so the next getInstance builds a new one.
     */
    private static PlayManager instance = null;

    /**
     * 日志打印的tag
     */
    private final static String logTag = PlayManager.class.getName();

    /**
     * 播放器模块
     */
    private PlayerBusService playerBus;

    /**
     * 播放列表
     */
    private List<Section> sectionList = new ArrayList<Section>();
    /**
     * 当前正在播放的单元
     */
    private Section currentSection;
    /**
     * 当前正在播放的列表里的index
     */
    private int currentIndex;

    /**
     * 播放进度变化Handler
     */
    private Handler progressHandler;
    /**
     * 是否暂停播放进度上报轮循
     */
    private boolean pausePolling = false;

    /**
     * 播放开始时间
     */
    private long playStartTime;

    /**
     * 当前听力时长
     */
    private long listenDuration;

    /**
     * 当前播放位置
     */
    private long listenPosition;

    /**
     * 当前是否正在播放
     */
    private boolean isPlaying = false;

    /**
     * 当前播放是否暂停
     */
    private boolean isPaused = false;

    /**
     * A copy-on-write list, so a listener may remove itself from inside onSectionChanged without
     * breaking the loop in notifySectionChanged.
     */
    private List<OnSectionChangeListener> sectionChangeListeners = new CopyOnWriteArrayList<OnSectionChangeListener>();


    /**
     * Holds the last engine status code that passed the section filter in statusListener. It
     * starts at 1, the same value the constructor sets.
     */
    private int playStatus = 1;
    private boolean useFallbackSource = false;

    /**
     * Only the caller that creates the instance supplies the context. Later calls ignore their
     * argument until an unload broadcast sets instance back to null.
     */
    public static synchronized PlayManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so the static field does
            // not keep an activity alive. The constructor reads this field, so it must be set
            // before new PlayManager().
            PlayManager.context = context.getApplicationContext();
            instance = new PlayManager();
        }
        return instance;
    }

    /**
     * 缺省构造方法
     */
    private PlayManager() {
        isPaused = false;
        isPlaying = false;
        playStatus = 1;
        // 启动进度Handler
        progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is the progress poll. Each run asks the engine for progress and posts
                // itself again one second later. The reply arrives later in progressListener, not
                // here.
                switch (msg.what) {
                    case 1:
                        // Returning without re-posting ends the loop. Polling restarts only when
                        // startProgressTimer posts a new message 1.
                        if (pausePolling) {
                            return;
                        }
                        fetchPosition();
                        Message progressMsg = progressHandler.obtainMessage(1);
                        progressHandler.sendMessageDelayed(progressMsg, 1000);
                        break;
                    // Message 2 is posted by statusListener on status 3, so the resume seek runs
                    // on the main looper.
                    case 2:
                        seekToLastPosition();
                        break;
                }
            }
        };
        // 1. 注册播放引擎
        playerBus = (PlayerBusService) context.getSystemService("player_bus");
        // 2. 设置播放状态变化监听器
        if (playerBus != null) {
            // The listeners are registered only when the service exists. On unload
            // statusListener and progressListener are removed again.
            playerBus.getPlayStatusObserver().addPlayStatusChangeListener(statusListener);
            // 3. 设置播放进度变化监听器
            playerBus.getPlayStatusObserver().addProgressChangeListener(progressListener);
            playerBus.getPlayStatusObserver().addSeekCompleteListener(seekListener);
        }
        // The receiver undoes the listener registrations above when the unload action is
        // broadcast.
        MsgCenter.registerGlobalReceiver(unloadReceiver, new IntentFilter("action_buke_listening_manager_unload"));
    }


    /**
     * Stores the caller's list reference. currentIndex is not recomputed here, only on the next
     * setCurrentSection call with a different section id.
     */
    public void setSectionList(List<Section> sectionList) {
        this.sectionList = sectionList;
    }

    /**
     * 设置当前播放单元
     *
     * @param section
     */
    public void setCurrentSection(Section section) {
        int status = getPlayStatus();
        LogUtil.debug(logTag, "setCurrentSection status: " + status);
        // On status 4 or 7, a finish report is sent before currentSection changes, because
        // notifyServerPause reads getCurrentSection and must report the outgoing section.
        if (status == 4 || status == 7) {
            notifyServerPause();
        }
        // Passing a section with the same sectionId changes nothing and fires no listeners.
        // section must be non-null once a current section exists, since its sectionId is read.
        if (currentSection == null || !TextUtils.equals(currentSection.sectionId, section.sectionId)) {
            currentSection = section;
            // With a null or empty list, currentIndex keeps its previous value.
            if (sectionList != null && sectionList.size() > 0) {
                currentIndex = indexOfSection(currentSection);
            }
            notifySectionChanged();
        }
    }

    public Section getCurrentSection() {
        if (currentSection == null)
            return null;
        return currentSection;
    }

    /**
     * 播放当前单元
     */
    public void play() {
        // The graded background audio service is stopped first so the two do not play at the same
        // time.
        AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext()
                .getSystemService("srv_bg_audio_graded");
        audioService.stop();
        LogUtil.debug("PlayManager", "play");
        notifyServerPlay();
        if (currentSection != null) {
            try {
                // A downloaded local copy is preferred. For example, an empty local path gives
                // Song(true, builtUrl, ""), while a path gives Song(false, "", localPath). Any
                // exception is only printed, and nothing is played.
                String dataPath = ListenDownloadManager.getLocalPath(currentSection.sectionId);
                String path = dataPath;
                if (TextUtils.isEmpty(path)) {
                    useFallbackSource = true;
                    path = StringUtils.buildAudioUrl(currentSection.sectionId, currentSection.audioUrl);
                }
                if (!TextUtils.isEmpty(dataPath)) {
                    playerBus.play(new Song(false, "", dataPath));
                } else {
                    playerBus.play(new Song(true, path, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // The pause report goes to the server only when the last accepted engine status set one of
        // these flags. The engine pause call is made either way.
        if (isPlaying || isPaused) {
            notifyServerPause();
            AppPreferences.setValue("buke_listen_is_song_playing", false);
        }
        try {
            playerBus.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext()
                .getSystemService("srv_bg_audio_graded");
        audioService.stop();
        notifyServerPlay();
        try {
            playerBus.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放下一个单元
     */
    public void playNext() {
        // Polling stops before switching. For example, with 3 sections and currentIndex 2, 2 + 1 <
        // 3 fails and nothing more happens. A next section whose status is 0 is also skipped
        // without playing.
        pause();
        pausePolling = true;
        LogUtil.debug(logTag, currentIndex + "");
        if (sectionList.size() > 0 && currentIndex + 1 < sectionList.size()) {
            Section section = sectionList.get(currentIndex + 1);
            if (section.status != 0) {
                setCurrentSection(section);
                play();
            }
        }
    }

    /**
     * Sections are matched by sectionId. When no section matches, the result is 0, so an unknown
     * section is treated as the first in the list.
     */
    private int indexOfSection(Section section) {
        for (int i = 0; i < sectionList.size(); i++) {
            if (TextUtils.equals(sectionList.get(i).sectionId, section.sectionId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取当前播放进度
     */
    public void fetchPosition() {
        LogUtil.debug(logTag, "fetchPosition");
        try {
            // Progress is requested only while isPlaying. The answer comes back asynchronously
            // through progressListener.
            if (isPlaying) {
                playerBus.requestProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放进度seek到某一位置
     *
     * @param position
     */
    public void seekTo(long position) {
        try {
            playerBus.seekTo(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取播放状态
     */
    public boolean isPlayingNow() {
        return isPlaying;
    }

    /**
     * 跳转播放到标注的听课位置
     */
    public void seekToLastPosition() {
        LogUtil.debug(logTag, "seekToLastPosition");


        // A saved database row wins over Section.listenTime, which is used only when there is no
        // row and it is above 0. Only the database branch updates listenPosition.
        if (currentSection != null) {
            SectionTable sectionTable = DataBaseManager.getDataBaseManager().getTable(SectionTable.class);
            SectionItem sectionItem = sectionTable.findBySectionId(currentSection.sectionId);
            LogUtil.debug(logTag, "seekToLastPosition sectionId: " + currentSection.sectionId);
            // The row comes from progressListener or recordPlayComplete. A section that finished
            // last time was saved with position 0, so it restarts from the beginning instead of
            // using listenTime.
            if (sectionItem != null) {
                try {
                    LogUtil.debug(logTag, "db last position: " + sectionItem.position);
                    listenPosition = sectionItem.position;
                    playerBus.seekTo(sectionItem.position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentSection.listenTime > 0) {
                try {
                    playerBus.seekTo(currentSection.listenTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取播放引擎当前播放状态
     *
     * @return
     */
    public int getPlayStatus() {
        // Returns the last status stored by statusListener, which skips events for other audio
        // URLs.
        return playStatus;
    }

    /**
     * 添加进度变化监听器
     *
     * @param listener
     */
    public void addProgressListener(ProgressChangeListener listener) {
        // The listener goes straight onto the engine observer. The unload receiver does not remove
        // it, so callers must pair this with removeProgressListener.
        playerBus.getPlayStatusObserver().addProgressChangeListener(listener);
    }

    /**
     * 移除进度变化监听器
     *
     * @param listener
     */
    public void removeProgressListener(ProgressChangeListener listener) {
        playerBus.getPlayStatusObserver().removeProgressChangeListener(listener);
    }

    /**
     * 通知服务器开始播放
     */
    public void notifyServerPlay() {
        // The section is captured before the thread starts, so a later setCurrentSection cannot
        // change what this report sends.
        final Section current = getCurrentSection();
        if (current != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(logTag, "notifyServerPlay");
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The analytics event marks "hasbought" as "1" only when the section status is
                    // exactly 1.
                    map.put("hasbought", current.status == 1 ? "1" : "0");
                    BoxLogUtils.logEvent("bktsj_bfsc", map, false);
                    if (!TextUtils.isEmpty(current.sectionId)) {
                        String url = CommonOnlineServices.getBeginPlayUrl(current.sectionId);
                        try {
                            JSONObject jo = CommonOnlineServices.getDeviceInfoJson();
                            jo.put("sectionId", current.sectionId);
                            // The response is not read. A JSON error is printed and the post is
                            // skipped.
                            new DataAcquirer<BaseObject>().post(url, jo.toString(), new BaseObject());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 通知服务器暂停播放
     */
    public void notifyServerPause() {
        final Section current = getCurrentSection();
        if (current != null) {

            // Whole seconds since the last play start. For example, a start at 10000 ms and now at
            // 75500 ms gives 65500 / 1000 = 65.
            listenDuration = (SystemClock.elapsedRealtime() - playStartTime) / 1000;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(logTag, "notifyServerPause");
                    if (!TextUtils.isEmpty(current.sectionId)) {
                        String url = CommonOnlineServices.getFinishPlayUrl(current.sectionId);
                        try {
                            JSONObject jo = CommonOnlineServices.getDeviceInfoJson();
                            jo.put("sectionId", current.sectionId);
                            // listenDuration and listenPosition are fields read when the thread
                            // runs, not when the report was requested.
                            jo.put("listenTime", listenDuration);
                            jo.put("listenPosition", listenPosition);
                            // The timestamp is in seconds. The sign is the MD5 of sectionId, that
                            // timestamp and a fixed suffix, and both values are sent together.
                            long timestamp = System.currentTimeMillis() / 1000;
                            String sign = current.sectionId + timestamp + "SIGN_SALT_PLACEHOLDER";
                            sign = MD5Util.getMD5(sign);
                            jo.put("timeStamp", timestamp);
                            jo.put("sign", sign);
                            new DataAcquirer<BaseObject>().post(url, jo.toString(), new BaseObject());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Saves position 0 for the finished section, so the next seekToLastPosition starts from the
     * beginning. It relies on currentSection being non-null, which statusListener checks before
     * calling it.
     */
    private void recordPlayComplete() {
        SectionItem item = new SectionItem(currentSection.courseId, currentSection.sectionId,
                currentSection.audioUrl, 0, SystemClock.elapsedRealtime());
        LogUtil.debug(logTag, "recordPlayComplete: " + item.toString());
        DataBaseManager.getDataBaseManager().getTable(SectionTable.class).saveOrUpdate(item);
    }

    /**
     * 播放进度变化监听器
     */
    private ProgressChangeListener progressListener = new ProgressChangeListener() {
        @Override
        public void onProgressChange(long position, long duration) {
            LogUtil.debug(logTag, "onPlayProgressChange: " + position);
            // Each reply both updates listenPosition, later sent in the pause report, and writes a
            // new SectionItem through saveOrUpdate. Replies are dropped while no section is
            // current.
            if (currentSection != null) {
                listenPosition = position;
                SectionItem item = new SectionItem(currentSection.courseId, currentSection.sectionId,
                        currentSection.audioUrl, listenPosition, SystemClock.elapsedRealtime());
                DataBaseManager.getDataBaseManager().getTable(SectionTable.class).saveOrUpdate(item);
            }

        }
    };

    /**
     * 播放进度seek完成监听器
     */
    private SeekCompleteListener seekListener = new SeekCompleteListener() {

        @Override
        public void onSeekComplete(boolean success) {
        }

        @Override
        public void onSeekTo(long position) {
        }
    };

    /**
     * 播放器状态变化监听器
     */
    private PlayStatusChangeListener statusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            // Events that arrive while no section is current are ignored entirely, so playStatus
            // and the flags stay unchanged.
            if (currentSection == null) {
                return;
            }
            String fileName = "";
            // The part of the URL before "?" must equal the section's audioUrl. For example,
            // "a.mp3?t=1" becomes "a.mp3". A URL with no "?" leaves fileName empty. A null song or
            // an empty URL skips this check.
            if (song != null && !TextUtils.isEmpty(song.getUrl())) {
                if (song.getUrl().contains("?")) {
                    fileName = song.getUrl().split("\\?" )[0];
                }
                if (!TextUtils.equals(fileName, currentSection.audioUrl)) {
                    return;
                }
            }
            LogUtil.debug("PlayManager", "status: " + status);
            // Both flags are cleared on every accepted event. Only cases 2 and 4 set one of them
            // again.
            playStatus = status;
            isPlaying = false;
            isPaused = false;

            switch (status) {
                case -1:
                    LogUtil.debug(logTag, "status: " + StatusCode.getName(-1));
                    pausePolling = true;
                    statusObserver.notifyComplete();
                    break;
                case 0:
                    pausePolling = true;
                    LogUtil.debug(logTag, "status: " + StatusCode.getName(0));
                    break;
                case 1:
                    pausePolling = true;
                    LogUtil.debug(logTag, "status: " + StatusCode.getName(1));
                    break;
                case 2: //暂停播放
                    LogUtil.debug(logTag, "status: " + StatusCode.getName(2));
                    isPaused = true;
                    pausePolling = true;
                    statusObserver.notifyPause();
                    break;
                case 3:
                    LogUtil.debug(logTag, "status: " + StatusCode.getName(3));
                    statusObserver.notifyPause();
                    // The resume seek is queued as message 2 rather than called directly.
                    progressHandler.sendEmptyMessage(2);
                    break;
                case 4: //开始播放
                    LogUtil.debug(logTag, "status: " + StatusCode.getName(4));
                    isPlaying = true;
                    // Start time for the duration that notifyServerPause computes.
                    playStartTime = SystemClock.elapsedRealtime();
                    statusObserver.notifyResume();
                    startProgressTimer();
                    break;
                case 5:
                    LogUtil.debug(logTag, "status: " + StatusCode.getName(5));
                    pausePolling = true;
                    statusObserver.notifyStop();
                    break;
                case 6:
                    LogUtil.debug(logTag, "status: " + StatusCode.getName(6));
                    break;
                case 7: //播放完成
                    LogUtil.debug(logTag, "status: " + StatusCode.getName(7));
                    pausePolling = true;
                    statusObserver.notifyError();
                    listenDuration = (SystemClock.elapsedRealtime() - playStartTime);
                    recordPlayComplete();
                    // A section with status 1 moves straight on to the next playable section.
                    if (currentSection.status == 1) {
                        playNext();
                    }
                    if (currentSection.status == 2) {
                        AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext()
                                .getSystemService("srv_bg_audio_graded");
                        Utils.findCurrentUserInTable();
                    }
                    break;
                case 8:
                    LogUtil.debug(logTag, "status: " + StatusCode.getName(8));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 播放器状态变化监听器
     */
    private PlayStatusObserver statusObserver = new PlayStatusObserver();

    /**
     * Pending poll messages are removed first, so repeated calls still run one loop. The first
     * poll fires after 1000 ms.
     */
    public void startProgressTimer() {
        pausePolling = false;
        if (progressHandler != null) {
            progressHandler.removeMessages(1);
            progressHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public void addOnSectionChangeListener(OnSectionChangeListener listener) {
        if (sectionChangeListeners != null) {
            sectionChangeListeners.add(listener);
        }
    }

    public void removeOnSectionChangeListener(OnSectionChangeListener listener) {
        if (sectionChangeListeners != null && sectionChangeListeners.contains(listener)) {
            sectionChangeListeners.remove(listener);
        }
    }

    /**
     * Listeners are called in the order they were added, on the calling thread.
     */
    public void notifySectionChanged() {
        for (OnSectionChangeListener listener : sectionChangeListeners) {
            listener.onSectionChanged();
        }
    }

    private BroadcastReceiver unloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // statusListener and progressListener are taken off the engine and queued polling
            // messages are dropped. seekListener stays registered.
            if (intent != null && intent.getAction().equals("action_buke_listening_manager_unload")) {
                playerBus.getPlayStatusObserver().removePlayStatusChangeListener(statusListener);
                playerBus.getPlayStatusObserver().removeProgressChangeListener(progressListener);
                pausePolling = true;
                progressHandler.removeCallbacksAndMessages(null);

                // The receiver removes itself, so a repeated broadcast does not run this teardown
                // again.
                MsgCenter.unregisterGlobalReceiver(unloadReceiver);
                // The next getInstance builds a new manager, which registers fresh listeners and
                // its own receiver.
                instance = null;
            }
        }
    };


    public interface OnSectionChangeListener {
        void onSectionChanged();
    }
    /**
     * UI code registers OnPlayStatusListener here. This observer receives the pause, resume, stop,
     * complete and error calls made from statusListener.
     */
    public PlayStatusObserver getStatusObserver(){
        return statusObserver;
    }

}
