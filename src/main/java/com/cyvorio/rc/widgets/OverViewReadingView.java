/*
 * Builds one summary card for a reading question: a type label and rounded background image, the
 * title wrapped in 《》, a level or author line, read and answer durations, and a flowing row of
 * per-sub-question answer icons. The constructor inflates the layout and looks up every child
 * view, so bind must run afterwards to fill them. bind creates one OverViewView per sub-question,
 * gives each the same click listener that is also set on the reading panel, and appends it to the
 * FlowLayout.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.OnlinePoetryInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class OverViewReadingView extends RelativeLayout {

    private ImageView bgImage;

    private RelativeLayout readingPanel;

    private ImageView labelImage;

    private TextView questionName;

    private TextView questionLevel;

    private TextView readTime;

    private TextView useTime;

    private FlowLayout subQuestions;

    public OverViewReadingView(Context context) {
        this(context, null);
    }

    public OverViewReadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverViewReadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the findViewById calls below search inside it; two ids come from the separate
        // cn.cyvorio.scanthing R class.
        LayoutInflater.from(context).inflate(R.layout.reading_overview_itemlayout, this);
        readingPanel = (RelativeLayout) findViewById(R.id.reading_panel);
        bgImage = (ImageView) findViewById(cn.cyvorio.scanthing.R.id.img_bg);
        labelImage = (ImageView) findViewById(cn.cyvorio.scanthing.R.id.img_label);
        questionName = (TextView) findViewById(R.id.reading_question_name);
        questionLevel = (TextView) findViewById(R.id.reading_question_level);
        readTime = (TextView) findViewById(R.id.reading_question_read_time);
        useTime = (TextView) findViewById(R.id.reading_question_use_time);
        subQuestions = (FlowLayout) findViewById(R.id.reading_sub_questions);
        subQuestions.setRowCount(6);
    }

    /**
     * preCount is passed to every sub-question icon so that its tag becomes its position plus
     * preCount, and isWork lets a sub-question's serialNumber override that index. questionInfo
     * and its subQuestions list are dereferenced without checks, so both must be non-null.
     */
    public void bind(QuestionInfo questionInfo, int preCount, String subjectId, View.OnClickListener onClickListener, boolean isWork) {
        // articleType values 1, 2, 3 and 4 each map to their own label drawable; any other value
        // hides the label.
        if (questionInfo.articleType == 1) {
            labelImage.setImageResource(cn.cyvorio.scanthing.R.drawable.label_reading_article_sync);
        } else if (questionInfo.articleType == 3) {
            labelImage.setImageResource(cn.cyvorio.scanthing.R.drawable.label_reading_article_carful_selected);
        } else if (questionInfo.articleType == 2) {
            labelImage.setImageResource(cn.cyvorio.scanthing.R.drawable.label_reading_article_outside_class);
        } else if (questionInfo.articleType == 4) {
            labelImage.setImageResource(cn.cyvorio.scanthing.R.drawable.label_reading_article_poety);
        } else {
            labelImage.setVisibility(View.GONE);
        }
        // Loads the background asynchronously through ImageFetcher, with corners rounded to 8 dp
        // converted to pixels.
        ImageFetcher.getInstance().loadImage(questionInfo.imageUrl, new RoundedBitmapDisplayer(bgImage, UIUtils.dip2px(8)), 0);
        questionName.setText("《" + questionInfo.articleTitle + "》");
        // Type 43 content is parsed as OnlinePoetryInfo and the line shows its author. Otherwise
        // subjects "1001" and "1002" show difficultyLevel with an "L" suffix, and any other
        // subject shows difficulty.
        if (questionInfo.questionType == 43) {
            OnlinePoetryInfo onlinePoetryInfo = new OnlinePoetryInfo();
            onlinePoetryInfo.parse(questionInfo.content);
            questionLevel.setText("作者：" + onlinePoetryInfo.author);
        } else if ("1001".equals(subjectId) || "1002".equals(subjectId)) {
            questionLevel.setText("综合难度：" + questionInfo.difficultyLevel + "L");
        } else {
            questionLevel.setText("综合难度：" + questionInfo.difficulty);
        }

        // Both durations are divided by 1000 before formatting, so they are read as milliseconds
        // and truncated to whole seconds; for example, 65500 becomes 65.
        readTime.setText("阅读时间：" + DateUtil.formatDuration((int) (questionInfo.readTime / 1000)));
        useTime.setText("答题时间：" + DateUtil.formatDuration((int) (questionInfo.answerTime / 1000)));

        // The panel is tagged with the Integer 1. The same listener also receives sub-question
        // icon clicks, whose Integer tags are set by OverViewView.
        readingPanel.setTag(1);
        readingPanel.setOnClickListener(onClickListener);

        // The list is copied before iterating, and addAll needs the source list to be non-null.
        List<QuestionInfo> subs = new ArrayList<>();
        subs.addAll(questionInfo.subQuestions);

        for (int i = 0; i < subs.size(); i++) {
            OverViewView overViewView = new OverViewView(getContext());
            overViewView.setPreQuestionCount(preCount);
            overViewView.setFromReading(true);
            // Visible numbering starts at 1 (i + 1); OverViewView adds preCount only to the icon's
            // tag, not to the number it shows.
            overViewView.bind(subs.get(i), i + 1);
            overViewView.setIconListener(onClickListener);
            // In work mode a non-empty serialNumber replaces both the shown number and the tag
            // with serialNumber + 1, so "4" shows 5. Integer.parseInt throws NumberFormatException
            // on non-numeric text.
            if (!TextUtils.isEmpty(subs.get(i).serialNumber) && isWork) {
                overViewView.setIndexTag(Integer.parseInt(subs.get(i).serialNumber));
            }
            subQuestions.addView(overViewView);
        }
    }
}
