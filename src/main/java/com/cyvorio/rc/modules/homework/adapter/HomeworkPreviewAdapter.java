/*
 * Fills one card per knowledge node in an AI practice preview with the node name, a wrong-answer
 * count whose number is red, one thumbnail row per practice round and a redo button. convert
 * rebuilds the round rows from scratch on each bind and counts each round's wrong cells with
 * getWrongCount. Both round taps and redo taps go to the OnWrongQuestionClickListener if one is
 * set.
 */
package com.cyvorio.rc.modules.homework.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineHomeworkAIPreview;
import com.cyvorio.rc.commons.ai.bean.OnlineAICellInfo;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.student.R;

import java.util.List;

public class HomeworkPreviewAdapter extends BaseQuickAdapter<OnlineHomeworkAIPreview.Node, BaseViewHolder> {
    public HomeworkPreviewAdapter(List data) {
        super(R.layout.item_homework_ai_worng, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, final OnlineHomeworkAIPreview.Node item) {
        ((TextView) helper.getView(R.id.tv_node_name)).setText(item.nodeName);
        TextView mCountView = (TextView) helper.getView(R.id.tv_count);
        String dex = "错误" + item.wrongCount + "题";
        SpannableString spanString = new SpannableString(dex);
        // Only the digits are colored: for wrongCount 12 the text is 错误12题, the number starts at
        // index 2 and the span covers indexes 2 to 4.
        spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.holo_red_light)), dex.indexOf(String.valueOf(item.wrongCount)), dex.indexOf(String.valueOf(item.wrongCount)) + String.valueOf(item.wrongCount).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mCountView.setText(spanString);

        LinearLayout mWorngList = (LinearLayout) helper.getView(R.id.ll_node_list);
        // Clears rows left from an earlier bind so a reused card does not pile up rounds.
        mWorngList.removeAllViews();
        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams with a 12dp top margin is shared by every added row.
        layParams.topMargin = UIUtils.dip2px(12);
        for (int i = 0; i < item.frequencies.size(); i++) {
            View convertView = View.inflate(mContext, R.layout.item_ai_wrong_record, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mWorngList.addView(convertView, layParams);

            // Each round row shows the node's imgCover with 10dp rounded corners.
            ImageFetcher.getImageFetcher().displayImage(item.imgCover, new RoundedBitmapDisplayer(imageView, UIUtils.dip2px(10)
                    , 2), R.drawable.default_thumbnail);
            // finalI holds this round's index for the click callback.
            final int finalI = i;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onFrequencyClick(item.frequencies.get(finalI));
                    }
                }
            });
            TextView tvText = (TextView) convertView.findViewById(R.id.tv_text);
            int wrongCount = getWrongCount(item.frequencies.get(i));
            // A round with no wrong cells, including an empty cell list, reads 全部正确.
            if (wrongCount == 0) {
                tvText.setText("全部正确");
            } else {
                tvText.setText("错误" + wrongCount + "题");
            }
        }


        // Redo is disabled when a node has exactly 3 rounds; any other count enables it, which
        // also resets recycled cards.
        if (item.frequencies.size() == 3) {
            helper.getView(R.id.tv_redo).setEnabled(false);
        }else{
            helper.getView(R.id.tv_redo).setEnabled(true);
        }
        helper.getView(R.id.tv_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRedoClick(item.nodeId);
                }
            }
        });
    }

    /**
     * Counts the cells whose isRight is false.
     */
    private int getWrongCount(OnlineHomeworkAIPreview.Frequency entry) {
        List<OnlineAICellInfo> infos = entry.cellList;
        int wrongCount = 0;
        for (int i = 0; i < infos.size(); i++) {
            if (!infos.get(i).isRight) {
                wrongCount++;
            }
        }
       return  wrongCount;
    }


    private OnWrongQuestionClickListener mListener;

    public void setOnWrongQuestionClickListener(OnWrongQuestionClickListener listener) {
        mListener = listener;
    }

    /**
     * onRedoClick receives the node's nodeId.
     */
    public interface OnWrongQuestionClickListener {
        void onFrequencyClick(OnlineHomeworkAIPreview.Frequency entry);

        void onRedoClick(String knowledgeId);
    }

}
