/*
 * Shows personalized questions as rows with a checkbox and rich question text drawn by
 * QuestionTextView. getView rebuilds the question layout on every bind through a
 * CoreTextBlockBuilder that substitutes custom blocks for blanks and paragraph starts and widens
 * spacing around words that carry subText. The checkbox is set from the item's isChecked flag and
 * is not written back here.
 */
package com.cyvorio.rc.modules.homework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class HomeworkQuestionListAdapter extends SingleTypeAdapter<QuestionInfo> {

    private List<QuestionInfo> questions = new ArrayList<QuestionInfo>();

    public HomeworkQuestionListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.hw_personalized_question_item, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.question_checkbox);
            holder.questionView = (QuestionTextView) convertView.findViewById(R.id.question_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionInfo questionInfo = getItem(position);
        // The layout width is the screen width less 40dp; for example 1080px with DP_1 of 3 gives
        // 960px.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        holder.questionView
                .buildTextEnv(questionInfo.question)
                .setBlockBuilder(new CoreTextBlockBuilder() {
                    @Override
                    protected <T extends CYBlock> T buildBlock(TextEnv env, String name, String text) {
                        // Blank tags get a BlankBlock subclass that adjusts its own x position.
                        if("blank".equals(name)) {
                            return (T) new BlankBlock(env, text) {
                                @Override
                                public void setX(int x) {
                                    // a blank on its own line starting at 0 is centered
                                    if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY) {
                                        if (x == 0) {
                                            super.setX((getTextEnv().getPageWidth() - getWidth()) / 2);
                                        } else {
                                            super.setX(x);
                                        }
                                    } else {
                                        super.setX(x);
                                    }
                                }
                            };
                        } else if("para_begin".equals(name)) {
                            // para_begin tags build a BoxEditParagraphBlock, and every other tag
                            // falls back to the default builder.
                            return (T)new BoxEditParagraphBlock(env, text);
                        }
                        return super.buildBlock(env, name, text);
                    }

                    @Override
                    public CYTextBlock buildTextBlock(TextEnv textEnv, String text) {
                        return new CYTextBlock(textEnv, text) {
                            @Override
                            public int getMarginLeft() {
                                // Words with non-empty subText get a 5dp margin on both sides;
                                // other words keep the default margins.
                                if(word != null && !TextUtils.isEmpty(word.subText))
                                    return 5 * Const.DP_1;
                                return super.getMarginLeft();
                            }

                            @Override
                            public int getMarginRight() {
                                if(word != null && !TextUtils.isEmpty(word.subText))
                                    return 5 * Const.DP_1;
                                return super.getMarginRight();
                            }
                        };
                    }
                })
                .setWidth(width - 40 * Const.DP_1)
                .setEnabled(true)
                .build();
        // Set after the build so a recycled row shows this item's check state.
        holder.checkBox.setChecked(questionInfo.isChecked);
        return convertView;
    }

    public static class ViewHolder {
        public CheckBox checkBox;
        public QuestionTextView questionView;
    }

}
