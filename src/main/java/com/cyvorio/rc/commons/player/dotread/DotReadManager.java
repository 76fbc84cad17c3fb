package com.cyvorio.rc.commons.player.dotread;

import android.content.Context;
import android.util.SparseArray;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;

/**
 * 点读: plays the sentences of the pages (DotReadViews) through the player bus. A page is read
 * sentence by sentence from where playFrom starts; at its end the listener hears onPageChanged
 * with the next page, while the status is playing (1) and, in mode 0, auto play is on.
 */
public class DotReadManager {

    private static DotReadManager instance;

    private PlayerBusService playerBus;
    private final SparseArray<DotReadView.DotReadQuestionInfo> pages = new SparseArray<>();
    private IParentPageListener parentPageListener;
    private Song playingSong;
    private int currentPage;
    private int currentIndex;
    private int playStatus;
    private int readMode;
    private int mode;
    private int type;
    private boolean autoPlay = true;
    private boolean paused;
    private boolean parentPlaying;

    /**
     * What the reading of the pages tells the screen.
     */
    public interface IParentPageListener {
        void onPlayStart();

        void onPlayPause();

        void onPlayComplete();

        /**
         * Reading reached this page (one past the last when all are read).
         */
        void onPageChanged(int currentPage);
    }

    /**
     * A sentence of a page: page from 0, index from 1.
     */
    public static class IndexInfo {
        public int page;
        public int index;

        public IndexInfo(int page, int index) {
            this.page = page;
            this.index = index;
        }
    }

    private final PlayStatusChangeListener statusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            if (song != playingSong) {
                return;
            }
            if (status == StatusCode.STATUS_COMPLETED || status == StatusCode.STATUS_ERROR) {
                onSentenceEnd();
            }
        }
    };

    private DotReadManager(Context context) {
        playerBus = (PlayerBusService) context.getApplicationContext().getSystemService("player_bus");
        if (playerBus != null) {
            playerBus.getPlayStatusObserver().addPlayStatusChangeListener(statusListener);
        }
    }

    public static synchronized DotReadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DotReadManager(context);
        }
        return instance;
    }

    /**
     * A page shown by a DotReadView: its sentences can be read.
     */
    void addPage(DotReadView.DotReadQuestionInfo info) {
        pages.put(info.index, info);
    }

    public void setParentPageListener(IParentPageListener parentPageListener) {
        this.parentPageListener = parentPageListener;
    }

    /**
     * 1 while the pages are read one after another, 0 once they are all read.
     */
    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    /**
     * 0 reads on from page to page, 1 (a preview) stops at the end of a page.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Reads the page on from the sentence.
     */
    public void playFrom(IndexInfo info) {
        currentPage = info.page;
        parentPlaying = true;
        playSentence(info.page, info.index);
        if (parentPageListener != null) {
            parentPageListener.onPlayStart();
        }
    }

    /**
     * Reads one sentence alone (a tap on it).
     */
    public void playSentence(int page, int index) {
        DotReadView.DotReadQuestionInfo info = pages.get(page);
        if (info == null || info.sentences == null || index < 1 || index > info.sentences.size()) {
            return;
        }
        currentPage = page;
        currentIndex = index;
        paused = false;
        playingSong = new Song(true, info.sentences.get(index - 1).audioUrl, "");
        if (playerBus != null) {
            playerBus.play(playingSong);
        }
    }

    private void onSentenceEnd() {
        playingSong = null;
        if (!parentPlaying) {
            return;
        }
        DotReadView.DotReadQuestionInfo info = pages.get(currentPage);
        if (info != null && info.sentences != null && currentIndex < info.sentences.size()) {
            playSentence(currentPage, currentIndex + 1);
            return;
        }
        parentPlaying = false;
        if (parentPageListener == null) {
            return;
        }
        if (playStatus == 1 && autoPlay && mode == 0) {
            parentPageListener.onPageChanged(currentPage + 1);
        } else {
            parentPageListener.onPlayComplete();
        }
    }

    public boolean isPlaying() {
        return playingSong != null && !paused;
    }

    public boolean isParentPlaying() {
        return parentPlaying;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
        if (playerBus != null) {
            playerBus.pause();
        }
        if (parentPageListener != null) {
            parentPageListener.onPlayPause();
        }
    }

    public void resume() {
        paused = false;
        if (playerBus != null) {
            playerBus.resume();
        }
    }

    /**
     * The reading of the whole page stops where it is.
     */
    public void pauseParentPage() {
        parentPlaying = false;
        pause();
    }

    public void stopPlay() {
        parentPlaying = false;
        playingSong = null;
        if (playerBus != null) {
            playerBus.stop();
        }
    }

    /**
     * Stops reading and forgets the pages and the listener; the next getInstance starts anew.
     */
    public void release() {
        stopPlay();
        pages.clear();
        parentPageListener = null;
        if (playerBus != null) {
            playerBus.getPlayStatusObserver().removePlayStatusChangeListener(statusListener);
        }
        synchronized (DotReadManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
