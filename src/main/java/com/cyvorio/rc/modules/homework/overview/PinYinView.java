/*
 * Shows one pinyin entry at a time from a list and lets the learner step to the previous or next
 * entry through two text buttons labelled with the neighbours' content. setWordList or setWordInfo
 * fills the spelling text, the audio widget and a vertical list of sub-items, then shows the main
 * word either as an animated GIF or as plain text. The GIF is cached on disk under an MD5-based
 * name and downloaded on a background thread when it is missing. currentInfo is shared between the
 * UI thread and the download callbacks, which compare against it to drop results for an entry the
 * user has already left. Child views are bound in onFinishInflate, so inflation must finish before
 * any setter is called.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;

import com.solsabex.framework.audio.MusicDir;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.PreviewPinYinInfo;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseMultiItemQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;
import com.cyvorio.rc.commons.widgets.SpellAudioView;
import com.cyvorio.rc.commons.widgets.SpellTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PinYinView extends NestedScrollView implements View.OnClickListener {
    private GifImageView wordGif;
    private ImageView gifBackground;
    private SpellTextView contentView;
    private TextView spellView;
    private TextView leftText;
    private TextView rightText;
    private SpellAudioView audioView;

    private RecyclerView subItemList;

    private List<PreviewPinYinInfo> infoList;
    /**
     * Position of currentInfo in infoList; navigation moves it by one and updateNavButtons reads
     * it to decide which buttons show.
     */
    private int currentIndex;

    /**
     * The entry on screen; download callbacks compare their own entry against it by reference to
     * tell whether their result is stale.
     */
    private PreviewPinYinInfo currentInfo;

    private OnPinyinChangedListener listener;

    private Context context;

    /**
     * Original text size of contentView in pixels, kept so showText can restore it after shrinking
     * long content.
     */
    private float defaultContentTextSize;

    public PinYinView(Context context) {
        super(context);
        this.context = context;
    }

    public PinYinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PinYinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Binds every child view by id; the setters dereference these fields, so they fail if called
     * before inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wordGif = (GifImageView) findViewById(R.id.word_gif);
        audioView = (SpellAudioView) findViewById(com.cyvorio.rc.student.R.id.pinyin_audio);
        spellView = (TextView) findViewById(R.id.word_spell);

        subItemList = (RecyclerView) findViewById(com.cyvorio.rc.student.R.id.rv_pinyin_sub_item);
        subItemList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the list scrolls with this NestedScrollView instead of
        // on its own.
        subItemList.setNestedScrollingEnabled(false);

        leftText = (TextView) findViewById(R.id.left_text);
        rightText = (TextView) findViewById(R.id.right_text);
        contentView = (SpellTextView) findViewById(R.id.word_content);
        // getTextSize returns pixels, which is why showText restores this value with
        // COMPLEX_UNIT_PX.
        defaultContentTextSize = contentView.getTextSize();
        gifBackground = (ImageView) findViewById(R.id.word_gif_bg);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    /**
     * index must be a valid position in words, since the entry is fetched with get right away; the
     * list is kept by reference for later navigation.
     */
    public void setWordList(List<PreviewPinYinInfo> words, int index) {
        this.infoList = words;
        this.currentIndex = index;
        currentInfo = this.infoList.get(this.currentIndex);
        setWordInfo(currentInfo);
    }

    /**
     * Refreshes every part of the view for info, then updates the nav buttons and notifies the
     * listener. currentIndex is not changed here, so a direct call with an entry from outside the
     * list reports the previous index.
     */
    public void setWordInfo(PreviewPinYinInfo info) {
        this.currentInfo = info;
        spellView.setText(info.content);

        if (TextUtils.isEmpty(info.audio)) {
            audioView.setVisibility(GONE);
        } else {
            audioView.setVisibility(VISIBLE);
            audioView.setAudio(info.audio, false);
        }

        /*子题列表*/
        List<PreviewPinYinInfo> subQuestionList = new ArrayList<>();
        // The entry itself leads the sub-item list when it has an image, followed by any children.
        if (!TextUtils.isEmpty(currentInfo.image)) {
            subQuestionList.add(currentInfo);
        }
        if (currentInfo.children != null && currentInfo.children.size() >= 0) {
            subQuestionList.addAll(currentInfo.children);
        }
        if (subQuestionList.size() >= 0) {
            QuestionListAdapter questionListAdapter = new QuestionListAdapter(getContext(), subQuestionList);
            subItemList.setAdapter(questionListAdapter);
        }
        /*子题列表*/


        if (!TextUtils.isEmpty(info.gif)) {
            if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
                showText();
            } else {
                final String strUrl = info.gif;
                // Cache path is the image directory plus the MD5 of the URL plus ".gif", so the
                // same URL always maps to the same file.
                final String strLocPath = DirContext.getImageDir().getAbsolutePath() + File.separator + MD5Util.getMD5(strUrl) + ".gif";
                final PreviewPinYinInfo requestInfo = info;
                File imageFile = new File(strLocPath);
                if (imageFile.exists()) {
                    showGif(strLocPath);
                } else {
                    // The download runs off the UI thread; its results are posted back through
                    // UiThreadHandler because views may only be touched there.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            HttpHelper.ProgressListener listener = new HttpHelper.ProgressListener() {

                                @Override
                                public void onComplete(boolean success) {
                                    if (success) {
                                        UiThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // If the user navigated away while the file
                                                // downloaded, currentInfo no longer matches and the
                                                // finished download is ignored.
                                                if (currentInfo != requestInfo) return;
                                                showGif(strLocPath);
                                            }
                                        });
                                    } else {
                                        UiThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (currentInfo != requestInfo) return;
                                                showText();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onProgress(long process) {

                                }

                                @Override
                                public void onProgress(long total, long process) {

                                }
                            };
                            HttpHelper.download(strUrl, strLocPath, listener);
                        }
                    }.start();
                }
            }
        } else {
            showText();
        }

        // Runs before the listener call so the buttons already match the new entry when listeners
        // react.
        updateNavButtons();

        if (listener != null) {
            listener.onPinyinChanged(currentIndex, currentInfo);
        }
    }

    /**
     * Shows the GIF and hides the background and text; if the file cannot be decoded, the stack
     * trace is printed and the GIF view stays visible with whatever drawable it held.
     */
    private void showGif(String strLocPath) {
        wordGif.setVisibility(VISIBLE);
        gifBackground.setVisibility(GONE);
        contentView.setVisibility(GONE);
        try {
            GifDrawable gifDrawable = new GifDrawable(strLocPath);
            wordGif.setImageDrawable(gifDrawable);
            gifDrawable.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Content longer than 8 characters is drawn at a fixed 30dip; shorter content goes back to the
     * inflated size, so a long entry followed by a short one does not stay small.
     */
    private void showText() {
        wordGif.setVisibility(GONE);
        gifBackground.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);
        contentView.setText(currentInfo.content);
        if (currentInfo.content.length() > 8) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        } else {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultContentTextSize);
        }
    }

    /**
     * Hides the main views first so the old word is not seen while the next one loads. There is no
     * bounds check: it relies on updateNavButtons hiding the right button on the last entry.
     */
    private void showNext() {
        wordGif.setVisibility(INVISIBLE);
        gifBackground.setVisibility(INVISIBLE);
        contentView.setVisibility(INVISIBLE);
        currentIndex++;
        currentInfo = infoList.get(currentIndex);
        setWordInfo(currentInfo);
    }

    /**
     * Mirrors showNext; the left button is hidden at index 0, which keeps currentIndex from going
     * negative.
     */
    private void showPrevious() {
        wordGif.setVisibility(INVISIBLE);
        gifBackground.setVisibility(INVISIBLE);
        contentView.setVisibility(INVISIBLE);
        currentIndex--;
        currentInfo = infoList.get(currentIndex);
        setWordInfo(currentInfo);
    }

    /**
     * With fewer than 2 entries both buttons are hidden. At index 0 only the right one shows, at
     * the last index only the left one, and in between both, each labelled with the neighbour's
     * content. For a list of 3 at index 1, left shows entry 0 and right shows entry 2.
     */
    private void updateNavButtons() {
        if (infoList == null || infoList.size() < 2) {
            leftText.setVisibility(GONE);
            rightText.setVisibility(GONE);
            return;
        }
        if (currentIndex == 0) {
            leftText.setVisibility(GONE);
            rightText.setVisibility(VISIBLE);
            PreviewPinYinInfo nextInfo = infoList.get(currentIndex + 1);
            rightText.setText(nextInfo.content);
        } else if (currentIndex == infoList.size() - 1) {
            rightText.setVisibility(GONE);
            leftText.setVisibility(VISIBLE);
            PreviewPinYinInfo previousInfo = infoList.get(currentIndex - 1);
            leftText.setText(previousInfo.content);
        } else {
            leftText.setVisibility(VISIBLE);
            rightText.setVisibility(VISIBLE);
            PreviewPinYinInfo previousInfo = infoList.get(currentIndex - 1);
            PreviewPinYinInfo nextInfo = infoList.get(currentIndex + 1);
            leftText.setText(previousInfo.content);
            rightText.setText(nextInfo.content);
        }
    }

    /**
     * Plays through the app's player_bus service; the local target is the music directory plus the
     * MD5 of the URL plus ".mp3". Any exception from play is printed and swallowed.
     */
    private void playAudio(String audioUrl) {
        PlayerBusService busService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        File file = new File(MusicDir.getMusicDir(), MD5Util.getMD5(audioUrl) + ".mp3");
        try {
            busService.play(new Song(true, audioUrl, file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the left and right texts are registered with this listener in onFinishInflate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_text:
                showPrevious();
                break;
            case R.id.right_text:
                showNext();
                break;
            case R.id.word_audio:
                playAudio(currentInfo.audio);
                break;
            default:
                break;
        }
    }

    /**
     * Maps tone digits "1" to "4" to their Chinese tone names; empty, null or any other value
     * gives an empty string.
     */
    private String getToneName(String toneNum) {
        if (TextUtils.isEmpty(toneNum)) {
            return "";
        }
        switch (toneNum) {
            case "1":
                return "一声";
            case "2":
                return "二声";
            case "3":
                return "三声";
            case "4":
                return "四声";
            default:
                return "";
        }
    }

    public void setOnPinyinChangedListener(OnPinyinChangedListener listener) {
        this.listener = listener;
    }

    public interface OnPinyinChangedListener {
        void onPinyinChanged(int index, PreviewPinYinInfo info);
    }

    /**
     * Inner, non-static adapter so convert can call the outer getToneName. The layout for each row
     * is chosen from the item's itemType by the two constants registered in the constructor.
     */
    public class QuestionListAdapter extends BaseMultiItemQuickAdapter<PreviewPinYinInfo, BaseViewHolder> {

        //图片类型
        private static final int ITEM_IMAGE_PIC = 0;
        //子题类型
        private static final int ITEM_SUB_QUESTION = 1;

        private Context mContext;

        public QuestionListAdapter(Context context, List<PreviewPinYinInfo> list) {
            super(list);
            addItemType(ITEM_IMAGE_PIC, com.cyvorio.rc.student.R.layout.layout_pinyin_detail_image_item);
            addItemType(ITEM_SUB_QUESTION, com.cyvorio.rc.student.R.layout.layout_pinyin_detail_sub_question_item);

            mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, PreviewPinYinInfo info) {
            // Type 0 rows only load info.image into the picture view, with a default drawable as
            // placeholder; every other type is drawn as a sub-question row.
            if (info.itemType == ITEM_IMAGE_PIC) {
                ImageView imageView = (ImageView) baseViewHolder.getView(com.cyvorio.rc.student.R.id.iv_pinyin_pic);
                ImageFetcher.getInstance().loadImage(info.image, imageView, com.hyphenate.helpdesk.R.drawable.default_headphoto_img);
            } else {
                // Whether detail_title shows depends only on whether index equals 1.
                baseViewHolder.setGone(R.id.detail_title, info.index == 1);

                TextView tvTitle = (TextView) baseViewHolder.getView(com.cyvorio.enmodule.R.id.tv_title);
                // The title joins index with the tone name, e.g. index = 2 and title = "4" give "2. 四声". An
                // unknown tone leaves just "2. ".
                tvTitle.setText(info.index + ". " + getToneName(info.title));


                SpellTextView chineseName = (SpellTextView) baseViewHolder.getView(R.id.tv_content);
                chineseName.setText(info.content + "");
                // Only long content is shrunk to 12dip; shorter content keeps the layout's size.
                if (info.content.length() > 8) {
                    chineseName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                }
                ((SpellAudioView) baseViewHolder.getView(com.cyvorio.rc.student.R.id.pinyin_audio)).setAudio(info.audio, false);
            }
        }
    }
}
