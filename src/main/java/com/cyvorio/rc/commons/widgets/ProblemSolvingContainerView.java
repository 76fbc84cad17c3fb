/*
 * Lays out a branching, step-by-step question as a chain of nested LinearLayouts. showProblem
 * starts at firstQuestionIndex and follows each question's answerMap from the chosen or default
 * answer to the next question. It adds one ProblemSolvingView per question into the deepest
 * visible container, then reveals the next nested level. Tapping an option stores it in the
 * caller's answerMap, blanks later answers and asks the adapter to redraw. The view keeps
 * references only to the answerMap and adapter from the last showProblem call.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.ProblemSolvingInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.question.ProblemSolvingView;

public class ProblemSolvingContainerView extends LinearLayout {

    private BaseAdapter adapter;

    /**
     * The outer key is questionId. The inner array maps a question position to the chosen option
     * string. The caller owns it and must hold an entry for questionId before showProblem or any
     * tap.
     */
    private SparseArray<SparseArray<String>> answerMap;
    /**
     * After resetContainers, container1 holds container2, which holds container3, then container4,
     * with container5 innermost. Each level keeps its question views before its nested child.
     */
    private LinearLayout container1;
    private LinearLayout container2;
    private LinearLayout container3;
    private LinearLayout container4;
    private View container5;
    private View noAnswerTip;
    public ProblemSolvingContainerView(Context context) {
        this(context, null);
    }

    public ProblemSolvingContainerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProblemSolvingContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children directly to this layout.
        inflater.inflate(R.layout.layout_problem_solving_container, this);

        container1 = (LinearLayout) findViewById(R.id.id_question_container1);
        container2 = (LinearLayout) findViewById(R.id.id_question_container2);
        container3 = (LinearLayout) findViewById(R.id.id_question_container3);
        container4 = (LinearLayout) findViewById(R.id.id_question_container4);
        container5 = findViewById(R.id.id_question_container5);
        noAnswerTip = findViewById(R.id.id_no_answer_tip);
    }

    // 选择了答案, 返回data和处于第几个问题
    private ProblemSolvingView.ItemClickListener itemClickListener = new ProblemSolvingView.ItemClickListener() {
        @Override
        public void onItemClick(String itemId, int parentQuestionPosition, int questionId) {
            // The choice is written into the caller's map under the parent position reported by
            // the tapped view.
            answerMap.get(questionId).put(parentQuestionPosition, itemId);
            // 该父问题之后的所有子问题作答都清空
            clearAnswersAfter(parentQuestionPosition, questionId);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * For example, with keys 1, 2 and 3 and parentIndex 1, the answers at keys 2 and 3 become ""
     * while key 1 is kept.
     */
    private void clearAnswersAfter(int parentIndex, int questionId) {
        SparseArray<String> subAnswerArray = answerMap.get(questionId);
        if (subAnswerArray == null || subAnswerArray.size() <= 0) {
            return;
        }
        // Sets every stored key above parentIndex to "" rather than removing them. An
        // empty answer makes showProblem take the default option again.
        for (int i = 0; i < subAnswerArray.size(); i++) {
            if (subAnswerArray.keyAt(i) > parentIndex) {
                subAnswerArray.setValueAt(i, "");
            }
        }
    }

    /**
     * removeAllViews also removes the nested child container, so each level re-adds it. Hiding
     * levels 2 to 4 makes the first question go into container1.
     */
    private void resetContainers() {
        if (container1 != null) {
            container1.removeAllViews();
            container1.addView(container2);
        }
        if (container2 != null) {
            container2.removeAllViews();
            container2.addView(container3);
            container2.setVisibility(GONE);
        }
        if (container3 != null) {
            container3.removeAllViews();
            container3.addView(container4);
            container3.setVisibility(GONE);
        }
        if (container4 != null) {
            container4.removeAllViews();
            container4.addView(container5);
            container4.setVisibility(GONE);
        }
    }
    /**
     * 将问题添加到父容器
     *
     * @param problemSolvingInfo
     */
    public void showProblem(ProblemSolvingInfo problemSolvingInfo, int questionId, SparseArray<SparseArray<String>> answerMap, boolean isReviewMode, BaseAdapter adapter) {
        // Empty input returns early and leaves the previous views and references in place.
        if (problemSolvingInfo == null || problemSolvingInfo.questions == null || problemSolvingInfo.questions.size() <= 0) {
            return;
        }
        this.answerMap = answerMap;
        this.adapter = adapter;

        boolean isEnd = false;
        // Counts the questions shown, so the first question is 1. It is passed to each view as its
        // parent position.
        int parentQuestionIndex = 0;

        resetContainers();
        noAnswerTip.setVisibility(GONE);

        // firstQuestionIndex must be a valid index into questions.
        StepQuestionInfo mainQuestion = problemSolvingInfo.questions.get(problemSolvingInfo.firstQuestionIndex);
        while (!isEnd) {
            if (mainQuestion != null ) {
                parentQuestionIndex++;
                isEnd = mainQuestion.end;
                // Outside review mode, a question without origin answers is the last one shown.
                // The tip appears only when that question is not already marked as the end.
                if ((mainQuestion.originAnswers == null || mainQuestion.originAnswers.isEmpty()) && !isReviewMode) {
                    if (!isEnd) {
                        noAnswerTip.setVisibility(VISIBLE);
                    }
                    isEnd = true;
                }
                // A single-answer question is added without revealing a deeper level, so the next
                // question lands in the same container. It always follows the "singleAnswer"
                // entry, and a missing or negative entry ends the chain.
                boolean isphantomquestion = mainQuestion.hasSingleAnswer;
                 if (isphantomquestion) {
                     // A question with formerQuestion 0 or below always shows its step title.
                     // Otherwise the title shows only when its stage differs from the former
                     // question's.
                     boolean isStepFirstQ = mainQuestion.formerQuestion <= 0 ? true :
                             isNewStep(problemSolvingInfo.questions.get(mainQuestion.formerQuestion), mainQuestion);
                     ProblemSolvingView solvingView = new ProblemSolvingView(getContext());
                     // stage is 1-based, so stage 1 reads steps.get(0).
                     solvingView.bindQuestion(mainQuestion, parentQuestionIndex, isStepFirstQ,
                             problemSolvingInfo.steps.get(mainQuestion.stage - 1), true, mainQuestion.questionNo, "", problemSolvingInfo.questions, questionId, isReviewMode);
                     solvingView.setBtnListener(itemClickListener);

                     ViewGroup container = getCurrentContainer();
                     // 插在末尾的子容器之前
                     container.addView(solvingView, container.getChildCount() - 1);

                     Integer nextIndex = mainQuestion.answerMap.get("singleAnswer");
                     if (nextIndex != null && nextIndex >= 0) {
                         mainQuestion = problemSolvingInfo.questions.get(nextIndex);
                     } else {
                         isEnd = true;
                     }
                     continue;
                 }

                // The stored answer is looked up by questionNo. An empty or missing answer takes
                // the default route below.
                String answer = answerMap.get(questionId).get(mainQuestion.questionNo);
                boolean isStepFirstQ = mainQuestion.formerQuestion <= 0 ? true :
                        isNewStep(problemSolvingInfo.questions.get(mainQuestion.formerQuestion), mainQuestion);
                // 添加问题到容器内
                ProblemSolvingView solvingView = new ProblemSolvingView(getContext());
                solvingView.bindQuestion(mainQuestion, parentQuestionIndex, isStepFirstQ, problemSolvingInfo.steps.get(mainQuestion.stage - 1), false, mainQuestion.questionNo, answer, problemSolvingInfo.questions, questionId, isReviewMode);
                solvingView.setBtnListener(itemClickListener);

                ViewGroup container = getCurrentContainer();
                // 插在末尾的子容器之前
                container.addView(solvingView, container.getChildCount() - 1);
                updateContainerVisibility();

                // 获取下一个问题的position
                Integer nextIndex = null;
                if (!TextUtils.isEmpty(answer)) {
                    nextIndex = mainQuestion.answerMap.get(answer);
                } else {  // 未作答时, 答案设置为预览答案并跳转
                    nextIndex = resolveDefaultOption(mainQuestion, questionId);
                }
                // A null or negative index leaves mainQuestion unchanged. A result of 0 from
                // resolveDefaultOption still passes this check and moves to the question at index
                // 0.
                if (nextIndex != null && nextIndex >= 0) {
                    mainQuestion = problemSolvingInfo.questions.get(nextIndex);
                }
            } else {
                isEnd = true;
            }
        }
    }

    // 获取预览答案,返回显示时位置
    private int resolveDefaultOption(StepQuestionInfo mainQuestion, int questionId) {
        // Returns 0 when there is no answer map or no current answer. In those cases nothing is
        // written to answerMap.
        if (mainQuestion == null || mainQuestion.answerMap == null || mainQuestion.answerMap.size() <= 0) {
            return 0;
        }

        Integer nextIndex = 0;
        if(mainQuestion.currentAnswers!=null&&mainQuestion.currentAnswers.size()>0){
            String answer = mainQuestion.currentAnswers.get(0).content;
            // Only the text before the first "|" counts. For example, "B|C" gives "B". If
            // answerMap maps "B" to 5, "B" is stored and 5 is returned.
            String defaultAnswer = answer.split("\\|" )[0];
            nextIndex = mainQuestion.answerMap.get(defaultAnswer);

            // A target index of 0 counts as missing here, so the fallback runs. It tries A, B, C,
            // then D, stores the first option whose index is above 0, and returns 0 if none
            // qualifies.
            if (nextIndex!=null&&nextIndex > 0) {
                answerMap.get(questionId).put(mainQuestion.questionNo, answer.split("\\|" )[0]);
            } else {  // 预存答案不存在, 取A->B->C->D,第一个存在的答案
                nextIndex = mainQuestion.answerMap.get("A");
                if (nextIndex != null && nextIndex > 0) {
                    answerMap.get(questionId).put(mainQuestion.questionNo, "A");
                } else if ((nextIndex = mainQuestion.answerMap.get("B")) != null && nextIndex > 0) {
                    answerMap.get(questionId).put(mainQuestion.questionNo, "B");
                } else if ((nextIndex = mainQuestion.answerMap.get("C")) != null && nextIndex > 0) {
                    answerMap.get(questionId).put(mainQuestion.questionNo, "C");
                } else if ((nextIndex = mainQuestion.answerMap.get("D")) != null && nextIndex > 0) {
                    answerMap.get(questionId).put(mainQuestion.questionNo, "D");
                } else {
                    nextIndex = 0;
                }
            }

        }
        return nextIndex != null ? nextIndex : 0;
    }

    /**
     * A missing question on either side counts as a new step.
     */
    private boolean isNewStep(StepQuestionInfo lastQuestion, StepQuestionInfo nextQuestion) {
        // 最后一个问题和下个问题的stepId不同时显示step_title
        if (lastQuestion == null || nextQuestion == null) {
            return true;
        }
        return lastQuestion.stage != nextQuestion.stage;
    }

    /**
     * Returns the deepest level in the visible run. For example, with 2 and 3 visible and 4
     * hidden, it returns container3. With 2 hidden, it returns container1.
     */
    private LinearLayout getCurrentContainer() {
        int visibility2 = container2 != null ? container2.getVisibility() : GONE;
        int visibility3 = container3 != null ? container3.getVisibility() : GONE;
        int visibility4 = container4 != null ? container4.getVisibility() : GONE;
        if (visibility2 == VISIBLE && visibility3 != VISIBLE && visibility4 != VISIBLE) {
            return container2;
        } else if (visibility2 == VISIBLE && visibility3 == VISIBLE && visibility4 != VISIBLE) {
            return container3;
        } else if (visibility2 == VISIBLE && visibility3 == VISIBLE && visibility4 == VISIBLE) {
            return container4;
        }
        return container1;
    }

    /**
     * Reveals one more level per call, from 2 to 3 to 4. Once container4 is visible, later
     * questions all go into container4.
     */
    private void updateContainerVisibility() {
        int visibility2 = container2 != null ? container2.getVisibility() : GONE;
        int visibility3 = container3 != null ? container3.getVisibility() : GONE;
        int visibility4 = container4 != null ? container4.getVisibility() : GONE;
        if (visibility2 != VISIBLE && container2 != null) {
            container2.setVisibility(VISIBLE);
        } else if (visibility2 == VISIBLE && visibility3 != VISIBLE && container3 != null) {
            container3.setVisibility(VISIBLE);
        } else if (visibility3 == VISIBLE && visibility4 != VISIBLE && container4 != null) {
            container4.setVisibility(VISIBLE);
        }
    }

}
