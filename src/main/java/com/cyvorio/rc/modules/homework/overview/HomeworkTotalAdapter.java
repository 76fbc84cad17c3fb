/*
 * Binds the overview's question cells in a RecyclerView: a numbered answer-state icon, a selection
 * border carrying a score, a cover header with a sequence number at the start of each video group,
 * and a shared stem text for children of a type-115 parent. Video grouping is worked out on every
 * bind by comparing videoId with neighbouring items. setSelectedPosition rebinds all cells so the
 * border follows the selection. Taps on the icon or the cover go to the listener from the
 * constructor.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.SelectedView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 作业总览的试题的适配器
 * <p/>
 */
public class HomeworkTotalAdapter extends SingleRecycleViewAdapter {
    private View.OnClickListener itemClickListener;
    /**
     * Position that shows the selection border; it starts at the first item, and a negative value
     * shows no border.
     */
    private int selectedPosition = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((HashViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public HomeworkTotalAdapter(Context context, View.OnClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    public HashViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.overview_itemlayout, null);

        HashViewHolder holder = new HashViewHolder(view);
        holder.cacheView(R.id.answer_icon_iv);
        holder.cacheView(R.id.answer_num);
        holder.cacheView(R.id.id_selected);
        holder.cacheView(R.id.read_index);
        holder.cacheView(R.id.read_bg_iv);
        holder.cacheView(R.id.read_num);
        holder.cacheView(R.id.id_video_line);
        holder.cacheView(cn.cyvorio.scanthing.R.id.spell_content);
        return holder;
    }

    public void bindItemViewHolder(HashViewHolder holder, int position) {
        QuestionInfo question = (QuestionInfo) getItem(position);
        if (question == null) {
            return;
        }
        ImageView answerImg = (ImageView) holder.getView(Integer.valueOf(R.id.answer_icon_iv));
        TextView answerNum = (TextView) holder.getView(Integer.valueOf(R.id.answer_num));
        final SelectedView selectBorder = (SelectedView) holder.getView(Integer.valueOf(R.id.id_selected));
        View readIndex = holder.getView(Integer.valueOf(R.id.read_index));
        ImageView readBg = (ImageView) holder.getView(Integer.valueOf(R.id.read_bg_iv));
        TextView readNum = (TextView) holder.getView(Integer.valueOf(R.id.read_num));
        View videoLine = holder.getView(Integer.valueOf(R.id.id_video_line));
        TextView spellContent = (TextView) holder.getView(Integer.valueOf(cn.cyvorio.scanthing.R.id.spell_content));
        // Only items with videoFlag 1 join video groups. The header shows on the first item of a
        // run sharing a videoId and is numbered by the video groups started so far, so ids v1, v1,
        // v2 label positions 0 and 2 as 视频1 and 视频2.
        if (question.videoFlag == 1) {
            if (isGroupStart(position)) {
                readIndex.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().displayImage(question.videoCoverUrl,
                        new RoundDisplayer(readBg, Color.parseColor("#bac9d5"), 1f), R.drawable.ic_video_default_small);
                readNum.setText("视频" + countGroupsBefore(position));
            } else {
                readIndex.setVisibility(View.GONE);
            }

            // The connector line shows on a video item only when a next item exists and is not a
            // video item.
            if (hasNextNonVideoItem(position)) {
                videoLine.setVisibility(View.VISIBLE);
            } else {
                videoLine.setVisibility(View.GONE);
            }
        } else {
            videoLine.setVisibility(View.GONE);
            readIndex.setVisibility(View.GONE);
        }
        if (selectedPosition >= 0 && selectedPosition == position) {
            selectBorder.setVisibility(View.VISIBLE);
            // Types 29 and 70 pass their own score to the border, and other types pass 100 when
            // right and 0 when not.
            if (question.questionType == 29 || question.questionType == 70) {
                selectBorder.setScore(question.score);
            } else {
                if (question.isRight) {
                    selectBorder.setScore(100);
                } else {
                    selectBorder.setScore(0);
                }
            }
        } else {
            selectBorder.setVisibility(View.GONE);
        }
        // Types 29 and 70 choose the icon by score: 50 gives half-right, any other positive score
        // gives right, and zero or less gives wrong. Other types show right if isRight, and wrong
        // if answerState is 1 or 2 or any answer content or attachment other than "[]" exists. The
        // no-answer icon is shown otherwise.
        if ((question.questionType == 29 || question.questionType == 70)) {
            answerImg.setImageResource(question.score > 0 ? (question.score == 50 ? R.drawable.half_right_answer : R.drawable.right_answer) : R.drawable.wrong_answer);
        } else if (question.isRight) {
            answerImg.setImageResource(R.drawable.right_answer);
        } else if (1 == question.answerState || 2 == question.answerState
                || ((question.answerContent.length() != 0 && !question.answerContent.equals("[]")) || (question.answerAttachment.length() != 0 && !question.answerAttachment.equals("[]")))) {
            answerImg.setImageResource(R.drawable.wrong_answer);
        } else {
            answerImg.setImageResource(R.drawable.none_answer);
        }

        // Children of a type-115 parent show the parent's text only on the first of consecutive
        // siblings with the same parent questionId, so two adjacent children of one parent show it
        // once.
        if (question.parentQuestion != null && question.parentQuestion.questionType == 115) {
            QuestionInfo info = question.parentQuestion;
            if (position == 0) {
                spellContent.setVisibility(View.VISIBLE);
            } else {
                QuestionInfo qb = (QuestionInfo) getItem(position - 1);
                if (qb.parentQuestion != null && qb.parentQuestion.questionType == 115) {
                    if (TextUtils.equals(info.questionId, qb.parentQuestion.questionId)) {
                        spellContent.setVisibility(View.GONE);
                    } else {
                        spellContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    spellContent.setVisibility(View.VISIBLE);
                }
            }
            // The parent's questionContent is parsed as JSON and its content field is shown; on a
            // parse error the text stays as it was.
            try {
                JSONObject jsonObject = new JSONObject(info.questionContent);
                spellContent.setText(jsonObject.optString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            spellContent.setVisibility(View.GONE);
        }
        answerNum.setText((position + 1) + "");
        // Both tappable views carry tag_first (true for the cover, false for the icon) and the
        // position in tag_second, so one listener can tell them apart.
        readBg.setOnClickListener(itemClickListener);
        answerImg.setOnClickListener(itemClickListener);
        readBg.setTag(R.id.tag_first, true);
        readBg.setTag(R.id.tag_second, position);
        answerImg.setTag(R.id.tag_first, false);
        answerImg.setTag(R.id.tag_second, position);
    }

    /**
     * Moves the border and rebinds every item through notifyDataSetChanged; a negative value
     * clears it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * 判断是否为一组视频题的第一项
     */
    private boolean isGroupStart(int position) {
        // Positions past the end are never a start and position 0 always is. Otherwise, a videoId
        // change from the previous item marks the start.
        if (position >= getItemCount()) {
            return false;
        }

        if (position == 0) {
            return true;
        }

        QuestionInfo prev = (QuestionInfo) getItem(position - 1);
        QuestionInfo cur = (QuestionInfo) getItem(position);
        return !TextUtils.equals(cur.videoId, prev.videoId);
    }

    /**
     * Counts runs of equal videoId from item 0 through position whose first item has videoFlag 1,
     * which gives the video group number at position; ids v1, v1, x, v2, where x is not a video,
     * give 2 at the v2 item.
     */
    private int countGroupsBefore(int position) {
        int ret = 0;
        String lastId = "";
        for (int i = 0; i <= position; i++) {
            QuestionInfo question = (QuestionInfo) getItem(i);
            String id = question.videoId;
            if (!TextUtils.equals(lastId, id)) {
                if (question.videoFlag == 1) {
                    ++ret;
                }
                lastId = id;
            }
        }
        return ret;
    }

    private boolean hasNextNonVideoItem(int position) {
        // A position outside the list, or at the last item, has no next item and returns false.
        if (position < getItemCount() - 1 && position >= 0) {
            return getItem(position + 1) != null && ((QuestionInfo) getItem(position + 1)).videoFlag != 1;
        }

        return false;
    }
}
