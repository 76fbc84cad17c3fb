/*
 * Turns a list of English exam questions into overview rows, drawing each question with a view
 * chosen by its numeric questionType. getView reuses or inflates a row, clears its container and
 * calls bindItem; subclasses can swap the layout through getItemLayoutRes and reuse bindItem with
 * their own holder. Headers, index numbers and separators come from comparing each item with the
 * one before it, so item order shapes the display. The isResult flag switches between an answering
 * overview, with arrows and finished or unfinished headers, and a result display. Every bound item
 * is cast to EnQuestionInfo, so the list has to hold only that subtype.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.ExamEssayReadOverviewView;
import com.cyvorio.rc.commons.player.question.homework.ExamResultSentenceReadOverviewView;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnglishReadQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWExamSituationView;
import com.cyvorio.rc.commons.player.question.homework.HWJudgeQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWMatchQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWSortQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWordReadingQuestionView;

import java.util.Arrays;

public class EnglishExamOverviewAdapter extends SingleTypeAdapter<QuestionInfo> {
    /**
     * May be null; each click handler checks it at click time, so a callback set later also
     * reaches rows already bound.
     */
    protected OnClickCallback clickCallback;
    /**
     * Read during every bind; changing it through setResult takes effect only on rows bound
     * afterwards.
     */
    protected boolean isResult;

    public void setResult(boolean result) {
        isResult = result;
    }

    public EnglishExamOverviewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // one view type per question type, up to the largest type value
        int[] typeArrays = QuestionInfo.TYPES;
        // Sorts the shared TYPES array in place, then takes its last element as the largest type.
        // If the largest were 75, the count would be 76, and every type from 0 to 75 would be a
        // valid id.
        Arrays.sort(typeArrays);
        return typeArrays[typeArrays.length - 1] + 1;
    }

    @Override
    public int getItemViewType(int position) {
        QuestionInfo questionInfo_En = getItem(position);
        // The question type is used unchanged as the view type, so it has to be non-negative and
        // below getViewTypeCount().
        return questionInfo_En.questionType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // getItemLayoutRes can be overridden, so a subclass can supply a layout with extra
            // views while reusing this holder lookup.
            convertView = View.inflate(mContext, getItemLayoutRes(), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row still holds the previous question's view; clearing it first keeps
        // bindItem from stacking a second one.
        holder.questionContainer.removeAllViews();
        bindItem(holder, position, convertView, parent);
        return convertView;
    }

    protected int getItemLayoutRes() {
        return R.layout.item_english_exam_layout;
    }

    /**
     * Binds one row: it sets the index, adds a freshly built question view for the type, then sets
     * the arrow, the reading-type header and the finished-status header in that order, since later
     * steps may hide the divider shown by earlier ones.
     */
    protected void bindItem(ViewHolder holder, final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        EnQuestionInfo questionInfo_En = (EnQuestionInfo) getItem(position);
        // INVISIBLE rather than GONE keeps the index's width, so question views stay aligned.
        if (questionInfo_En.hideIndex) {
            holder.questionIndexView.setVisibility(View.INVISIBLE);
        } else {
            holder.questionIndexView.setVisibility(View.VISIBLE);
        }
        // The text is set even when hidden; question 3 reads "3. ".
        holder.questionIndexView.setText(questionInfo_En.questionNo + ". ");
        // pick the question view by question type
        switch (type) {
            case 18:
            case 19:
            case 20: {
                // A new question view is created on every bind; only the row around it is
                // recycled.
                HWEnAudioQuestionView homeworkOverViewEnglishAudioQuestionView_Vstack = new HWEnAudioQuestionView(mContext);
                fillAudioQuestion(homeworkOverViewEnglishAudioQuestionView_Vstack, parent, questionInfo_En, position);
                holder.questionContainer.addView(homeworkOverViewEnglishAudioQuestionView_Vstack);
                // For audio and the four reading types, the number is also hidden when the
                // previous item has the same type, so a run of type 18 items shows only its first
                // number.
                updateSeparatorVisibility(holder.questionIndexView, position);
                break;
            }
            case 16:
            case 25: {
                HWSortQuestionView homeworkEnglishSortQuestionView = new HWSortQuestionView(mContext);
                homeworkEnglishSortQuestionView
                        .setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                homeworkEnglishSortQuestionView.showParsedQuestion(parent, questionInfo_En, position + "");
                homeworkEnglishSortQuestionView.setIntercept(true);

                // A tap anywhere on the sort view reports this row's position through
                // onItemClick2.
                homeworkEnglishSortQuestionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (clickCallback != null) {
                            clickCallback.onItemClick2(position);
                        }
                    }
                });
                holder.questionContainer.addView(homeworkEnglishSortQuestionView);
                break;
            }
            case 17:
            case 30: {
                HWEnglishReadQuestionView homeworkEnglishReadQuestionView = new HWEnglishReadQuestionView(mContext);
                homeworkEnglishReadQuestionView
                        .setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                homeworkEnglishReadQuestionView.showQuestion(parent, questionInfo_En, position + "");

                homeworkEnglishReadQuestionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position_, long id) {
                        if (clickCallback != null) {
                            clickCallback.onItemClick2(position);
                        }
                    }

                });
                // For read questions, tapping the arrow reports the same row position.
                holder.arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallback != null) {
                            clickCallback.onItemClick2(position);
                        }
                    }
                });

                holder.questionContainer.addView(homeworkEnglishReadQuestionView);
                break;
            }
            case 5:
            case 27:
            case 75: {
                // Judge rows, like choice rows, get no click handler from this adapter.
                HWJudgeQuestionView homeworkJudgeQuestionView = new HWJudgeQuestionView(mContext);
                homeworkJudgeQuestionView.showQuestion(parent, questionInfo_En, position + "");

                holder.questionContainer.addView(homeworkJudgeQuestionView);
                break;
            }
            case 11:
            case 26:
            case 71: {
                HWMatchQuestionView matchQuestionView = new HWMatchQuestionView(mContext);
                matchQuestionView.showQuestion(parent, questionInfo_En, position + "");
                matchQuestionView.setIntercept(true);
                matchQuestionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallback != null) {
                            clickCallback.onItemClick2(position);
                        }
                    }
                });
                holder.questionContainer.addView(matchQuestionView);
                break;
            }
            case 1:
            case 24: {
                HWChoiceQuestionView choiceQuestionView = new HWChoiceQuestionView(mContext);
                choiceQuestionView.showQuestion(parent, questionInfo_En, position + "");
                holder.questionContainer.addView(choiceQuestionView);
                break;
            }
            default: {
                // Types 37 to 40 are tagged with getOverviewType instead of the position; any
                // other unmatched type leaves the container empty.
                if (type == 37) {
                    HWordReadingQuestionView wordReadingQuestionView = new HWordReadingQuestionView(mContext);
                    // isResult is handed to the word reading view before showQuestion draws it.
                    wordReadingQuestionView.setIsResult(isResult);
                    wordReadingQuestionView.showQuestion(parent, questionInfo_En, getOverviewType(questionInfo_En) + "");
                    holder.questionContainer.addView(wordReadingQuestionView);
                    updateSeparatorVisibility(holder.questionIndexView, position);
                } else if (type == 38) {
                    ExamResultSentenceReadOverviewView sentenceReadQuestionView = new ExamResultSentenceReadOverviewView(mContext);
                    sentenceReadQuestionView.showQuestion(parent, questionInfo_En, getOverviewType(questionInfo_En) + "");
                    holder.questionContainer.addView(sentenceReadQuestionView);
                    updateSeparatorVisibility(holder.questionIndexView, position);
                } else if (type == 39) {
                    ExamEssayReadOverviewView essayView = new ExamEssayReadOverviewView(mContext);
                    essayView.showQuestion(parent, questionInfo_En, getOverviewType(questionInfo_En) + "");
                    holder.questionContainer.addView(essayView);
                    updateSeparatorVisibility(holder.questionIndexView, position);
                } else if (type == 40) {
                    HWExamSituationView situationView = new HWExamSituationView(mContext);
                    situationView.showQuestion(parent, questionInfo_En, getOverviewType(questionInfo_En) + "");
                    holder.questionContainer.addView(situationView);
                    updateSeparatorVisibility(holder.questionIndexView, position);
                }
                break;
            }
        }

        // In result mode the arrow is hidden; a subclass that shows it must do so after bindItem.
        holder.arrowView.setVisibility(isResult ? View.GONE : View.VISIBLE);

        // The type title appears only at the first item of a run of reading types; a type 37 item
        // after another type 37 item gets no header.
        if (isTypeStart(position) && isReadingType(position)) {
            holder.questionTypeView.setVisibility(View.VISIBLE);
            holder.questionTypeView.setText(getTypeTitleRes(questionInfo_En.questionType));
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.questionTypeView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }

        // Only outside result mode; when the status is shown, it takes precedence over the type
        // header's divider.
        if (!isResult && isFinishStatusChanged(position)) {
            holder.finishStatusView.setVisibility(View.VISIBLE);
            // Answered rows get the completed label, all other rows the uncompleted one.
            holder.finishStatusView.setText(questionInfo_En.isAnswered ? "已完成题目" : "未完成题目");
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.finishStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Overview mode: answers are filled in only for questions the user answered.
     */
    protected void fillAudioQuestion(HWEnAudioQuestionView questionView, ViewGroup parent, EnQuestionInfo questionInfo, int position) {
        if (!questionInfo.isAnswered) {
            questionView.setIsFillAnswer(false);
        } else {
            questionView.setIsFillAnswer(true);
        }
        questionView.setResultMode(false);
        questionView.showQuestion(parent, questionInfo, position + "");
    }

    protected void updateSeparatorVisibility(View separatorView, int position) {
        if (isSameTypeAsPrevious(position)) {
            separatorView.setVisibility(View.INVISIBLE);
        } else {
            separatorView.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isSameTypeAsPrevious(int position) {
        // The first row has no previous item, so it always counts as a new type.
        if (position <= 0) {
            return false;
        }

        EnQuestionInfo questionInfo = (EnQuestionInfo) getItem(position);
        EnQuestionInfo preQuestionInfo = (EnQuestionInfo) getItem(position - 1);
        return questionInfo.questionType == preQuestionInfo.questionType;
    }

    /**
     * Gives the tag passed to reading views: 1 in result mode, 2 when userAnswer is null or empty,
     * 3 otherwise. An unanswered item outside result mode yields "2".
     */
    protected int getOverviewType(QuestionInfo item) {
        if (isResult) {
            return 1;
        }
        EnQuestionInfo questionInfo_En = (EnQuestionInfo) item;
        if (TextUtils.isEmpty(questionInfo_En.userAnswer)) {
            return 2;
        }
        return 3;
    }

    // true for the first item and where answered items start after unanswered ones
    protected boolean isFinishStatusChanged(int position) {
        // Example: an unanswered item at 2 and an answered one at 3 give true for 3; an answered
        // item at 2 gives false for 3 whatever 3 is; a null neighbour gives false.
        if (position == 0) {
            return true;
        }

        QuestionInfo current = getItem(position);
        QuestionInfo pre = getItem(position - 1);
        if (current != null && pre != null) {
            EnQuestionInfo preQuestionInfo = (EnQuestionInfo) pre;
            if (preQuestionInfo.isAnswered) {
                return false;
            }
            EnQuestionInfo currentQuestionInfo = (EnQuestionInfo) current;
            if (currentQuestionInfo.isAnswered) {
                return true;
            }
        }
        return false;
    }

    protected boolean isTypeStart(int position) {
        // Row 0 starts a run; after that, a run starts wherever the type differs from the row
        // before.
        if (position == 0) {
            return true;
        }

        QuestionInfo current = getItem(position);
        QuestionInfo pre = getItem(position - 1);

        // Both neighbours are read without null checks, unlike in isFinishStatusChanged.
        if (pre.questionType == current.questionType) {
            return false;
        }


        return true;
    }

    protected boolean isReadingType(int position) {
        QuestionInfo question = getItem(position);
        // Types 37 to 40 are the reading types that also get a type title header.
        if (question.questionType == 37
                || question.questionType == 38
                || question.questionType == 39
                || question.questionType == 40) {
            return true;
        }
        return false;
    }

    protected int getTypeTitleRes(int type) {
        switch (type) {
            case 37:
                return R.string.hw_word_reading;
            case 38:
                return R.string.hw_sentence_follow;
            case 39:
                return R.string.hw_article_reading;
            case 40:
                return R.string.hw_situation;
        }
        // Any type outside 37 to 40 falls back to the word reading title; isReadingType keeps
        // other types from reaching here in bindItem.
        return R.string.hw_word_reading;
    }

    public void setOnClickCallback(OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Looks up every shared row view once per inflated row; subclasses extend it to add their own
     * views.
     */
    protected static class ViewHolder {
        LinearLayout questionContainer;
        TextView questionIndexView;
        TextView finishStatusView;
        TextView questionTypeView;
        ImageView arrowView;
        View dividerView;

        public ViewHolder(View convertView) {
            questionContainer = (LinearLayout) convertView.findViewById(R.id.id_question_container);
            finishStatusView = (TextView) convertView.findViewById(R.id.tv_hw_finish_status);
            questionTypeView = (TextView) convertView.findViewById(R.id.tv_hw_question_type);
            arrowView = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
            dividerView = convertView.findViewById(R.id.view_english_exam_divider);
            questionIndexView = (TextView) convertView.findViewById(R.id.id_question_index);
        }
    }

    public interface OnClickCallback {
        /**
         * Receives the adapter row position, not a position inside the question view.
         */
        void onItemClick2(int position);
    }
}
