/*
 * Builds a reading-progress strip of three stacked rows: cover cards, article titles, and a track
 * of status icons joined by coloured line segments. initViews creates the three row containers
 * once, from every constructor. bindQuestions clears all three rows and refills them from a list
 * of QuestionInfo, one column per item. Cards and titles share weighted layout params, so the
 * columns split the width equally. The marker row is placed by hand from a computed half-column
 * width. Items with readStatus 1 get click handling through the abstract ItemClickListener, which
 * forwards the click together with the QuestionInfo it holds.
 */
package com.cyvorio.rc.modules.read;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.RoundedStrokeDisplayer;
import com.cyvorio.rc.student.R;

import java.util.List;

public class ReadingProgressView extends LinearLayout {
    private LinearLayout cardContainer;
    private LinearLayout nameContainer;
    private LinearLayout markerContainer;
    /**
     * Captured once in initViews from the hosting Activity; bindQuestions derives every column
     * width for the marker row from this value.
     */
    private int screenWidth;

    public ReadingProgressView(Context context) {
        super(context);
        initViews();
    }

    public ReadingProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReadingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The context is cast to Activity, so this view must be created with an Activity context;
        // any other context throws ClassCastException here during construction.
        screenWidth = UIUtils.getScreenWidth((Activity) getContext());
        setOrientation(LinearLayout.VERTICAL);
        cardContainer = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UIUtils.dip2px(12.0F), 0, 0);
        cardContainer.setLayoutParams(lp);
        addView(cardContainer);

        nameContainer = new LinearLayout(getContext());
        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(0, UIUtils.dip2px(2.0F), 0, 0);
        nameContainer.setLayoutParams(lp1);
        addView(nameContainer);

        markerContainer = new LinearLayout(getContext());
        // The marker row has a fixed 20dp height and bottom gravity, so icons and line segments of
        // different heights line up along the row's bottom edge.
        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(20.0F));
        lp2.setMargins(0, UIUtils.dip2px(13.0F), 0, 0);
        markerContainer.setGravity(Gravity.BOTTOM);
        markerContainer.setLayoutParams(lp2);
        addView(markerContainer);
    }

    public void bindQuestions(List<QuestionInfo> infos, ItemClickListener listener) {
        // Null or empty input hides the whole view and leaves the old rows in place. Non-empty
        // input makes the view visible again.
        if (infos == null || infos.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        cardContainer.removeAllViews();
        nameContainer.removeAllViews();
        markerContainer.removeAllViews();
        // width is half of one column. With n cards it is (screenWidth - UIUtils.dip2px(15.0F × n)) /
        // 2n. For example, with three cards, a screenWidth of 1080 and a UIUtils.dip2px(45.0F) of 90
        // give (1080 - 90) / 6 = 165. Four or more items use the same formula.
        int width = 0;
        if (infos.size() == 1) {
            width = (screenWidth - UIUtils.dip2px(15.0F)) / 2;
        } else if (infos.size() == 2) {
            width = (screenWidth - UIUtils.dip2px(30.0F)) / 4;
        } else if (infos.size() == 3) {
            width = (screenWidth - UIUtils.dip2px(45.0F)) / 6;
        } else {
            width = (screenWidth - UIUtils.dip2px(15.0F * infos.size())) / (2 * infos.size());
        }
        // A single params object with zero width and weight 1 is reused for every card and title,
        // so each column gets an equal share of the row width whatever the item count.
        LinearLayout.LayoutParams card_layout_params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        card_layout_params.weight = 1;
        for (int i = 0; i < infos.size(); ++i) {
            QuestionInfo questionInfo = infos.get(i);
            // Inflating with a null root discards the layout params from the XML, which is why the
            // shared weighted params are set on the card below.
            View view_card = View.inflate(getContext(), R.layout.layout_item_reading_article_card, null);
            ImageView imvBg = (ImageView) view_card.findViewById(cn.cyvorio.scanthing.R.id.img_bg);
            imvBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageView imvLabel = (ImageView) view_card.findViewById(cn.cyvorio.scanthing.R.id.img_label);
            // readingType 1 to 4 each select a label drawable; any other value hides the label
            // instead of leaving a stale image.
            if (questionInfo.readingType == 1) {
                imvLabel.setImageResource(cn.cyvorio.scanthing.R.drawable.label_reading_article_sync);
            } else if (questionInfo.readingType == 3) {
                imvLabel.setImageResource(cn.cyvorio.scanthing.R.drawable.label_reading_article_carful_selected);
            } else if (questionInfo.readingType == 2) {
                imvLabel.setImageResource(cn.cyvorio.scanthing.R.drawable.label_reading_article_outside_class);
            } else if (questionInfo.readingType == 4) {
                imvLabel.setImageResource(cn.cyvorio.scanthing.R.drawable.label_reading_article_poety);
            } else {
                imvLabel.setVisibility(View.GONE);
            }
            // The cover image is fetched through the shared ImageFetcher and drawn by a
            // RoundedStrokeDisplayer; dp sizes are converted to pixels before being passed.
            ImageFetcher.getInstance().loadImage(questionInfo.imageUrl, new RoundedStrokeDisplayer(imvBg, UIUtils.dip2px(8.0F), Color.parseColor("#a4bbd1"), UIUtils.dip2px(0.5f)), 0);
            view_card.setLayoutParams(card_layout_params);
            cardContainer.addView(view_card);

            //书名
            View view_name = View.inflate(getContext(), R.layout.layout_item_reading_name, null);
            TextView txv0 = (TextView) view_name.findViewById(R.id.text0);
            TextView txv1 = (TextView) view_name.findViewById(R.id.text1);
            view_name.setLayoutParams(card_layout_params);
            // Only readStatus 1 highlights the title and attaches the click listener to the card,
            // so listener is dereferenced only here and may be null when no item has status 1.
            if (questionInfo.readStatus == 1) {
                txv0.setTextColor(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_5ebaff));
                txv1.setTextColor(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_5ebaff));
                // The item is stored on the listener before it is attached, so onItemClick
                // receives a QuestionInfo rather than null.
                listener.setQuestionInfo(questionInfo);
                view_card.setOnClickListener(listener);
            } else if (questionInfo.readStatus == 0) {
                txv0.setTextColor(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_7f4F6171));
                txv1.setTextColor(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_7f4F6171));
            } else {
                txv0.setTextColor(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_4F6171));
                txv1.setTextColor(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_4F6171));
            }
            txv0.setText("《" + questionInfo.articleTitle);
            nameContainer.addView(view_name);

            // The first item adds only an icon, pushed right by the half-column width so it starts
            // at the centre of column 0. With width 165, the icon's left edge is at 165px.
            // continue skips the leading segment that every later item gets.
            if (i == 0) {
                ImageView imvIcon = new ImageView(getContext());
                LinearLayout.LayoutParams img_active_layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                img_active_layoutparams.setMargins(width, 0, 0, 0);
                imvIcon.setLayoutParams(img_active_layoutparams);
                if (questionInfo.readStatus == 0) {
                    imvIcon.setImageResource(R.drawable.bg_corner_15_e9edf1);
                } else if (questionInfo.readStatus == 1) {
                    imvIcon.setImageResource(R.drawable.icon_reading_current_underway);
                } else {
                    imvIcon.setImageResource(R.drawable.icon_reading_had_finish);
                }
                markerContainer.addView(imvIcon);
                continue;
            }
            // For each later item the row gains a segment one column wide (width * 2) followed by
            // that item's icon. Ignoring icon widths, item i's icon starts near width + 2 * width
            // * i, so with width 165 the second icon sits near 495px.
            View view = new View(getContext());
            LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(width * 2, UIUtils.dip2px(3.0F));
            // The 3dp segment gets a 6dp bottom margin, so within the bottom-gravity row it sits
            // above the bottom edge, roughly level with the icons rather than under them.
            view_params.setMargins(0, 0, 0, UIUtils.dip2px(6.0F));
            view.setLayoutParams(view_params);
            view.setBackgroundColor(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_main));
            ImageView imvIcon = new ImageView(getContext());
            imvIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The segment leading into an item takes that item's status: grey for 0 and highlight
            // blue for 1 or any other value, so the track fills up to the current item.
            if (questionInfo.readStatus == 0) {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_e9edf1));
                imvIcon.setImageResource(R.drawable.bg_corner_15_e9edf1);
            } else if (questionInfo.readStatus == 1) {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_5ebaff));
                imvIcon.setImageResource(R.drawable.icon_reading_current_underway);
            } else {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_5ebaff));
                imvIcon.setImageResource(R.drawable.icon_reading_had_finish);
            }
            markerContainer.addView(view);
            markerContainer.addView(imvIcon);
        }
    }

    /**
     * Subclasses implement onItemClick only. onClick passes along whatever QuestionInfo was last
     * stored with setQuestionInfo, which is null until that setter is called.
     */
    public static abstract class ItemClickListener implements OnClickListener {
        private QuestionInfo questionInfo;

        public void setQuestionInfo(QuestionInfo questionInfo) {
            this.questionInfo = questionInfo;
        }

        public QuestionInfo getQuestionInfo() {
            return questionInfo;
        }

        @Override
        public void onClick(View v) {
            onItemClick(v, getQuestionInfo());
        }

        public abstract void onItemClick(View v, QuestionInfo info);
    }
}
