/*
 * Lists the lines of an English role-reading exercise, drawing each line as one of three row
 * kinds. getItemViewType picks the kind for each item: an active line becomes an answer row if it
 * is the user's own and a listening row otherwise, and an inactive or null line becomes a finished
 * row. getView dispatches to one builder per kind. Each builder inflates its layout once, keeps a
 * ViewHolder in the row tag and rebinds the item on reuse. The next-line listener is handed to
 * answer and listening views when they are first inflated.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.question.EnglishRoleReadQuestionView;
import com.cyvorio.rc.commons.widgets.EnglishRoleReadAnswerView;
import com.cyvorio.rc.commons.widgets.EnglishRoleReadListeningView;
import com.cyvorio.rc.commons.xutils.Utils;

public class EnglishEoleReadAdapter extends SingleTypeAdapter<EnVoiceQuestionInfo> {

    /**
     * The three view type ids must stay within 0 to getViewTypeCount() minus one, because the list
     * uses them as indexes.
     */
    private final int TYPE_FINISH = 0;
    private final int TYPE_ANSWER = 1;
    private final int TYPE_LISTENING = 2;

    /**
     * Read only when an answer or listening row is inflated, so setOnChangeNextListener needs to
     * run before rows are created; rows already built keep the listener they got.
     */
    private EnglishRoleReadQuestionView.OnChangeNextListener changeNextListener;

    public EnglishEoleReadAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_FINISH:
                convertView = getFinishView(position, convertView);
                break;
            case TYPE_ANSWER:
                convertView = getAnswerView(position, convertView, parent);
                break;
            case TYPE_LISTENING:
                convertView = getListeningView(position, convertView, parent);
                break;
            // getItemViewType returns only the three ids, so this branch is a fallback that draws
            // a finished row.
            default:
                convertView = getFinishView(position, convertView);
                break;
        }

        return convertView;
    }

    private View getAnswerView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_english_role_answer_item, null);
            viewHolder = new ViewHolder();
            // The layout's root is the answer view itself, so the inflated row is cast directly
            // instead of being looked up by id.
            viewHolder.answerView = (EnglishRoleReadAnswerView) convertView;
            viewHolder.answerView.setOnChangeNextListener(changeNextListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EnVoiceQuestionInfo voiceQuestionInfo = getItem(position);
        // setData runs on every bind, new or reused, so a recycled row shows the current line.
        viewHolder.answerView.setData(voiceQuestionInfo);

        return convertView;
    }


    private View getListeningView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_english_role_read_listening_item, null);
            viewHolder = new ViewHolder();
            // Same pattern as the answer row: the inflated root is the listening view.
            viewHolder.listeningView = (EnglishRoleReadListeningView) convertView;
            viewHolder.listeningView.setOnChangeNextListener(changeNextListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EnVoiceQuestionInfo voiceQuestionInfo = getItem(position);
        viewHolder.listeningView.setData(voiceQuestionInfo);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three type ids; the list keeps a separate recycle pool for each, so a
        // convertView comes from the same builder that receives it.
        return 3;
    }

    //获取完成后显示的Item
    private View getFinishView(int position, View convertView) {
        // Builds a finished line: the speaker on one side, the English and Chinese text, and a
        // score badge only for the user's own recorded line.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_english_role_read_finish_item, null);
            viewHolder = new ViewHolder();
            viewHolder.leftScoreView = (TextView) convertView.findViewById(R.id.tv_left_score);
            viewHolder.leftNicknameView = (TextView) convertView.findViewById(R.id.tv_left_nickname);
            viewHolder.leftHeadView = (ImageView) convertView.findViewById(R.id.iv_left_head);
            viewHolder.rightNicknameView = (TextView) convertView.findViewById(R.id.tv_right_nickname);
            viewHolder.rightHeadView = (ImageView) convertView.findViewById(R.id.iv_right_head);
            viewHolder.englishContentView = (TextView) convertView.findViewById(R.id.tv_question_english_content);
            viewHolder.chineseContentView = (TextView) convertView.findViewById(R.id.tv_question_chinese_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EnVoiceQuestionInfo voiceQuestionInfo = getItem(position);
        // A null item leaves the row as it was, without binding text or photos.
        if (voiceQuestionInfo == null) {
            return convertView;
        }

        EnVoiceQuestionInfo.EnVoiceInfo enVoiceInfo = voiceQuestionInfo.voiceInfo;
        viewHolder.chineseContentView.setText(enVoiceInfo.chineseText);

        EnQuestionInfo.UserInfo userInfo = voiceQuestionInfo.userInfo;
        // Own lines show the nickname and photo on the right and keep the left score slot; other
        // speakers appear on the left with no score.
        if (voiceQuestionInfo.isSelf) {
            viewHolder.leftNicknameView.setVisibility(View.GONE);
            viewHolder.leftHeadView.setVisibility(View.GONE);
            viewHolder.leftScoreView.setVisibility(View.VISIBLE);
            viewHolder.rightNicknameView.setVisibility(View.VISIBLE);
            viewHolder.rightHeadView.setVisibility(View.VISIBLE);

            viewHolder.rightNicknameView.setText(voiceQuestionInfo.nickname);
            // The photo comes from userInfo while the nickname comes from the line itself, so
            // userInfo must be non-null here.
            ImageFetcher.getInstance().loadImage(userInfo.headPhoto, new RoundDisplayer(viewHolder.rightHeadView), R.drawable.icon_english_voice_default_head);
        } else {
            viewHolder.leftNicknameView.setVisibility(View.VISIBLE);
            viewHolder.leftHeadView.setVisibility(View.VISIBLE);
            viewHolder.leftScoreView.setVisibility(View.GONE);
            viewHolder.rightNicknameView.setVisibility(View.GONE);
            viewHolder.rightHeadView.setVisibility(View.GONE);

            viewHolder.leftNicknameView.setText(voiceQuestionInfo.nickname);
            ImageFetcher.getInstance().loadImage(userInfo.headPhoto, new RoundDisplayer(viewHolder.leftHeadView), R.drawable.icon_english_voice_default_head);
        }

        // The score is shown only for the user's own line with a recording path; otherwise the
        // English text is set plain and the score slot made visible above is hidden again.
        if (TextUtils.isEmpty(voiceQuestionInfo.recordPath) || !voiceQuestionInfo.isSelf) {
            viewHolder.leftScoreView.setVisibility(View.GONE);
            viewHolder.englishContentView.setText(enVoiceInfo.englishText);
        } else {

            viewHolder.leftScoreView.setText(voiceQuestionInfo.score + "分");
            // 55 is the cut-off: a score of 55 gets the blue badge, 54 gets the red one.
            viewHolder.leftScoreView.setBackgroundResource(
                    voiceQuestionInfo.score >= 55 ? R.drawable.icon_en_role_score_blue : R.drawable.icon_en_role_score_red);

            // Per-word scores decide how the English sentence is highlighted, in place of plain
            // text.
            Utils.highlightEnWords(viewHolder.englishContentView, enVoiceInfo.englishText, voiceQuestionInfo.wordScores);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an active line with isSelf false returns TYPE_LISTENING; once isActive turns
        // false, the same line returns TYPE_FINISH.
        EnVoiceQuestionInfo voiceQuestionInfo = getItem(position);
        if (voiceQuestionInfo == null) {
            return TYPE_FINISH;
        }

        if (voiceQuestionInfo.isActive) {
            return voiceQuestionInfo.isSelf ? TYPE_ANSWER : TYPE_LISTENING;
        } else {
            return TYPE_FINISH;
        }
    }

    public void setOnChangeNextListener(EnglishRoleReadQuestionView.OnChangeNextListener onChangeNextListener) {
        changeNextListener = onChangeNextListener;
    }

    /**
     * One holder type serves all three layouts; each builder fills only the fields its layout has
     * and leaves the rest null.
     */
    private class ViewHolder {
        TextView leftScoreView;
        TextView leftNicknameView;
        ImageView leftHeadView;
        TextView rightNicknameView;
        ImageView rightHeadView;
        TextView englishContentView;
        TextView chineseContentView;

        EnglishRoleReadAnswerView answerView;
        EnglishRoleReadListeningView listeningView;
    }
}
