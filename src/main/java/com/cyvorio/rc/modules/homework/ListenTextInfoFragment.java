/*
 * Previews dictation questions one per page. The question list and start index arrive as
 * arguments, are converted to dot-read question infos and are shown in a ViewPager opened at that
 * index. A DotReadManager obtained in onCreateImpl handles playback, and selecting another page
 * stops any audio still playing. Background audio is paused when the view is created and resumed
 * in onDestroyImpl, where the manager is also released.
 */
package com.cyvorio.rc.modules.homework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.dotread.DotReadManager;
import com.cyvorio.rc.commons.player.dotread.DotReadView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 听写题目预览页
 */

public class ListenTextInfoFragment extends BaseUIFragment<UIFragmentHelper> {
    private int questionIndex;
    private List<QuestionInfo> questions;
    private DotReadManager dotReadManager;
    private ViewPager viewPager;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments() != null) {
            questions = (List<QuestionInfo>) getArguments().getSerializable("bundle_args_question_infos");
            // Defaults to 0 when the argument is absent, so the pager then opens at the first
            // page.
            questionIndex = getArguments().getInt("bundle_args_index");
        }
        // Configured here, before any page view exists, so every page is created after the mode
        // and type are set.
        dotReadManager = DotReadManager.getInstance(getContext());
        dotReadManager.setMode(1);
        dotReadManager.setType(0);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_listen_text_preview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("题目详情");
        viewPager = (ViewPager) view.findViewById(R.id.vvp_listen_text_preview);
        initPager();
        // Paired with resumeBackgroundAudio in onDestroyImpl.
        getUIFragmentHelper().pauseBackgroundAudio();
    }

    /**
     * Items are set before the adapter is attached. setCurrentItem comes after setAdapter so the
     * start index has pages to select, and ViewPager clamps an index past the last page.
     */
    private void initPager() {
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getContext());
        adapter.setItems(QuestionUtils.toDotReadQuestionInfos(questions));
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(questionIndex);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Released and then nulled, so a repeated teardown skips the release.
        if (dotReadManager != null) {
            dotReadManager.release();
            dotReadManager = null;
        }
        getUIFragmentHelper().resumeBackgroundAudio();
    }

    /**
     * Builds a fresh DotReadView for each page on demand and removes it when the pager discards
     * it. The page view itself is returned as the key object, which is why isViewFromObject
     * compares by identity.
     */
    public class QuestionPagerAdapter extends PagerAdapter {

        private List<DotReadView.DotReadQuestionInfo> items = new ArrayList<>();
        private Context context;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public QuestionPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DotReadView questionView = new DotReadView(getContext());
            // Each page view is bound to its question info and to this fragment.
            questionView.setData(items.get(position), ListenTextInfoFragment.this);
            container.addView(questionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return questionView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * 设置题目列表
         */
        public void setItems(List<DotReadView.DotReadQuestionInfo> items) {
            // Replaces the list reference without notifying the pager, so initPager calls it
            // before the adapter is attached.
            this.items = items;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Stops playback left over from the previous page whenever a new page is selected.
        @Override
        public void onPageSelected(int arg0) {
            if (dotReadManager.isPlaying()) {
                dotReadManager.stopPlay();
            }
        }
    };
}
