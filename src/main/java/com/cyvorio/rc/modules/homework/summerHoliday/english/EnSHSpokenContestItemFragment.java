/*
 * Renders one contest challenge, passed in the arguments, as a card: the challenge button, the
 * current champion with avatar, the user's own score, and an intro text cut to three lines. A
 * locked challenge gets a dimmed, disabled button showing its unlock date. An unlocked one opens
 * EnSHSpokenPartnerFragment with the challenge's section id, order index, unlock day and score.
 * Two one-shot layout listeners run after the first layout: one resets margins when the intro text
 * is very narrow, and the other applies the ellipsis. Key presses go to the parent fragment.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.english;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.EnSummerHolidayChallengeInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.widgets.ScaleTextView;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.Arrays;

/**
 * 暑期作业 英语 口语测评 -> 口语比赛 子Fragment
 */
public class EnSHSpokenContestItemFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    @AttachViewId(R.id.iv_hw_sh_spoken_head)
    private ImageView headImage;

    @AttachViewId(R.id.tv_hw_sh_spoken_name)
    private TextView nameText;
    @AttachViewId(R.id.tv_hw_sh_spoken_score)
    private TextView scoreText;
    @AttachViewId(R.id.tv_hw_sh_spoken_my_score)
    private TextView myScoreText;

    @AttachViewId(R.id.tv_hw_sh_spoken_challenge)
    private ScaleTextView challengeButton;

    @AttachViewId(R.id.tv_hw_sh_spoken_content)
    private TextView contentText;

    /**
     * Read once in onCreateImpl. When it is null, onViewCreatedImpl leaves the inflated layout
     * unfilled and never wires the click listener.
     */
    private EnSummerHolidayChallengeInfo.EnChallengeInfo challengeInfo;

    /**
     * Final characters dropped before the ellipsis, in both ASCII and full-width forms, so that a
     * cut line does not end in punctuation followed by dots.
     */
    private String[] sentenceEndings = {".", "!", "！", "?", "？", ":"};

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves challengeInfo null, and the card then stays empty.
            challengeInfo = (EnSummerHolidayChallengeInfo.EnChallengeInfo) bundle.getSerializable(
                    "bundle_args_challenge_info"
            );
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getContext(), R.layout.layout_hw_sh_spoken_item, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (challengeInfo == null) {
            return;
        }
        if (!challengeInfo.locked) {
            // 已解锁
            challengeButton.setEnabled(true);
            challengeButton.setOnClickListener(this);
            challengeButton.setText(com.cyvorio.enmodule.R.string.hw_en_spoken_contest_challenge);
        } else {
            // 未解锁
            challengeButton.setAlpha(0.6f);
            challengeButton.setEnabled(false);
            // Uses the same seconds-based date formatting as the parent fragment, and the result
            // is shown inside the disabled button's text.
            String unlockDay = DateUtil.getDateText(DateUtil.parseDateMillis(challengeInfo.unlockDay) / 1000);
            // 解锁时间
            challengeButton.setText(
                    getString(R.string.holiday_homework_spoken_open, unlockDay)
            );
        }

        // 冠军
        if (challengeInfo.topChallengerScore != -1) {
            nameText.setText(getString(com.cyvorio.enmodule.R.string.hw_en_spoken_contest_master, challengeInfo.topChallengerName));
            scoreText.setText(getString(R.string.hw_en_spoken_contest_score, challengeInfo.topChallengerScore));
        } else {
            // A topChallengerScore of -1 means there is no champion yet: the name line shows the
            // no-winner text, and the score line is hidden with INVISIBLE so it keeps its space.
            nameText.setText(com.cyvorio.enmodule.R.string.hw_en_spoken_contest_no_winner);
            scoreText.setVisibility(View.INVISIBLE);
        }

        // 我的得分
        if (challengeInfo.myScore >= 0) {
            // Any score of 0 or more counts as attempted; the string resource is parsed as HTML
            // before it is shown.
            myScoreText.setText(Html.fromHtml(
                    getString(com.cyvorio.enmodule.R.string.hw_en_spoken_contest_my_score, challengeInfo.myScore)
            ));
        } else {
            myScoreText.setText(com.cyvorio.enmodule.R.string.hw_en_spoken_contest_no_score);
        }

        // A one-shot check after the first layout. When the measured width is below 40 px, the
        // score line and the intro get fixed dp margins and the intro is laid out again.
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the margin change and requestLayout do not run this check a
                // second time.
                contentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (contentText.getMeasuredWidth() < 40) {
                    // contentText 宽度过小时调整边距
                    ((RelativeLayout.LayoutParams) myScoreText.getLayoutParams()).setMargins(
                            0, UIUtils.dipToPxByAppContext(20), 0, 0
                    );
                    ((RelativeLayout.LayoutParams) contentText.getLayoutParams()).setMargins(
                            UIUtils.dipToPxByAppContext(42), UIUtils.dipToPxByAppContext(10),
                            UIUtils.dipToPxByAppContext(42), UIUtils.dipToPxByAppContext(21)
                    );
                    contentText.requestLayout();
                }
            }
        });

        // The text is set before applyEllipsis, which returns at once for blank text and registers
        // no listener then.
        contentText.setText(challengeInfo.questionsIntro);
        applyEllipsis(contentText);

        if (getContext() != null) {
            // With a context, the avatar is drawn round with a 2 dp white border; without one it
            // is a plain load. Both fall back to the same default image.
            ImageFetcher.getInstance().loadImageWithDisplayer(challengeInfo.topChallengerAvatar, new RoundDisplayer(headImage,
                    ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.white),
                    UIUtils.dipToPxByAppContext(2)), R.drawable.default_student_knowboxboy);
        } else {
            ImageFetcher.getInstance().loadImage(challengeInfo.topChallengerAvatar, headImage, R.drawable.default_student_knowboxboy);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the challenge button is wired to this listener, and only when the challenge is
        // unlocked.
        if (v.getId() == R.id.tv_hw_sh_spoken_challenge) {
            // 进入挑战列表
            Bundle args = new Bundle();
            args.putString(
                    "bundle_args_course_section_id", challengeInfo.sectionId
            );
            args.putInt(
                    "bundle_args_level_num", challengeInfo.orderIndex
            );
            args.putString(
                    "bundle_args_unlock_day", challengeInfo.unlockDay
            );
            args.putInt(
                    "bundle_args_my_score", challengeInfo.myScore
            );
            EnSHSpokenPartnerFragment fragment = (EnSHSpokenPartnerFragment) BaseUIFragment.newFragment(
                    getContext(), EnSHSpokenPartnerFragment.class
            );
            fragment.setArguments(args);
            showFragment(fragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are handed to the parent fragment, so back presses on a page behave the same
        // as on the pager screen.
        return getParent().onKeyDown(keyCode, event);
    }

    /**
     * Cuts text that runs to more than three lines after the end of line three and adds "...". The
     * work is put off to the first layout, because getLayout() is null before the view is
     * measured.
     */
    public void applyEllipsis(final TextView textView) {
        // Blank or whitespace-only text registers no listener and keeps its text as is.
        if (textView.getText().toString().trim().length() == 0) {
            return;
        }
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before any work, so the setText below cannot start another round; as a
                // result, a null layout gets no second try.
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (textView.getLayout() == null) {
                    return;
                }
                // 超过三行时截断到第三行末尾 并追加省略号
                if (textView.getLayout().getLineCount() > 3) {
                    // Line indexes are 0-based, so 2 is the third line, and getLineEnd gives the
                    // character offset just past it.
                    int limitLine = 2;
                    int end = textView.getLayout().getLineEnd(limitLine);
                    String text = textView.getText().toString().substring(0, end);
                    // A hard line break at the end of line three is dropped, together with any
                    // trailing spaces.
                    if (text.endsWith("\n")) {
                        text = text.substring(0, end - 1).trim();
                    }
                    String lastChar = text.substring(
                            text.length() - 1, text.length()
                    );
                    // Example: a third line that ends in "ball." becomes "ball..." rather than
                    // "ball....".
                    if (Arrays.asList(
                            sentenceEndings
                    ).contains(lastChar)) {
                        text = text.substring(0, text.length() - 1).trim();
                    }
                    text += "...";
                    textView.setText(text);
                }
            }
        });
    }
}
