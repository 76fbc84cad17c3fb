/*
 * Presents listen-and-read questions as pages of DotReadView in a pager the user cannot swipe,
 * with playback driven by a DotReadManager obtained in the constructor. getView converts the
 * question list, numbers it and jumps to startIndex. When the manager reports a page change,
 * parentPageListener moves the pager and plays that page. Once the page passes the last one, it
 * enables swiping, reveals nextView and notifies the index listener with its last argument true.
 * The play button toggles pause and resume, and release or detaching from the window frees the
 * manager. Callers set the start index, next view and index listener before these paths run.
 */
package com.cyvorio.rc.modules.playnative.base.question;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.player.dotread.DotReadManager;
import com.cyvorio.rc.commons.player.dotread.DotReadView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.ForbidSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class ListenTextQuestionView extends RelativeLayout implements IQuestionView {

    private ForbidSlideViewPager pager;
    private TextView progressText;
    private ImageView playButton;
    private QuestionPagerAdapter pagerAdapter;
    private DotReadManager dotReadManager;
    private IQuestionView.IndexChangeListener indexChangeListener;
    private BaseUIFragment fragment;
    private TextView nextView;
    private int totalCount;
    private int startIndex;


    public ListenTextQuestionView(Context context, BaseUIFragment fragment) {
        super(context);
        // Play status 1 and read mode 0 are set here and the page callback is registered once; the
        // end-of-pages branch later sets play status 0 and turns autoplay off, and jumpToPage sets
        // status 1 again.
        dotReadManager = DotReadManager.getInstance(getContext());
        dotReadManager.setPlayStatus(1);
        dotReadManager.setReadMode(0);
        dotReadManager.setParentPageListener(parentPageListener);
        this.fragment = fragment;
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_listen_text_question_views, this);
        pager = (ForbidSlideViewPager) findViewById(R.id.vp_dotread);
        progressText = (TextView) findViewById(R.id.tv_progress);
        playButton = (ImageView) findViewById(cn.cyvorio.scanthing.R.id.iv_play);

        pagerAdapter = new QuestionPagerAdapter(getContext());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);
        // Swiping stays off while pages are played; only the end-of-pages branch turns it back on.
        pager.setScrollable(false);

        playButton.setOnClickListener(playClickListener);
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public View getView(Object o) {
        List questionPagerInfos = (List) o;

        List<DotReadView.DotReadQuestionInfo> dotQuestionInfoList = QuestionUtils.toDotReadQuestionInfos(questionPagerInfos);

        totalCount = questionPagerInfos.size();
        // The counter shows a 1-based position, e.g. startIndex 2 with 5 questions shows "3/5";
        // totalCount is kept for onPageSelected.
        progressText.setText((startIndex + 1) + "/" + questionPagerInfos.size());
        // Each converted item gets its list position as index, overwriting whatever the converter
        // set.
        for (int i = 0; i < dotQuestionInfoList.size(); i++) {
            DotReadView.DotReadQuestionInfo questionInfo = dotQuestionInfoList.get(i);
            questionInfo.index = i;
        }
        pagerAdapter.setQuestions(dotQuestionInfoList);
        pagerAdapter.notifyDataSetChanged();
        // startIndex must be set through setStartIndex before this call to take effect; it
        // defaults to 0.
        pager.setCurrentItem(startIndex);
        return this;
    }

    @Override
    public void addKeyBoard(View keyboardView) {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public boolean next() {
        return false;
    }

    /**
     * No answer is collected here: the answer methods return null or do nothing, next returns
     * false, and the question always counts as right with a score of 0.
     */
    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public void onKeyDown(String keyCode, boolean delete) {

    }

    @Override
    public void release() {
        if (dotReadManager != null) {
            dotReadManager.release();
            dotReadManager = null;
        }
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dotReadManager != null) {
            dotReadManager.release();
            dotReadManager = null;
        }
    }

    private View.OnClickListener playClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (!dotReadManager.isPaused()) {
                playButton.setImageResource(R.drawable.ic_preview_play);
                dotReadManager.pause();
            } else {
                playButton.setImageResource(R.drawable.ic_preview_pause);
                dotReadManager.resume();
            }
        }
    };

    /**
     * 整个点读的回调
     */
    private DotReadManager.IParentPageListener parentPageListener = new DotReadManager.IParentPageListener() {

        @Override
        public void onPlayComplete() {

        }

        @Override
        public void onPlayPause() {
        }

        @Override
        public void onPageChanged(int currentPage) {
            // With 5 pages, currentPage 0 to 4 advances and plays that page, while 5 takes the end
            // branch.
            if (currentPage <= pager.getAdapter().getCount() - 1) {
                dotReadManager.setCurrentPage(currentPage);
                // Reports the page with a false last argument, unlike the true sent from the end
                // branch; indexChangeListener must be set by now because it is not null-checked.
                indexChangeListener.onIndexChange(currentPage, 0, false);
                pager.setCurrentItem(currentPage);
                dotReadManager.playFrom(new DotReadManager.IndexInfo(currentPage, 1));
            } else {
                playButton.setVisibility(View.GONE);
                pager.setScrollable(true);
                // nextView must have been supplied through setNextView before the last page
                // finishes.
                nextView.setVisibility(View.VISIBLE);
                indexChangeListener.onIndexChange(currentPage, 0, true);
                dotReadManager.setPlayStatus(0);
                dotReadManager.setAutoPlay(false);
                showContinueReadOverToast();
            }
        }

        @Override
        public void onPlayStart() {

        }
    };

    /**
     * 整个页面的点读回调
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int positionOffset) {
        }

        @Override
        public void onPageSelected(final int position) {
            progressText.setText((position + 1) + "/" + totalCount);
            // Position is 0-based, so position 0 of 5 shows "1/5"; if the parent page is still
            // playing when the page changes, it is paused.
            if (dotReadManager.isParentPlaying()) {
                //处理父页面暂停
                dotReadManager.pauseParentPage();
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    public class QuestionPagerAdapter extends PagerAdapter {
        private List<DotReadView.DotReadQuestionInfo> questionInfos;
        private Context context;

        public QuestionPagerAdapter(Context context) {
            questionInfos = new ArrayList<DotReadView.DotReadQuestionInfo>();
            this.context = context;
        }

        @Override
        public int getCount() {
            return questionInfos.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DotReadView view = new DotReadView(getContext());
            // Each page gets a fresh DotReadView bound to its question and the host fragment;
            // destroyItem removes it again.
            view.setData(questionInfos.get(position), fragment);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setQuestions(List<DotReadView.DotReadQuestionInfo> questions) {
            // The list is stored by reference, and the pager only sees the change after
            // notifyDataSetChanged, which getView calls.
            questionInfos = questions;
        }
    }

    public void jumpToPage(int page) {
        // Does nothing after release; otherwise it re-enables playing and restarts from the given
        // page.
        if (dotReadManager != null) {
            dotReadManager.setPlayStatus(1);
            dotReadManager.playFrom(new DotReadManager.IndexInfo(page, 1));
        }
    }

    /**
     * 显示续读题全部读完的Toast
     */
    private void showContinueReadOverToast() {
        // Uses a custom layout whose description is the continue_read_over string parsed as HTML.
        Toast toast = new Toast(getContext());
        View view = inflate(getContext(), R.layout.en_layout_continue_read_over, null);
        ((TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_desc)).setText(Html.fromHtml(fragment.getString(R.string.continue_read_over)));
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }

    public void setNextView(TextView nextView) {
        this.nextView = nextView;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
