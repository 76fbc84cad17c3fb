/*
 * setWordList turns each question into a word info and a NewWordThreeView page that carries its
 * score and recorded voice URL, then installs a fresh adapter over those pages. showWord is the
 * one place that reacts to a page becoming current: it stops every page's audio, plays the word's
 * audio through the player bus and notifies the listener. It runs from the pager's page-selected
 * callback. It is also called directly from setWordList when the requested page is already
 * current, because the pager then sends no selection event.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.bean.PreviewNewWordInfo;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.widgets.newword.NewWordThreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The new words of a homework, one page a word: the word and the score of the student's reading
 * (a click on the page plays the recording back). Showing a word plays its audio through the
 * player bus and tells the listener which word it is.
 */
public class NewWordView extends FrameLayout {

    public interface OnWordChangedListener {
        void onWordChanged(int index, PreviewNewWordInfo info);
    }

    private final ViewPager viewPager;
    /**
     * Parallel lists: entry i of words and entry i of pages describe the same word, and
     * setWordList always rebuilds both together.
     */
    private final List<PreviewNewWordInfo> words = new ArrayList<>();
    private final List<NewWordThreeView> pages = new ArrayList<>();
    private OnWordChangedListener onWordChangedListener;

    public NewWordView(Context context) {
        this(context, null);
    }

    public NewWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showWord(position);
            }
        });
    }

    public void setOnWordChangedListener(OnWordChangedListener listener) {
        onWordChangedListener = listener;
    }

    /** Shows the words of the list, starting at the word at index. */
    public void setWordList(List<VoiceQuestionView.VoiceQuestionInfo> wordList, int index) {
        // Both lists are emptied first; a null list leaves the pager with an adapter of no pages.
        words.clear();
        pages.clear();
        if (wordList != null) {
            for (VoiceQuestionView.VoiceQuestionInfo question : wordList) {
                PreviewNewWordInfo info = new PreviewNewWordInfo();
                info.word = question.wordText;
                info.audioUrl = question.audioUrl;
                info.userAnswer = question.userAnswer;
                words.add(info);
                NewWordThreeView page = new NewWordThreeView(getContext());
                page.setWordInfo(info);
                // This VoxResult exists only to carry the stored score and voice URL into the
                // page.
                VoxResult result = new VoxResult();
                result.overall = question.score;
                result.audioUrl = question.voiceUrl;
                page.setQuestionResult(result);
                pages.add(page);
            }
        }
        // A new adapter makes the pager load its pages again from the rebuilt list.
        viewPager.setAdapter(new WordPagerAdapter());
        // An index out of range, such as -1 or words.size(), means no word is played or reported.
        if (index >= 0 && index < words.size()) {
            // Checked before the move. If the pager already shows that page (for example 0 on the
            // first call), no page-selected event fires, so showWord is called here. Otherwise the
            // listener calls it.
            boolean pageChanges = viewPager.getCurrentItem() != index;
            viewPager.setCurrentItem(index, false);
            if (!pageChanges) {
                showWord(index);
            }
        }
    }

    private void showWord(int index) {
        // Stopping every page keeps a recording played back on another page from overlapping the
        // new word.
        for (NewWordThreeView page : pages) {
            page.stopAudio();
        }
        PreviewNewWordInfo info = words.get(index);
        if (!TextUtils.isEmpty(info.audioUrl)) {
            PlayerBusService playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
            // With no player bus service, the word's audio is skipped but the listener is still
            // told.
            if (playerBus != null) {
                playerBus.play(new Song(true, info.audioUrl, ""));
            }
        }
        if (onWordChangedListener != null) {
            onWordChangedListener.onWordChanged(index, info);
        }
    }

    /**
     * Hands out the pages built in setWordList, and each page view is also its own key object.
     */
    private class WordPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing only detaches the page; it stays in pages and is added again when the pager
            // returns to it.
            container.removeView((View) object);
        }
    }
}
