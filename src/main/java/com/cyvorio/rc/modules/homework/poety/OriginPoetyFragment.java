/*
 * Shows a classical poem with its cover and lines, and reads it aloud one line at a time. The poem
 * arrives as JSON in the arguments and is parsed into ChinesePoetyInfo. Its lines feed
 * PoetyLRCAdapter, which supplies the audio icon and one TextView per line. Tapping the icon plays
 * the first line's audio through PlayerBusService, and the status listener moves to the next line
 * on each completion until the poem ends. Background graded audio is switched off while the screen
 * is built and switched back on when it stops.
 */
package com.cyvorio.rc.modules.homework.poety;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.rc.base.bean.ChinesePoetyBean;
import com.cyvorio.rc.base.bean.ChinesePoetyInfo;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.PeotyLRCView;

import java.util.List;

public class OriginPoetyFragment extends BaseUIFragment<UIFragmentHelper> {

    private ImageView coverView;

    /**
     * Lines of the poem; index i matches lineViews[i] and the LRC view's select index.
     */
    public List<ChinesePoetyBean> poetyBeans;
    private TextView[] lineViews;

    private PeotyLRCView lrcView;
    private PoetyLRCAdapter lrcAdapter;

    private ChinesePoetyInfo poetyInfo;

    // 0: 未播放, 2: 播放中
    private int playState = 0;
    /**
     * Index of the line now playing, with -1 meaning none. It changes only on the UI thread, in
     * the click handler and the posted status callbacks.
     */
    private int selectIndex = -1;

    private AudioServiceGraded audioService;
    private ImageView audioIconView;
    private AnimationDrawable audioAnimation;

    private PlayerBusService playerBusService;

    /**
     * WrongConstant is suppressed because "player_bus" is a custom service name rather than a
     * Context constant. The listener added here is removed in onStopImpl and added again in
     * onResumeImpl.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        playerBusService = (PlayerBusService) getActivity().getSystemService("player_bus");
        playerBusService.getPlayStatusObserver().addPlayStatusChangeListener(playStatusListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_origin_poety, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        AudioBlock.clear();

        // Background graded audio stays disabled from here until onStopImpl re-enables it.
        audioService = (AudioServiceGraded) getSystemService("srv_bg_audio_graded");
        audioService.setAudioEnabled(false);

        audioAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(),
                cn.cyvorio.scanthing.R.drawable.anim_word_audioview);

        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(true);
        coverView = (ImageView) view.findViewById(R.id.image_cover);
        lrcView = (PeotyLRCView) view.findViewById(R.id.layout_question_container);

        Bundle bundle = getArguments();
        // Without arguments there is no poem to show, so the fragment closes.
        if (bundle != null) {
            loadPoetyInfo(bundle.getString("param_question"));
        } else {
            finish();
        }
    }

    /**
     * An empty or missing line list closes the screen before the adapter is built, so the audio
     * icon never gets its click listener. The first line's text becomes the title.
     */
    private void loadPoetyInfo(String json) {
        poetyInfo = new ChinesePoetyInfo(json);
        poetyBeans = poetyInfo.poetyList;
        if (poetyBeans == null || poetyBeans.size() == 0) {
            ToastUtils.showToast(getContext(), "数据异常！");
            finish();
            return;
        }
        ImageFetcher.getInstance().loadImage(poetyInfo.coverUrl, coverView, R.drawable.poety_image_cover);
        if (poetyBeans.size() > 0) {
            getUIFragmentHelper().getBoxTitleBar().setTitle(poetyInfo.poetyList.get(0).text);
        }

        lrcAdapter = new PoetyLRCAdapter(getContext(), poetyInfo.poetyList);
        lrcView.setAdapter(lrcAdapter);

        // highlightLine indexes lineViews by line number, so the adapter must supply at least as
        // many text views as there are poem lines.
        audioIconView = lrcAdapter.getIvPoetyAudio();
        lineViews = lrcAdapter.getPoetyTxts();
        audioIconView.setOnClickListener(playClickListener);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // onStopImpl removes the listener, so it is added again whenever the screen comes back.
        playerBusService.getPlayStatusObserver().addPlayStatusChangeListener(playStatusListener);
    }

    @Override
    public void onStopImpl() {
        super.onStopImpl();
        // Re-enables background audio and stops playback. Player failures are printed and ignored,
        // so the fragment still stops.
        audioService.setAudioEnabled(true);
        try {
            playerBusService.getPlayStatusObserver().removePlayStatusChangeListener(playStatusListener);
            playerBusService.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playState == 0) {
                playState = 2;
                selectIndex = 0;
                lrcView.setSelectIndex(selectIndex);
                highlightLine(selectIndex);
                setAudioPlaying(true);
            } else {
                try {
                    playState = 0;
                    setAudioPlaying(false);
                    playerBusService.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void setAudioPlaying(boolean isPlaying) {
        if (isPlaying) {
            if (audioAnimation != null) {
                audioIconView.setImageDrawable(audioAnimation);
                if (!audioAnimation.isRunning()) {
                    audioAnimation.start();
                }
            }
        } else {
            if (audioAnimation != null) {
                if (audioAnimation.isRunning()) {
                    audioAnimation.stop();
                }
                audioIconView.setImageResource(cn.cyvorio.scanthing.R.drawable.icon_newword_audio_2);
            }
        }
    }

    private void highlightLine(int selectIndex) {
        // Gives the selected line the highlight colour and every other line the normal text
        // colour, then plays that line's audioUrl. A play failure is only printed, and the line
        // stays shown as playing.
        ChinesePoetyBean poetyBean = poetyBeans.get(selectIndex);
        for (int i = 0; i < poetyBeans.size(); i++) {
            if (i == selectIndex) {
                lineViews[i].setTextColor(0xFF5EBAFF);
            } else {
                lineViews[i].setTextColor(0xFF4F6171);
            }
        }
        Song song = new Song(true, poetyBean.audioUrl, null);
        try {
            playerBusService.play(song);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            // Each handled status posts its work through UiThreadHandler, so view and state
            // changes run on the UI thread.
            switch (status) {
                // 播放出错
                case -1:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            selectIndex = -1;
                            playState = 0;
                            lrcView.setSelectIndex(0);
                            setAudioPlaying(false);
                            ToastUtils.showToast(getContext(), "网络异常，请稍后重试");
                        }
                    });
                    break;

                case 0:
                case 2:
                case 3:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    break;

                case 4:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;

                case 5:
                case 6:
                case 8:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    break;

                // 当前句播放完成，继续下一句
                case 7:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            selectIndex++;
                            if (selectIndex < poetyBeans.size()) {
                                lrcView.setSelectIndex(selectIndex);
                                highlightLine(selectIndex);
                            } else {
                                for (int i = 0; i < poetyBeans.size(); i++) {
                                    lineViews[i].setTextColor(0xFF4F6171);
                                }
                                selectIndex = -1;
                                playState = 0;
                                lrcView.setSelectIndex(0);
                                setAudioPlaying(false);
                            }
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };
}
