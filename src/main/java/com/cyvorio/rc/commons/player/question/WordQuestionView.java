/*
 * Shows a new-word question as a three-page pager. Pages 0 and 1 display the parsed word info, and
 * page 2 holds the voice keyboard and the result view. bindQuestion parses the question content
 * into wordInfo, fills the inherited question fields, then gives the adapter three copies of the
 * same question so the page count is three. instantiateItem builds each page from the shared
 * wordInfo and questionInfo, not from the list entries. After scoring, showResult hands evalResult
 * to the page-2 view and sets the result icon. The word audio plays once, 200 ms after the window
 * first becomes visible.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.PreviewNewWordInfo;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.widgets.ForbidSlideViewPager;
import com.cyvorio.rc.commons.widgets.indicator.CirclePageIndicator;
import com.cyvorio.rc.commons.widgets.newword.NewWordOneView;
import com.cyvorio.rc.commons.widgets.newword.NewWordThreeView;
import com.cyvorio.rc.commons.widgets.newword.NewWordTwoView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;
import com.cyvorio.rc.commons.xutils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordQuestionView extends BaseVoiceView {
    private ForbidSlideViewPager viewPager;
    private WordQuestionPagerAdapter pagerAdapter;
    private NewWordThreeView threeWordView;
    private VoiceKeyBoard.ShowDialog keyBoardDialog;
    private CirclePageIndicator pageIndicator;
    private PreviewNewWordInfo wordInfo;
    private TextView wordTypeText;

    /**
     * Stays true until the window first becomes visible, so the autoplay in
     * onWindowVisibilityChanged runs only once per view.
     */
    private boolean audioPending = true;

    @Override
    public View getView(Object object) {
        return bindQuestion((VoiceQuestionView.VoiceQuestionInfo) object);
    }

    /**
     * The audio services are looked up by name on the fragment before initViews runs, and
     * TypefaceUtils.init runs only after the layout is inflated.
     */
    public WordQuestionView(BaseUIFragment fragment, VoiceKeyBoard.ShowDialog showDialog,
                            VoiceQuestionView.ShowDialog baseShowDialog) {
        super(fragment, showDialog, baseShowDialog);
        activity = fragment.getActivity();
        audioService = (AudioServiceGraded) fragment
                .getSystemService("srv_bg_audio_graded");
        playerBusService = (PlayerBusService) fragment
                .getSystemService("player_bus");
        initViews(showDialog);
        TypefaceUtils.init();
    }

    private View pageContainer;
    private ImageView resultIcon;

    /**
     * Inflates the layout into this view and links pager, adapter and indicator. The adapter has
     * no pages until bindQuestion supplies the question list.
     */
    private void initViews(VoiceKeyBoard.ShowDialog showDialog) {
        View.inflate(getContext(), R.layout.layout_question_newword, this);
        wordTypeText = (TextView) findViewById(R.id.word_type);
        resultIcon = (ImageView) findViewById(R.id.ic_result);
        keyBoardDialog = showDialog;
        pageIndicator = (CirclePageIndicator) findViewById(R.id.cpi_new_word);
        viewPager = (ForbidSlideViewPager) findViewById(R.id.vp_new_word);
        pagerAdapter = new WordQuestionPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages instantiated, so page 2's keyboard and threeWordView
        // are not destroyed when the user swipes back to page 0.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(UIUtils.dip2px(15));
        pageContainer = findViewById(R.id.rl_vp);
        // forward touches on the container to the pager
        pageContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the pager's result means the container consumes the touch only when
                // the pager handles it.
                return viewPager.dispatchTouchEvent(event);
            }
        });

        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Only the size of questionList matters here: it sets getCount, while each page reads the
     * outer wordInfo, questionInfo and keyBoardDialog fields.
     */
    public class WordQuestionPagerAdapter extends PagerAdapter {

        private Context context;

        private List<VoiceQuestionView.VoiceQuestionInfo> questionList = new ArrayList<>();

        public WordQuestionPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return questionList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Every position inflates the same item layout and makes just one of its child views
         * visible; positions other than 0 to 2 yield an empty page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.layout_word_question_view_item, null);
            if (position == 0) {
                NewWordOneView newWordOneView =
                        (NewWordOneView) view.findViewById(R.id.word_view_one);
                newWordOneView.setWordInfo(wordInfo);
                newWordOneView.setVisibility(View.VISIBLE);
                // Question type 22 binds the activity with mode 0 on the first page; showResult
                // binds the third view with mode 1 for the same type.
                if (questionInfo.questionType == 22) {
                    newWordOneView.bindActivity(activity, 0);
                }
            } else if (position == 1) {
            NewWordTwoView newWordTwoView =
                    (NewWordTwoView) view.findViewById(R.id.word_view_two);
                newWordTwoView.setWordInfo(wordInfo);
                newWordTwoView.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                VoiceKeyBoard keyBoard = (VoiceKeyBoard) view.findViewById(R.id.voice_keyboard);
                keyBoard.setVisibility(View.VISIBLE);
                // The inherited voiceKeyBoard is assigned only here, so it stays unset until page
                // 2 has been instantiated, and it is given its dialog before initVoiceKeyBoard
                // runs.
                voiceKeyBoard = keyBoard;
                voiceKeyBoard.setShowDialog(keyBoardDialog);
                initVoiceKeyBoard();
                threeWordView =
                        (NewWordThreeView) view.findViewById(R.id.word_view_three);
                threeWordView.setWordInfo(wordInfo);
                threeWordView.setVisibility(View.VISIBLE);
                // A saved answer is replayed only when it is non-empty and the question is not
                // being redone.
                if (!TextUtils.isEmpty(wordInfo.userAnswer) && !questionInfo.isRedo) {
                    showUserAnswer(wordInfo.userAnswer);
                }
            }
            // Pages fill the pager's width and wrap their content's height.
            container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Replaces the list reference without notifying the pager; the caller must call
         * notifyDataSetChanged afterwards, as bindQuestion does.
         */
        public void setQuestions(List<VoiceQuestionView.VoiceQuestionInfo> questionList) {
            this.questionList = questionList;
        }

    }

    @Override
    public void disableScroll() {
        super.disableScroll();
        // Pager swiping is switched off together with the base class's own scroll handling.
        viewPager.setScrollable(false);
    }

    @Override
    public void enableScroll() {
        super.enableScroll();
        viewPager.setScrollable(true);
    }

    @Override
    public BaseVoiceView hideTextView(TextView textView) {
        textView.setVisibility(View.GONE);
        return super.hideTextView(textView);
    }
    
    @Override
    public String getAnswer() {
        JSONObject answer = new JSONObject();
        try {
            answer.put("audioUrl", evalResult.audioUrl);
            answer.put("colorNote", evalResult.colorNote);
            answer.put("appraise", evalResult.appraise);
            answer.put("audioScore", evalResult.overall);
            // spellScore is written only when there is at least one pair; for example, two pairs
            // give an array of two objects, each with a char and a score field.
            if (evalResult.spellScores != null && evalResult.spellScores.size() > 0) {
                JSONArray spellJson = new JSONArray();
                for (int i = 0; i < evalResult.spellScores.size(); i++) {
                    JSONObject json = new JSONObject();
                    KeyValuePair spell = evalResult.spellScores.get(i);
                    json.put("char", spell.getKey());
                    json.put("score", spell.getValue());
                    spellJson.put(json);
                }
                answer.put("spellScore", spellJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer.toString();
    }

    @Override
    public View bindQuestion(VoiceQuestionView.VoiceQuestionInfo question) {
        // The order matters: the word's audioUrl and word are copied onto the question before
        // super.bindQuestion, so the base class sees them.
        String json = question.content;
        wordInfo = new PreviewNewWordInfo();
        wordInfo.parse(json);
        wordInfo.userAnswer = question.userAnswer;
        question.audioUrl = wordInfo.audioUrl;
        question.word = wordInfo.word;
        super.bindQuestion(question);
        wordTypeText.setText(question.wordType);
        // one entry per page
        List<VoiceQuestionView.VoiceQuestionInfo> questionList = new ArrayList<>();
        // The count of 3 fixes the number of pages; all three entries are the same question
        // object.
        for (int i = 0; i < 3; i++) {
            questionList.add(question);
        }
        pagerAdapter.setQuestions(questionList);
        pagerAdapter.notifyDataSetChanged();
        return this;
    }

    @Override
    public void showResult(VoxResult voxResult) {
        super.showResult(voxResult);
        viewPager.setScrollable(true);
        threeWordView.setQuestionResult(evalResult);
        setResultIcon(evalResult);
        if (questionInfo.questionType == 22) {
            threeWordView.bindActivity(activity, 1);
        }
    }

    private void setResultIcon(VoxResult voxResult) {
        // The icon is chosen from the overall score alone.
        resultIcon.setImageResource(ScoreUtils.getScoreIcon(voxResult.overall));
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Stops page 2's own audio in addition to the base playback.
        threeWordView.stopAudio();
    }

    /**
     * Only onPageSelected acts; it switches the layout between the word pages and the answer page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            RelativeLayout.LayoutParams indicatorParams =
                    (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
            RelativeLayout.LayoutParams pagerContainParams = (RelativeLayout.LayoutParams) pageContainer.getLayoutParams();
            // On pages 0 and 1, the bottom bar and icon are hidden, the indicator sits 68dp up and
            // the pager container keeps 80dp below. Page 2 shows both, uses 5dp and 17dp, and
            // keeps the same 43dp top margin.
            if (position < 2) {
                bottomView.setVisibility(GONE);
                indicatorParams.setMargins(0, 0, 0, UIUtils.dip2px(68.0f));
                pagerContainParams.setMargins(0, UIUtils.dip2px(43.0f), 0, UIUtils.dip2px(80f));
                resultIcon.setVisibility(GONE);
            } else {
                bottomView.setVisibility(VISIBLE);
                indicatorParams.setMargins(0, 0, 0, UIUtils.dip2px(5.0f));
                pagerContainParams.setMargins(0, UIUtils.dip2px(43.0f), 0, UIUtils.dip2px(17f));
                resultIcon.setVisibility(VISIBLE);
            }
            // The modified params are set back on the views so the new margins take effect.
            pageIndicator.setLayoutParams(indicatorParams);
            pageContainer.setLayoutParams(pagerContainParams);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (audioPending && visibility == View.VISIBLE) {
            audioPending = false;
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        playerBusService.play(new Song(true, wordInfo.audioUrl, ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }
}
