/*
 * Shows the intro screen before a dictation homework, choosing title, tip text and icon group by
 * the homework type passed in the arguments. Once the view is created it registers with the shared
 * player bus and clicks its own play button, so the intro clip starts at once; the same button
 * then toggles between pause and play using the last status from the bus. The next button
 * continues only when the sound is not muted and a listener is set, calling onNext and finishing.
 * The title back button and the back key both call onExit before finishing.
 */
package com.cyvorio.enmodule.playnative.homework.dictation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.enmodule.EnBaseUIFragment;
import com.cyvorio.enmodule.R;
import com.cyvorio.rc.commons.services.engrole.EnAudioDownloadHelper;
import com.cyvorio.rc.commons.xutils.FileUtils;

@Scene("EnDictationTransitionFragment")
public class EnDictationTransitionFragment extends EnBaseUIFragment implements View.OnClickListener {

    @AttachViewStrId("tv_tip")
    public TextView mTipTV;
    @AttachViewStrId("tv_next")
    public View mNextTV;
    @AttachViewStrId("btn_play_origin")
    public ImageView playOriginButton;

    @AttachViewStrId("rl_online_icons")
    public View mOnlineIcons;
    @AttachViewStrId("rl_paper_icons")
    public View mPaperIcons;

    private OnFragmentFinishListener mOnFragmentFinshListener;
    private String homeworkType;
    private PlayerBusService mPlayBusService;
    /**
     * Holds the latest status code from the player bus, or 0 after pauseVoice; onClick pauses when
     * it is 4 and plays otherwise.
     */
    private int playVoiceState = 0;
    private AnimationDrawable mAnimationDrawable;

    /**
     * This listener does not compare the song URL, so statuses from any song on the shared bus
     * update playVoiceState and the icon.
     */
    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int i) {
            playVoiceState = i;
            switch (i) {
                case -1:
                case 7:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayStatus(false);
                        }
                    });
                    break;
                case 4:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayStatus(true);
                        }
                    });
                    break;
                case 5:
                case 6:
                case 8:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayStatus(false);
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getContext(), R.layout.layout_transition_en_homework_dictation, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(R.color.color_333333));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setBackButton(R.drawable.title_bar_back_blue, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });

        // Default used only when there are no arguments at all.
        homeworkType = "3005";
        if (getArguments() != null) {
            // With arguments present but no such key, getString returns null, which is not "3006"
            // and so takes the online branch below.
            homeworkType = getArguments().getString("bundle_args_dictation_homework_type");
        }
        if (TextUtils.equals(homeworkType, "3006")) {
            getUIFragmentHelper().getBoxTitleBar().setTitle(getResources().getString(R.string.en_dictation_paper_title));
            mTipTV.setText(getContext().getString(R.string.en_dictation_paper_tip));
            mOnlineIcons.setVisibility(View.GONE);
            mPaperIcons.setVisibility(View.VISIBLE);
        } else {
            getUIFragmentHelper().getBoxTitleBar().setTitle(getResources().getString(R.string.en_dictation_online_title));
            mTipTV.setText(getContext().getString(R.string.en_dictation_online_tip));
            mOnlineIcons.setVisibility(View.VISIBLE);
            mPaperIcons.setVisibility(View.GONE);
        }
        mNextTV.setOnClickListener(this);
        playOriginButton.setOnClickListener(this);
        playVoiceState = 0;
        mPlayBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        // Registered here and removed in onDestroyViewImpl, so status callbacks reach this
        // fragment only while its view exists.
        mPlayBusService.getPlayStatusObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        mAnimationDrawable = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.icon_dictation_voice_play_anim);
        checkVolume();
        // playVoiceState was just set to 0, so this click always takes the play branch and starts
        // the intro clip automatically.
        playOriginButton.performClick();
    }

    public void setOnFragmentFinshListener(OnFragmentFinishListener listener) {
        this.mOnFragmentFinshListener = listener;
    }

    /**
     * Notifies the listener before finishing; without a listener the fragment still finishes.
     */
    private void exit() {
        if (mOnFragmentFinshListener != null) {
            mOnFragmentFinshListener.onExit();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and leads to the same exit path as the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_next) {
            // A muted stream blocks going on and a missing listener does too; in either case the
            // fragment stays open.
            if (checkVolume() && mOnFragmentFinshListener != null) {
                mOnFragmentFinshListener.onNext();
                finish();
            }
        } else if (view.getId() == R.id.btn_play_origin) {
            // state 4: audio is currently playing
            if (4 == playVoiceState) {
                pauseVoice();
            } else {
                // Type "3006" plays the first clip and any other type, null included, plays the
                // second.
                playVoice(TextUtils.equals(homeworkType, "3006") ?
                        "https://cdn.example/ss/enAudio/dictation.mp3" :
                        "https://cdn.example/ss/enAudio/dictation-online.mp3");
            }
        }
    }

    private void playVoice(String url) {
        if (!TextUtils.isEmpty(url)) {
            // A cached clip is played from its local file; otherwise the Song gets true and an
            // empty path and plays from the URL. An empty URL plays nothing.
            Song pinyinMp3 = EnAudioDownloadHelper.getInstance().isDownloaded(url) ? new Song(false, url, FileUtils.getCachedFilePath(url)) : new Song(true, url, "");
            try {
                mPlayBusService.play(pinyinMp3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStopImpl() {
        super.onStopImpl();
        // Stopping the fragment pauses the shared player and resets the button icon.
        pauseVoice();
    }

    @Override
    public void onDestroyViewImpl() {
        // Unregisters before the base class tears the view down, so later callbacks cannot post
        // icon updates to a destroyed view.
        if (mPlayBusService != null) {
            mPlayBusService.getPlayStatusObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
        super.onDestroyViewImpl();
    }

    private void pauseVoice() {
        if (mPlayBusService != null) {
            try {
                mPlayBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Resets the state here rather than waiting for a bus callback, so the next click on the
        // button plays again.
        playVoiceState = 0;
        updatePlayStatus(false);
    }


    /**
     * Shows the animated drawable while playing and the static first frame otherwise; nothing
     * changes if the drawable failed to load.
     */
    private void updatePlayStatus(boolean isPlaying) {
        if (isPlaying) {
            if (mAnimationDrawable != null) {
                playOriginButton.setImageDrawable(mAnimationDrawable);
                if (!mAnimationDrawable.isRunning())
                    mAnimationDrawable.start();
            }
        } else {
            if (mAnimationDrawable != null) {
                if (mAnimationDrawable.isRunning())
                    mAnimationDrawable.stop();
                playOriginButton.setImageResource(R.drawable.icon_dictation_voice_play_1);
            }
        }
    }


    // a low volume only shows a hint; only a muted stream blocks going on
    private boolean checkVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (curVolume == 0) {
                ToastUtils.showShortToast(getContext(), "请打开声音");
                return false;
            } else {
                // For example a volume of 2 out of 15 gives 0.13 and shows the hint but still
                // returns true.
                float percent = (float) curVolume / maxVolume;
                if (percent < 0.2) {
                    ToastUtils.showShortToast(getContext(), "请增大音量");
                }
            }
        }
        return true;
    }

    /**
     * Implemented by the host: onNext continues into the dictation and onExit leaves it; either
     * way this fragment then finishes.
     */
    public interface OnFragmentFinishListener {
        public void onNext();

        public void onExit();
    }
}
