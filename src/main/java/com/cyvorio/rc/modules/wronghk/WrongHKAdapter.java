/*
 * Renders the wrong-question beans in a ListView, one row per bean, with a problem-solving layout
 * for type 10 or a factory-built question view for the bean's type and subType. getView makes or
 * reuses a ViewHolder, which builds its views once for the type it was created with. bind then
 * fills the title and the plain question, and for the original question only, a second copy with
 * the answer filled. Problem-solving rows keep their answer arrays in answerCache, keyed by list
 * position and used by both copies of a row.
 */
package com.cyvorio.rc.modules.wronghk;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWVerticalCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.IHWQuestionView;
import com.cyvorio.rc.commons.widgets.ProblemSolvingContainerView;
import com.cyvorio.rc.modules.playnative.ch.ChQuestionInfo;
import com.cyvorio.rc.modules.utils.QuestionViewFactory;
import com.cyvorio.rc.student.R;

import java.util.Arrays;
import java.util.List;

public class WrongHKAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private List<WrongHKBean> items;
    private BaseUIFragment fragment;
    /**
     * Outer key is the row position; bind makes sure an inner array exists for the row before
     * passing the whole cache, the position and this adapter to showProblem.
     */
    private SparseArray<SparseArray<String>> answerCache = new SparseArray<>();

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    /**
     * The list is held, not copied, so the owner can change it in place and then call
     * notifyDataSetChanged.
     */
    public WrongHKAdapter(BaseUIFragment uiFragment, List<WrongHKBean> data) {
        fragment = uiFragment;
        inflater = LayoutInflater.from(uiFragment.getContext());
        items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Question types double as view type ids, so the count must be one more than the largest id in
     * QuestionInfo.TYPES and ChQuestionInfo.QUESTION_TYPES merged; sorting puts that largest id
     * last. If the largest is 10, the adapter declares 11 view types, covering ids 0 through 10.
     */
    @Override
    public int getViewTypeCount() {
        int[] typedArray = QuestionInfo.TYPES;
        int[] ch = ChQuestionInfo.QUESTION_TYPES;
        int[] result = new int[typedArray.length + ch.length];
        System.arraycopy(typedArray, 0, result, 0, typedArray.length);
        System.arraycopy(ch, 0, result, typedArray.length, ch.length);
        Arrays.sort(result);
        return result[result.length - 1] + 1;
    }

    @Override
    public int getItemViewType(int position) {
        WrongHKBean wrongBean = getBean(position);
        return wrongBean.questionType;
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used; every row reports 0.
        return 0;
    }

    public WrongHKBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only hands back a convertView made for the same view type, so a reused holder's
        // views already match this type.
        int type = getItemViewType(position);
        WrongHKBean wrongHKBean = getBean(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_wrong_hw, parent, false);
            // The holder is built with the type and bean of the row that first needed it; later
            // rows of the same type reuse its views.
            holder = new ViewHolder(convertView, type, position, wrongHKBean);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //给题干赋值
        holder.bind(parent, position, wrongHKBean, type);
        return convertView;
    }

    /**
     * The fill-answer flag is applied before showQuestion. Vertical calculation views use their
     * own showQuestion overload with an extra true flag; any other view gets the plain call with
     * the position as a string. Exceptions from rendering are caught and printed, so none leave
     * getView.
     */
    private void bindQuestionView(IHWQuestionView questionView, QuestionInfo questionInfo, int type, int position, ViewGroup parent, boolean isFillAnswer) {
        try {
            questionView.setIsFillAnswer(isFillAnswer);
            if (questionView instanceof HWAudioQuestionView) {
                HWAudioQuestionView hwAudioQuestionView = (HWAudioQuestionView) questionView;
                hwAudioQuestionView.setIsExam("-1".equals(type));
            } else if (questionView instanceof HWEnAudioQuestionView) {
                HWEnAudioQuestionView hwEnAudioQuestionView = (HWEnAudioQuestionView) questionView;
                hwEnAudioQuestionView.setIsExam("-1".equals(type));
            }
            if (questionView instanceof HWVerticalCalculationQuestionView) {
                ((HWVerticalCalculationQuestionView) questionView).showQuestion(parent, questionInfo, position + "", true);
            } else {
                try {
                    questionView.showQuestion(parent, questionInfo, position + "");
                } catch (NumberFormatException e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ViewHolder {

        //题目序号title
        TextView titleView;
        //题目容器
        LinearLayout questionContainer;
        //原错题layout
        View wrongQuestionLayout;
        LinearLayout wrongQuestionContainer;

        //解决问题相关
        QuestionTextView solvingQuestionText;
        ProblemSolvingContainerView solvingContainer;

        //题view
        IHWQuestionView questionView;
        IHWQuestionView wrongQuestionView;

        QuestionTextView wrongSolvingText;
        ProblemSolvingContainerView wrongSolvingContainer;


        ViewHolder(View rootView, int type, int position, WrongHKBean wrongHKBean) {
            titleView = (TextView) rootView.findViewById(R.id.text_title);
            questionContainer = (LinearLayout) rootView.findViewById(R.id.layout_question_container);

            wrongQuestionLayout = rootView.findViewById(R.id.layout_wrong_question);
            wrongQuestionContainer = (LinearLayout) rootView.findViewById(R.id.layout_wrong_question_container);

            if (type == 10) { // 解决问题

                View solvingQuestionView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_problem_solving_view, null);
                solvingQuestionText = (QuestionTextView) solvingQuestionView.findViewById(cn.cyvorio.scanthing.R.id.id_question_tv);
                solvingContainer = (ProblemSolvingContainerView) solvingQuestionView.findViewById(cn.cyvorio.scanthing.R.id.id_problem_container);

                questionContainer.addView(solvingQuestionView);
            } else {
                questionView = QuestionViewFactory.createQuestionView(rootView.getContext(), type, wrongHKBean.subType);
                // When the factory has no view for this type and subType, the constructor stops
                // here, so neither question view nor the answer-filled copy is built for this
                // holder.
                if (questionView == null) {
                    return;
                }
                questionView.setIsFillAnswer(false);
                View view = (View) questionView;
                questionContainer.addView(view);
            }


            // The answer-filled copy is built for every holder: one first made for a practice
            // row may later show the original question, the only row whose bind shows it.
            if (type == 10) { // 解决问题
                View solvingQuestionView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_problem_solving_view, null);
                wrongSolvingText = (QuestionTextView) solvingQuestionView.findViewById(cn.cyvorio.scanthing.R.id.id_question_tv);
                wrongSolvingContainer = (ProblemSolvingContainerView) solvingQuestionView.findViewById(cn.cyvorio.scanthing.R.id.id_problem_container);

                wrongQuestionContainer.addView(solvingQuestionView);
            } else {
                wrongQuestionView = QuestionViewFactory.createQuestionView(rootView.getContext(), type, wrongHKBean.subType);
                wrongQuestionView.setIsFillAnswer(true);
                View wrongView = (View) wrongQuestionView;
                wrongQuestionContainer.addView(wrongView);
            }


        }

        void bind(ViewGroup parent, int position, WrongHKBean wrongHKBean, int type) {
            // Visibility is set on every bind, both ways, because a holder moves between original
            // and practice rows.
            if (wrongHKBean.original) {
                // 原错题
                titleView.setText("原错题");
                wrongQuestionLayout.setVisibility(View.VISIBLE);
            } else {
                titleView.setText("定制练习题" + wrongHKBean.index);
                wrongQuestionLayout.setVisibility(View.GONE);
            }
            // Problem-solving rows render the bean's content text at 16 density-scaled units,
            // read-only, then show the problem parts with answer filling off.
            if (type == 10) { // 解决问题
                solvingQuestionText.getTextEnv(parent, position + "", wrongHKBean.content)
                        .setFontSize(Const.DENSITY * 16)
                        .setEditable(false)
                        .build();
                // A missing or empty inner array is replaced with a fresh one so showProblem finds
                // an entry for this position; a non-empty one is left untouched.
                SparseArray<String> answerArr = answerCache.get(position);
                if (answerArr == null || answerArr.size() <= 0) {
                    answerCache.put(position, new SparseArray<String>());
                }
                solvingContainer.showProblem(wrongHKBean.problemSolvingInfo, position, answerCache, false, WrongHKAdapter.this);
            } else {
                bindQuestionView(questionView, wrongHKBean, type, position, parent, false

                );
            }

            // Only the original question gets the lower, answer-filled copy, which renders
            // questionInfo, the object that kept the answer fields cleared on the bean. The
            // solving copy uses the same answerCache entry as the upper one.
            if (wrongHKBean.original) {
                if (type == 10) {
                    wrongSolvingText.getTextEnv(parent, position + "", wrongHKBean.questionInfo.content)
                            .setFontSize(16 * Const.DENSITY)
                            .setEditable(false)
                            .build();
                    SparseArray<String> answerArr = answerCache.get(position);
                    if (answerArr == null || answerArr.size() <= 0) {
                        answerCache.put(position, new SparseArray<String>());
                    }
                    wrongSolvingContainer.showProblem(wrongHKBean.questionInfo.problemSolvingInfo, position, answerCache, true, WrongHKAdapter.this);
                } else {
                    bindQuestionView(wrongQuestionView, wrongHKBean.questionInfo, type, position, parent, true);
                }
            }

        }
    }

}
