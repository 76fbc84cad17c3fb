/*
 * Shows a downloaded picture book as swipeable page images kept in step with its narration audio,
 * and tracks how long the user reads. At first a download card is shown; once it reports the
 * resource ready, showBook builds the audio, page-image and sentence-file paths from the resource
 * URL, fills the pager and starts playback through playerBus. While audio plays, handler message 1
 * polls progress every second, and progressListener maps the audio time to a page through the
 * sentence start times and turns pages silently. A swipe or seek-bar drag goes the other way and
 * asks the player to seek to the chosen page's start. Reading time and the last page index are
 * written to preferences under keys built from the resource URL and the login user id.
 */
package com.cyvorio.rc.modules.homework.SelectedReading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.audio.listener.SeekCompleteListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.OnlineReadingResultInfo;
import com.cyvorio.rc.base.utils.FileUtils;
import com.cyvorio.rc.commons.lyric.LyricController;
import com.cyvorio.rc.commons.lyric.bean.Lyric;
import com.cyvorio.rc.commons.lyric.bean.Sentence;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.widgets.SelectedReadingDownloadCard;
import com.cyvorio.rc.commons.xutils.CartoonUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 优选阅读-阅读绘本Fragment
 */
public class ReadingBookFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * One page per entry in pagePaths; kept GONE until the download card reports success and
     * showBook makes it visible.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.view_pager)
    private ViewPager viewPager;
    @AttachViewId(com.cyvorio.rc.student.R.id.read_back)
    private View backButton;
    @AttachViewId(com.cyvorio.rc.student.R.id.read_top_layout)
    private View topLayout;
    @AttachViewId(cn.cyvorio.scanthing.R.id.read_play_icon)
    private ImageView playIcon;
    /**
     * Floating "第N页" label above the seek bar; updatePageIndicator moves it sideways by however
     * far the seek bar thumb has moved since its last call.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.read_bubble)
    private TextView bubbleView;
    @AttachViewId(com.cyvorio.rc.student.R.id.cartoon_reader_title)
    private TextView titleView;
    @AttachViewId(cn.cyvorio.scanthing.R.id.cartoon_reader_progress)
    private TextView progressView;
    @AttachViewId(cn.cyvorio.scanthing.R.id.cartoon_reader_max)
    private TextView maxView;
    @AttachViewId(cn.cyvorio.scanthing.R.id.cartoon_reader_seekbar)
    private SeekBar seekBar;
    @AttachViewId(com.cyvorio.rc.student.R.id.seek_bar_layout)
    private ViewGroup seekBarLayout;
    /**
     * Shown first; its loadResource callback triggers showBook, and while it is visible
     * setControlsVisible keeps the seek bar hidden.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.download_card)
    private SelectedReadingDownloadCard downloadCard;
    

    @SystemService("audio")
    private AudioManager audioManager;
    /**
     * Stopped by handler message 4, which onResumeImpl posts, and again in onDestroyViewImpl; the
     * book's own narration is played through playerBus.
     */
    @SystemService("srv_bg_audio_graded")
    AudioServiceGraded audioService;
    /**
     * Plays, pauses, resumes and seeks the narration, and reports progress, status and seek
     * completion to the three listener fields registered in setupViews.
     */
    @SystemService("player_bus")
    PlayerBusService playerBus;
    /**
     * Sentences loaded from the book's .txt file; the code treats sentence i's start time as the
     * start of page i in both directions of the audio/page mapping.
     */
    private Lyric lyric;
    /**
     * audioPath stays empty until loadBookResources builds it from resourceUrl.
     */
    private String audioPath = "", resourceUrl;
    private SamplePagerAdapter pagerAdapter;
    /**
     * Reading seconds carried across sessions, loaded in onCreateImpl; onStopImpl adds the
     * interval since startTime and then moves startTime to now, so the same interval is not
     * counted twice.
     */
    private long previousSpendTime;
    private long startTime;
    /**
     * isPlaying follows the last status callback; wasPlaying is a snapshot taken in onStopImpl so
     * resuming happens only when audio was playing at the time the fragment stopped.
     */
    private boolean isPlaying = false;
    private boolean wasPlaying = false;
    /**
     * Whether the top bar and seek bar are currently shown; tapping a page or the download card
     * flips it.
     */
    private boolean controlsVisible;
    private ArrayList<String> pagePaths = new ArrayList<>();

    /**
     * textOffsetX is the bubble's horizontal offset and lastThumbX the thumb's left edge at the
     * last indicator update; their difference drives the bubble's movement.
     */
    private float textOffsetX = 0;
    private float lastThumbX = 0;
    private int currentIndex = 0; //mViewPager当前的索引值
    private boolean isPageScrolling;//viewpager是否正在左右滑动  手指操作去控制SeekBar
    /**
     * Set by switchPage; when the pager settles, true means the page change came from audio
     * progress, so no seek is issued and the flag is cleared there.
     */
    private boolean isSilentSwitch = false; // 是否改变mViewPager索引防止触发OnPageChangeListener
    /**
     * Cleared after the first "静音模式" toast, whether checkSilentMode or the volume receiver showed
     * it, so the toast appears at most once per fragment instance.
     */
    private boolean canShowSilentToast = true;
    /**
     * Passed on to the download card together with resourceUrl.
     */
    private int bookSize = 0;

    // 当前音频总时长
    private long durationMs = 0;

    /**
     * Expects arguments holding "resource_url" and "book_size"; the stored time key joins the URL
     * with the login user id, so each user and book pair keeps its own total.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        resourceUrl = getArguments().getString("resource_url");
        bookSize = getArguments().getInt("book_size");
        previousSpendTime = AppPreferences.getInstance().getPreferences().getLong("read_spend_time" + resourceUrl
                + Utils.getLoginUserId(), 0);
    }

    /**
     * The returned layout supplies the views bound by the AttachViewId fields.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.fragment_read_book, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // The volume receiver is registered before the silent check so later volume changes to
        // zero can also raise the one-time toast.
        super.onViewCreatedImpl(view, savedInstanceState);
        //注册关于声音调整的通知
        registerVolumeReceiver();
        //检测是否是静音模式
        checkSilentMode();
        //布局控件初始化设置
        setupViews();
    }

    /**
     * Posts message 4 after 100 ms to stop audioService, resumes the narration if it was playing
     * at the last stop, and restarts the reading-time interval.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        handler.sendEmptyMessageDelayed(4, 100);
        if (wasPlaying) {
            resumeAudio();
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * Hiding pauses the narration; showing resumes it only if wasPlaying is set, and since
     * wasPlaying changes only in onStopImpl, becoming visible before any stop does not start
     * playback.
     */
    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        try {
            if (visible) {
                if (wasPlaying) {
                    resumeAudio();
                }
            } else {
                pauseAudio();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots the play state, banks the elapsed reading time, stops polling and pauses the
     * player.
     */
    @Override
    public void onStopImpl() {
        super.onStopImpl();
        // Taken before pauseAudio, so it records the state as it was when the fragment stopped.
        wasPlaying = isPlaying;
        // Milliseconds to whole seconds: startTime 10000 and now 75500 add 65 seconds, and the
        // remaining 500 ms are dropped.
        previousSpendTime += (System.currentTimeMillis() - startTime) / 1000;
        startTime = System.currentTimeMillis();
        stopProgressUpdate();
        pauseAudio();
    }

    /**
     * Persists reading totals and releases everything set up for playback and paging.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Updates the separate per-user start, end and total time values before the per-book
        // totals below are written.
        saveReadingTime();
        AppPreferences.getInstance().getPreferences().edit().putLong("read_spend_time" + resourceUrl
                + Utils.getLoginUserId(), previousSpendTime + (System.currentTimeMillis() - startTime) / 1000).commit();
        AppPreferences.getInstance().getPreferences().edit().putInt("read_last_index"
                + resourceUrl + Utils.getLoginUserId(), currentIndex).commit();
        // The fragment's class name is passed to audioService.stop.
        if (audioService != null) {
            audioService.stop(ReadingBookFragment.class.getName());
        }
        viewPager.setAdapter(null);
        viewPager.addOnPageChangeListener(null);
        // LyricController is a shared instance loaded in loadBookResources; releasing it here
        // pairs with that load.
        LyricController.getInstance().release();
        // Removes the three listeners added in setupViews so the player stops calling back into
        // this fragment.
        if (playerBus != null) {
            playerBus.getPlayStatusObserver().removeProgressChangeListener(progressListener);
            playerBus.getPlayStatusObserver().removePlayStatusChangeListener(playStatusListener);
            playerBus.getPlayStatusObserver().removeSeekCompleteListener(seekCompleteListener);
        }
        // Drops pending polling, seek, stop and auto-hide messages so none of them run against
        // views that are being torn down.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Pairs with registerVolumeReceiver in onViewCreatedImpl; both use the hosting activity.
        unregisterVolumeReceiver();
    }

    /**
     * All paths come from resourceUrl: the cache directory is
     * getCachedFilePathWithoutExtension(url) and the base is the first element of
     * getNameParts(url). With base b1, the audio is dir/b1.mp3, the sentences are dir/b1.txt and
     * the pages are the files CartoonUtils finds in dir with the prefix "b1-".
     */
    private void loadBookResources() {
        audioPath = FileUtils.getCachedFilePathWithoutExtension(resourceUrl) + "/"
                + FileUtils.getNameParts(resourceUrl)[0] + ".mp3";
        pagePaths = CartoonUtils.getCartoonList(FileUtils.getNameParts(resourceUrl)[0]
                + "-", new File(FileUtils.getCachedFilePathWithoutExtension(resourceUrl)));
        File srt = new File(FileUtils.getCachedFilePathWithoutExtension(resourceUrl) + "/" + FileUtils.getNameParts(resourceUrl)[0] + ".txt");
        // Loads the sentence file into the shared LyricController and keeps its Lyric for the
        // page/time mapping.
        LyricController.getInstance().load(srt);
        lyric = LyricController.getInstance().getLyric();
        // The adapter holds the same list as pagePaths, and it is attached last so the page list
        // already exists when the pager asks for items.
        pagerAdapter = new SamplePagerAdapter();
        pagerAdapter.setPages(pagePaths);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Puts the screen in its loading state (pager hidden, download card shown, seek bar invisible,
     * indicator reading page 1 of 1), wires listeners, and starts the resource download.
     */
    private void setupViews() {

        viewPager.setVisibility(View.GONE);
        downloadCard.setVisibility(View.VISIBLE);
        seekBarLayout.setVisibility(View.INVISIBLE);
        titleView.setText("阅读练习");
        playIcon.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        updatePageIndicator(0, 1, "onCreate..");


        seekBar.setOnSeekBarChangeListener(seekBarListener);
        viewPager.setOffscreenPageLimit(1);  //设置viewpager预加载左右各一页
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Deferred until after layout, so getLocationInWindow returns the seek bar's real position
        // and the bubble starts at its left edge.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                seekBar.getLocationInWindow(location);
                textOffsetX = location[0];
                ViewHelper.setX(bubbleView, textOffsetX);
            }
        });

        // playerBus must already be injected here; the matching removals happen in
        // onDestroyViewImpl.
        playerBus.getPlayStatusObserver().addProgressChangeListener(progressListener);
        playerBus.getPlayStatusObserver().addPlayStatusChangeListener(playStatusListener);
        playerBus.getPlayStatusObserver().addSeekCompleteListener(seekCompleteListener);
        // 显示顶部栏和进度条
        setControlsVisible(true);
        // Start stamp in seconds; saveReadingTime later subtracts it from the end stamp.
        long startTimeToSp = System.currentTimeMillis() / 1000;
        AppPreferences.setValue("sp_reading_book_start_time" + Utils.getLoginUserId(), startTimeToSp);

        //拉取资源设置
        LogUtil.log("DownloadCard: ", resourceUrl);
        // On success, clears every pending handler message, including auto-hide and the
        // audioService stop, before showing the book; a false result leaves the download card on
        // screen.
        downloadCard.loadResource(resourceUrl, bookSize, new SelectedReadingDownloadCard.BookResourceDataInitSuccessListener() {
            @Override
            public void onResourceReady(boolean isSuccess) {
                if (isSuccess) {
                    handler.removeCallbacksAndMessages(null);
                    showBook();
                }
            }
        });

        // While the card is shown it takes the taps that page images take later, toggling the
        // controls.
        downloadCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlsVisible) {
                    setControlsVisible(false);
                } else {
                    setControlsVisible(true);
                }
            }
        });
    }

    /**
     * Adds the seconds since the stored start stamp to the per-user total, then moves the start
     * stamp to now so a second call does not count the same span again. Example: start 1000, now
     * 1180, stored total 300 gives a new total of 480 and a start of 1180. A stored total of -1 is
     * treated as zero.
     */
    public static void saveReadingTime() {
        long endTimeToSp = System.currentTimeMillis() / 1000;
        //设置当前结束时间
        AppPreferences.setValue("sp_reading_book_end_time" + Utils.getLoginUserId(), endTimeToSp);
        //获取设置开始时间
        long startTimeToSp = AppPreferences.getLongValue("sp_reading_book_start_time" + Utils.getLoginUserId());
        //重新设置当前开始时间
        AppPreferences.setValue("sp_reading_book_start_time" + Utils.getLoginUserId(), endTimeToSp);
        //获取设置总时间
        long timeremainToSp = AppPreferences.getLongValue("sp_reading_book_total_time" + Utils.getLoginUserId());
        if (timeremainToSp == -1) {
            timeremainToSp = 0;
        }

        // 当前时间减开始时间 可以知道 两次的时间差 累加即可
        long add_timeToSp = (endTimeToSp - startTimeToSp) + timeremainToSp;
        // 重新设置总时间
        AppPreferences.setValue("sp_reading_book_total_time" + Utils.getLoginUserId(), add_timeToSp);
    }

    /**
     * Debounce: any pending seek is removed first, so only the last request made within 500 ms
     * reaches seekTo, and the handler skips it if a page scroll has begun since.
     */
    private void seekToDelayed(int time) {
        handler.removeMessages(2);
        // arg1 carries the target time in ms; the handler does not read arg2.
        Message message = handler.obtainMessage(2, time, 132321);
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * Turns the pager with animation and saves the reading time and page index; isSilent marks
     * whether the change came from audio progress, which decides whether a seek follows when the
     * scroll settles.
     */
    private void switchPage(int idx, boolean isSilent) {
        if (viewPager == null || idx < 0) {
            return;
        }
        isSilentSwitch = isSilent;
        viewPager.setCurrentItem(idx, true);
        AppPreferences.getInstance().getPreferences().edit().putLong("read_spend_time" + resourceUrl
                + Utils.getLoginUserId(), previousSpendTime + (System.currentTimeMillis() - startTime) / 1000).commit();
        AppPreferences.getInstance().getPreferences().edit().putInt("read_last_index"
                + resourceUrl + Utils.getLoginUserId(), currentIndex).commit();
    }

    /**
     * Linear scan for the last sentence whose start time is at or below time. Times before the
     * first sentence give 0; times after the last start give the last index only when 0 < time <=
     * durationMs. A time of -1 or missing sentences give -1. Example: starts 0, 4000, 9000 and
     * time 5000 stop at i=2 (9000 > 5000) and return 1; time 12000 with duration 15000 returns 2.
     * An empty sentence list always yields -1.
     */
    private int getPageIndexForTime(long time) {
        if (time == -1 || lyric == null || lyric.getSentences() == null) {
            return -1;
        }
        for (int i = 0; i < lyric.getSentences().size(); i++) {
            if (i == 0 && time < lyric.getSentences().get(i).getStartTime()) {
                return 0;
            }
            if (lyric.getSentences().get(i).getStartTime() > time) {
                return (i - 1);
            }
        }
        if (time > 0 && time <= durationMs) {
            return (lyric.getSentences().size() - 1);
        }
        return -1;
    }

    /**
     * Start time in ms of the sentence at index, or 0 when there is no sentence list, the index is
     * past its end, or the entry is null.
     */
    private long getPageStartTime(int index) {
        if (lyric == null || lyric.getSentences() == null || index >= lyric.getSentences().size() || lyric.getSentences().get(index) == null) {
            return 0;
        }

        return (lyric.getSentences().get(index).getStartTime());
    }

    /**
     * Shows the page 1-based: currentPage 2 of 10 gives "第3页", "3" and "/10". On API 16 and later,
     * where getThumb is available, the bubble is shifted by the thumb's move since the last call:
     * lastThumbX 100 and a thumb now at 160 add 60 to textOffsetX.
     */
    private void updatePageIndicator(int currentPage, int totalPages, String islookView) {
        if (currentPage > totalPages) {
            currentPage = totalPages;
        }
        bubbleView.setText("第" + ((currentPage) + 1) + "页");
        progressView.setText(((currentPage + 1)) + "");
        maxView.setText("/" + totalPages);
        if (Build.VERSION.SDK_INT >= 16) {
            Rect thumbRect = seekBar.getThumb().getBounds();
            textOffsetX += (thumbRect.left - lastThumbX);
            ViewHelper.setTranslationX(bubbleView, textOffsetX);
            lastThumbX = thumbRect.left;
        }
    }

    /**
     * The seek bar works in audio milliseconds, with max equal to the total duration, both
     * narrowed to int.
     */
    private void updateSeekBar(final long curAudioTime, long totalTime) {
        seekBar.setMax((int) totalTime);
        seekBar.setProgress((int) curAudioTime);
    }

    /**
     * Keeps the flag and the pause/play icon in step; the icon shows pause while playing.
     */
    private void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
        playIcon.setImageResource(isPlaying ? cn.cyvorio.scanthing.R.drawable.ic_selected_reading_pause
                : cn.cyvorio.scanthing.R.drawable.ic_selected_reading_play);
    }


    /**
     * Showing restarts the 5-second auto-hide by removing any pending message 5 before posting a
     * new one, and keeps the seek bar hidden while the download card is visible. Hiding also hides
     * the page bubble.
     */
    private void setControlsVisible(boolean isControlsVisible) {
        controlsVisible = isControlsVisible;
        if (isControlsVisible) {
            if (downloadCard.getVisibility() == View.VISIBLE) {
                seekBarLayout.setVisibility(View.INVISIBLE);
            } else {
                seekBarLayout.setVisibility(View.VISIBLE);
            }
            topLayout.setVisibility(View.VISIBLE);
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, 5000);
        } else {
            topLayout.setVisibility(View.INVISIBLE);
            seekBarLayout.setVisibility(View.INVISIBLE);
            bubbleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Message 1 re-posts itself every 1000 ms in the handler; the removal first keeps a single
     * polling loop running. isDelay only decides whether the first poll waits one second.
     */
    private void startProgressUpdate(boolean isDelay) {
        if (handler == null) {
            return;
        }
        handler.removeMessages(1);
        if (isDelay) {
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    private void stopProgressUpdate() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(1);
    }

    /**
     * The reply comes back through progressListener.onProgressChange.
     */
    private void requestProgress() {
        try {
            playerBus.requestProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the local mp3 at audioPath and switches the icon to pause at once; later status
     * callbacks change it again.
     */
    private void playAudio() {
        Song song = new Song(false, "", audioPath);
        try {
            playerBus.play(song);
            setPlaying(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resumeAudio and pauseAudio do nothing when playerBus was not injected, and log any exception
     * the player throws.
     */
    private void resumeAudio() {
        if (playerBus != null)
            try {
                playerBus.resume();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void pauseAudio() {
        if (playerBus != null)
            try {
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * STREAM_MUSIC at volume 0 counts as silent mode.
     */
    private void checkSilentMode() {
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 && canShowSilentToast) {
            ToastUtils.showShortToast(getContext(), "静音模式");
            canShowSilentToast = false;
        }
    }

    /**
     * Listens for system volume-change broadcasts through the hosting activity, which must be the
     * same one that unregisters it.
     */
    private void registerVolumeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getActivity().registerReceiver(volumeReceiver, filter);
    }

    private void unregisterVolumeReceiver() {
        if (volumeReceiver != null)
            getActivity().unregisterReceiver(volumeReceiver);
    }

    /**
     * Closes the fragment when a reading-result broadcast reports both passed and propGained; a
     * missing result object is ignored.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if ("friend_action_reading_get_result".equals(action)) {
            OnlineReadingResultInfo friendInfo = (OnlineReadingResultInfo) intent.getSerializableExtra("friend_action_reading_get_result");
            if (friendInfo == null) return;
            if (friendInfo.passed && friendInfo.propGained)
                finish();
        }
    }

    /**
     * Order matters: loadBookResources fills pagePaths and the adapter before the indicator reads
     * pagePaths.size() for the real page count, and playback starts last.
     */
    private void showBook() {
        viewPager.setVisibility(View.VISIBLE);
        downloadCard.setVisibility(View.GONE);
        seekBarLayout.setVisibility(View.VISIBLE);
        loadBookResources();
        updatePageIndicator(currentIndex, pagePaths.size(), "onPlayProgressChange");
        playAudio();
    }


    // ----------------------- Listener ---------------------------
    private ProgressChangeListener progressListener = new ProgressChangeListener() {
        @Override
        public void onProgressChange(final long curAudioTime, final long totalAudioTime) {
            // durationMs is stored right away, while the page and seek-bar work is posted to the
            // main thread. Example: with sentence starts 0, 4000, 9000 and currentIndex 0, a time
            // of 4500 maps to page 1, which is turned silently.
            durationMs = totalAudioTime;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    int idx = getPageIndexForTime(curAudioTime);
                    if (idx >= 0 && idx != currentIndex) {
                        switchPage(idx, true);
                        updatePageIndicator(idx, pagePaths.size(), "onPlayProgressChange");
                    }
                    updateSeekBar(curAudioTime, totalAudioTime);
                }
            });
        }
    };

    /**
     * Runs on the main looper: 1 polls progress and re-posts itself, 2 performs a debounced seek,
     * 4 stops audioService, and 5 hides the controls.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    requestProgress();
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);
                    break;
                case 2:
                    try {
                        // A pending seek is dropped while the user is dragging the pager, because
                        // the seek is requested again when the scroll settles.
                        if (!isPageScrolling) {
                            playerBus.seekTo(msg.arg1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    if (audioService != null) audioService.stop();
                    break;
                case 5:
                    setControlsVisible(false);
                    break;
            }
        }
    };
    /**
     * Maps player state codes to UI: -1 and 7 clear the playing flag, stop polling, stop the
     * player and show the controls; 4 starts polling at once and marks playing; 5, 6 and 8 only
     * clear the playing flag.
     */
    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int state) {
            switch (state) {
                case -1:
                case 7:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPlaying(false);
                        }
                    });
                    try {
                        stopProgressUpdate();
                        // 停止播放
                        playerBus.stop();
                        setControlsVisible(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    startProgressUpdate(false);
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPlaying(true);
                        }
                    });
                    break;
                case 5:
                case 6:
                case 8:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPlaying(false);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 调节进度
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Maps the released position to a page. The same page seeks back to that page's start; no
        // page resumes polling; another page is turned non-silently, and the seek to its start
        // follows when the pager settles.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //恢复自动隐藏顶部和Seekbar功能，每重置一次调节则重置计时器
            handler.sendEmptyMessageDelayed(5, 5000);
            int progress = seekBar.getProgress();
            int idx = getPageIndexForTime(progress);
            if (idx == currentIndex) {
                isPageScrolling = false;
                seekToDelayed((int) getPageStartTime(currentIndex));
            } else if (idx < 0) {
                startProgressUpdate(false);
            } else {
                switchPage(idx, false);
            }
        }

        // Shows the bubble, cancels auto-hide, and stops polling so progress updates do not move
        // the thumb during the drag.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            bubbleView.setVisibility(View.VISIBLE);
            //暂停自动隐藏顶部和Seekbar功能
            handler.removeMessages(5);
            stopProgressUpdate();
        }

        // Redraws the indicator only after the thumb has moved more than 10 px since the last
        // update, showing the page under the thumb when it maps to one other than currentIndex.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (Build.VERSION.SDK_INT >= 16) {
                if (Math.abs(lastThumbX - seekBar.getThumb().getBounds().left) > 10) {
                    int idx = getPageIndexForTime((long) progress);
                    if (idx >= 0 && idx != currentIndex) {
                        updatePageIndicator(idx, pagePaths.size(), "onSeekBarProgressChanged..");
                    } else {
                        updatePageIndicator(currentIndex, pagePaths.size(), "onSeekBarProgressChanged..");
                    }
                }
            }
        }
    };
    private SeekCompleteListener seekCompleteListener = new SeekCompleteListener() {
        @Override
        public void onSeekTo(long progress) {

        }

        // After a seek, snaps the seek bar to the current page's start, refreshes the indicator,
        // restarts polling, and hides the bubble unless the bar is still held.
        @Override
        public void onSeekComplete(boolean isSuceess) {
            updateSeekBar(getPageStartTime(currentIndex), seekBar.getMax());
            updatePageIndicator(currentIndex, pagePaths.size(), "onSeekComplete..");
            startProgressUpdate(false);
            if (!seekBar.isPressed()) {
                bubbleView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int idx) {
            // currentIndex follows the pager; switchPage and the seek bar logic read it
            // afterwards.
            currentIndex = idx;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Any movement marks scrolling and stops polling, so progress callbacks cannot turn
            // pages mid-swipe and pending seeks are skipped.
            isPageScrolling = true;
            stopProgressUpdate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE: a user swipe seeks to the new page's
                // start, while a silent switch only resumes polling.
                case 0:
                    if (!isSilentSwitch) {
                        isPageScrolling = false;
                        seekToDelayed((int) getPageStartTime(currentIndex));
                    } else {
                        isSilentSwitch = false;
                        startProgressUpdate(false);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The back button plays a click sound and closes; the play icon plays the click and pauses or
     * resumes depending on isPlaying; the root_layout branch returns without further action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == com.cyvorio.chmodule.R.id.root_layout) {
                if (viewPager.getCurrentItem() == pagePaths.size()) {
                    return;
                }
            } else if (id == com.cyvorio.rc.student.R.id.read_back) {
                getUIFragmentHelper().setBackgroundAudio("music/science/science_click.mp3", false);
                finish();
            } else if (id == cn.cyvorio.scanthing.R.id.read_play_icon) {
                UMengUtils.onEvent("new_books_record");
                getUIFragmentHelper().setBackgroundAudio("music/science/science_click.mp3", false);
                if (isPlaying) {
                    try {
                        playerBus.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        playerBus.resume();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    // ---------------------- Adapter -----------------------------
    class SamplePagerAdapter extends PagerAdapter {

        /**
         * Local file paths of the page images, the same list object as pagePaths.
         */
        private List<String> pages;

        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            return createPageView(container, i);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            if (pages == null) {
                return 0;
            }
            return pages.size();
        }

        /**
         * Builds a light-grey RelativeLayout holding an ImageView that fills it, loads the file
         * through ImageFetcher with its file URI and path, and falls back to the default picture
         * on white when no bitmap comes back. Tapping the page toggles the controls.
         */
        public View createPageView(ViewGroup container, int i) {
            RelativeLayout imageLayout = new RelativeLayout(container.getContext());

            /*重新为单张图片设置图片背景色*/
            imageLayout.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_f0f0f0));
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setId(com.cyvorio.rc.student.R.id.img);
            RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            imageLayout.addView(imageView, fp);
            RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(imageViewParams);

            File file = new File(pages.get(i));
            String imageUri = Uri.fromFile(file).toString();
            ImageFetcher.getInstance().loadImage(imageUri, pages.get(i), new ImageLoaderListener() {
                @Override
                public void onLoadComplete(String url, Bitmap bitmap, Object target) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageView.setImageResource(cn.cyvorio.scanthing.R.drawable.cartoon_default);
                        imageView.setBackgroundColor(0xFFFFFFFF);
                    }
                }

                @Override
                public void onProgressUpdate(String uri, View view, int current,
                                             int total) {

                }
            });


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlsVisible) {
                        setControlsVisible(false);
                    } else {
                        setControlsVisible(true);
                    }
                }
            });

            container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageLayout;
        }

        /**
         * Removes the page view, clears its image and recycles the bitmap if it is not already
         * recycled, then requests garbage collection; errors are only logged.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageFetcher.getInstance();
            container.removeView((View) object);

            try {
                ImageView img_tmp = (ImageView) ((RelativeLayout) object).findViewById(com.cyvorio.rc.student.R.id.img);
                if (img_tmp != null) {
                    img_tmp = (ImageView) ((RelativeLayout) object).getChildAt(0);

                    Drawable d = img_tmp.getDrawable();
                    img_tmp.setImageBitmap(null);
                    if (d instanceof BitmapDrawable) {
                        if (!((BitmapDrawable) d).getBitmap().isRecycled())
                            ((BitmapDrawable) d).getBitmap().recycle();
                    }
                }
            } catch (Throwable e) {
                LogUtil.debug(e.toString());
            } finally {
                System.gc();
            }

        }

        public void setPages(ArrayList<String> pages) {
            this.pages = pages;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Each page's key object is its own layout view, as returned by createPageView.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }

    /**
     * Repeats checkSilentMode's test on every volume-change broadcast, sharing the one-time toast
     * flag.
     */
    private class ReadVolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currentVolume = audioManager.getStreamVolume(
                        AudioManager.STREAM_MUSIC);
                if (canShowSilentToast && currentVolume == 0) {
                    ToastUtils.showShortToast(ReadingBookFragment.this.getContext(), "静音模式");
                    canShowSilentToast = false;
                }
            }
        }
    }

    /**
     * Created with the fragment, registered in onViewCreatedImpl and unregistered in
     * onDestroyViewImpl.
     */
    private ReadVolumeReceiver volumeReceiver = new ReadVolumeReceiver();
}
