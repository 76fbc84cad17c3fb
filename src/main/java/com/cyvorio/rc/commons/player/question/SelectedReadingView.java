/*
 * Wraps a ReadingArticleBrowseView that fills this view, and passes the init and revise flags, the
 * next-click result and the index listener down to it. createView copies the question's article
 * fields into the inner view's info and counts the sub-questions in the play list whose parent is
 * this very question. For a picture book (articleType 3), the content is read as JSON and the
 * article text is emptied. A download card is added under the text, and once the pack is ready,
 * one image is added per page. A view-tree scroll listener tells the title listener when the
 * article's own title leaves sight or comes back.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.services.selectedreading.ITitleVisibleListener;
import com.cyvorio.rc.commons.widgets.SelectedReadingDownloadCard;
import com.cyvorio.rc.commons.xutils.CartoonUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 精选阅读: the article of a reading question (readingType 3), shown by a reading article view
 * inside it (the play tells the two apart). The screen's title bar is told when the article's own
 * title scrolls out of sight and back.
 */
public class SelectedReadingView extends BasicQuestionView {

    private final ReadingArticleBrowseView article;
    private ITitleVisibleListener titleVisibleListener;
    private List<QuestionInfo> questionList = new ArrayList<>();
    /**
     * Starts true, so onHide comes first, when the title first scrolls away, and onShow follows
     * only after a hide.
     */
    private boolean titleShown = true;

    public SelectedReadingView(Context context, ITitleVisibleListener titleVisibleListener) {
        super(context, null);
        removeView(questionText);
        article = new ReadingArticleBrowseView(context);
        addView(article, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.titleVisibleListener = titleVisibleListener;
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // getLocalVisibleRect is false when no part of the title is on screen; the
                // listener hears only changes from the last reported state.
                boolean shown = article.titleView.getLocalVisibleRect(new Rect());
                if (shown != titleShown && SelectedReadingView.this.titleVisibleListener != null) {
                    titleShown = shown;
                    if (shown) {
                        SelectedReadingView.this.titleVisibleListener.onShow();
                    } else {
                        SelectedReadingView.this.titleVisibleListener.onHide();
                    }
                }
            }
        });
    }

    /**
     * The questions of the play screen; the article's sub-questions are counted among them.
     */
    public void setQuestionList(List<QuestionInfo> questionList) {
        // Null becomes an empty list, so the count loop in createView can run without a null
        // check.
        this.questionList = questionList == null ? new ArrayList<QuestionInfo>() : questionList;
    }

    public void setIsInit(boolean isInit) {
        article.setIsInit(isInit);
    }

    public void setIsRevise(boolean isRevise) {
        article.setIsRevise(isRevise);
    }

    /**
     * True: go on to the sub-questions; false: go back to the sub-question previewed from.
     */
    public boolean onNextClick() {
        return article.onNextClick();
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        super.setIndexChangeListener(indexChangeListener);
        // The inner article calls onIndexChange from its own createView, so it needs the same
        // listener as this view.
        article.setIndexChangeListener(indexChangeListener);
    }

    @Override
    public View getView(Object data) {
        return createView((QuestionInfo) data);
    }

    public View createView(QuestionInfo question) {
        ReadingArticleBrowseView.ReadingArticleBrowseInfo info = new ReadingArticleBrowseView.ReadingArticleBrowseInfo();
        info.content = question.content;
        info.articleTitle = question.articleTitle;
        info.articleAuthor = question.articleAuthor;
        info.articleIntro = question.articleIntro;
        info.articleAudio = question.articleAudio;
        info.readingType = question.readingType;
        int count = 0;
        for (QuestionInfo item : questionList) {
            // The check compares references, so only entries holding this same QuestionInfo object
            // count. For example, two matches give questionCount 2, and no match falls back to
            // subQuestions.size().
            if (item.parentQuestion == question) {
                count++;
            }
        }
        info.questionCount = count > 0 ? count : question.subQuestions.size();
        // Any other articleType shows the content as plain article text, and nothing is added
        // under it.
        if (question.articleType != 3) {
            article.createView(info);
            return this;
        }
        // A picture book (articleType 3): its content is its pack's address and size; its pages
        // show under the title once the pack is on the device.
        JSONObject book;
        try {
            book = new JSONObject(question.content);
        } catch (JSONException e) {
            // Content that is not JSON becomes an empty object, so downloadUrl reads as "" and
            // bookSize as 0.
            book = new JSONObject();
        }
        // Emptied so the pack's JSON is not drawn as article text.
        info.content = "";
        article.createView(info);
        final LinearLayout column = (LinearLayout) article.questionText.getParent();
        // Title, info and question text sit at indexes 0 to 2. Anything from index 3 on is a card
        // or page from an earlier createView, so it is removed rather than stacked again.
        while (column.getChildCount() > 3) {
            column.removeViewAt(3);
        }
        final String url = book.optString("downloadUrl");
        final SelectedReadingDownloadCard card = new SelectedReadingDownloadCard(getContext());
        column.addView(card);
        card.loadResource(url, book.optInt("bookSize"), new SelectedReadingDownloadCard.BookResourceDataInitSuccessListener() {
            @Override
            public void onResourceReady(boolean isSuccess) {
                // On a failed load the card stays shown and no pages are added.
                if (!isSuccess) {
                    return;
                }
                card.setVisibility(GONE);
                // Each path returned for the cached folder of the url, filtered by the first name
                // part plus "-", is decoded and added as a full-width image in the order returned.
                for (String page : CartoonUtils.getCartoonList(FileUtils.getNameParts(url)[0] + "-",
                        new File(FileUtils.getCachedFilePathWithoutExtension(url)))) {
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(BitmapFactory.decodeFile(page));
                    column.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }
        });
        return this;
    }

    /**
     * The article has no blanks to move through, gives no answer and always counts as right.
     */
    @Override
    public boolean next() {
        return false;
    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public boolean isRight() {
        return true;
    }
}
