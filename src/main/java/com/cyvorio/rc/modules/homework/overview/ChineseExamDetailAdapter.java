/*
 * Binds a list of QuestionInfo rows for a Chinese homework or exam detail page. Each row's view
 * type is its raw question type, and getView inflates one layout per group of types and caches its
 * views in a ViewHolder. A row whose partId differs from the previous row's gets a header. The
 * header shows the part title from examResult, the right and total counts from countAnswers over
 * the rows that follow, and, for section type "13", an essay button that opens a reading-book or
 * essay fragment. Type 10 rows are drawn by ProblemSolvingContainerView, which keeps its answers
 * per position in answerCache; setItems clears that cache. Every other type goes through an
 * IHWQuestionView plus a right or wrong icon. examType comes from the superclass.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.IHWQuestionView;
import com.cyvorio.rc.commons.widgets.NewListView;
import com.cyvorio.rc.commons.widgets.ProblemSolvingContainerView;
import com.cyvorio.rc.commons.widgets.TipView;
import com.cyvorio.rc.modules.homework.SelectedReading.ReadingBookFragment;
import com.cyvorio.rc.modules.homework.exam.ReadEssayFragment;
import com.cyvorio.rc.student.R;

import java.util.Arrays;
import java.util.List;

/**
 * 显示语文作业中每个类型的题的正确数/总数的显示
 *
 */
public class ChineseExamDetailAdapter extends HomeworkNewDetailAdapter {

    /**
     * Supplies part titles, section and reading types and essay data; while it is null, headers
     * keep their previous title text and no essay button is shown.
     */
    private ExamResultInfo examResult;

    /**
     * Passed to showProblem for type 10 rows; setting it does not refresh the list, so it applies
     * on the next bind.
     */
    private boolean showAnswer;

    private Context context2;

    /**
     * Keyed first by list position, then by whatever keys ProblemSolvingContainerView uses. The
     * whole structure is shared with that view, so answers typed into a row survive recycling. It
     * must be cleared when items change, because the positions would then point at different
     * questions.
     */
    private SparseArray<SparseArray<String>> answerCache = new SparseArray<>();

    public ChineseExamDetailAdapter(Context context) {
        super(context);
        context2 = context;
    }

    /**
     * Only this constructor sets fragment2, which the essay button needs in order to show the
     * reading or essay fragment.
     */
    public ChineseExamDetailAdapter(BaseUIFragment targetFragment) {
        this(targetFragment.getContext());
        fragment2 = targetFragment;
    }

    private BaseUIFragment fragment2;

    public void setExamResult(ExamResultInfo examResult) {
        this.examResult = examResult;
        notifyDataSetChanged();
    }

    @Override
    public void setPracticeMode(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    @Override
    public void setItems(List<QuestionInfo> data) {
        answerCache.clear();
        super.setItems(data);
    }

    @Override
    public int getViewTypeCount() {
        // The count is the largest type plus one because getItemViewType returns info.type
        // unchanged, and ListView needs every view type below the count. For example, if the
        // largest type were 75, the count would be 76. Arrays.sort reorders QuestionInfo.TYPES
        // itself, not a copy.
        int[] types = QuestionInfo.TYPES;
        Arrays.sort(types);
        return types[types.length - 1] + 1;
    }

    @Override
    public int getCount() {
        // A null item list counts as empty.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        QuestionInfo info = getItem(position);
        // The raw type is used as the view type, so it must be non-negative and lower than
        // getViewTypeCount.
        return info.type;
    }

    @Override


    public View getView(final int position, View convertView, ViewGroup parent) {
        // While the NewListView has skipBinding set, the recycled view is returned as it is,
        // without rebinding.
        if (parent instanceof NewListView) {
            NewListView newListView = (NewListView) parent;
            if (newListView.skipBinding) {
                return convertView;
            }
        }
        final int type = getItemViewType(position);
        ViewHolder holder;
        QuestionInfo question = getItem(position);
        // Types that share a layout are listed together, and the holder is built only once per
        // inflated view, then stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 1:
                case 7:
                case 63:
                    convertView = View.inflate(context2, R.layout.item_homework_chinese_choice, null);
                    break;
                case 2:
                case 64:
                    convertView = (View.inflate(context2, R.layout.item_homework_chinese_select_word, null));
                    break;
                case 3:
                case 74:
                    convertView = (View.inflate(context2, R.layout.item_homework_chinese_connect_word, null));
                    break;
                case 10:
                    convertView = (View.inflate(context2, R.layout.item_homework_chinese_problem_solving,
                            null));
                    break;
                case 15:
                case 69:
                    convertView = (View.inflate(context2, R.layout.item_homework_chinese_math_vertical, null));
                    break;
                case 11:
                case 71:
                    convertView = (View.inflate(context2, R.layout.item_homework_chinese_match, null));
                    break;
                case 12:
                case 72:
                    convertView = (View.inflate(context2, R.layout.item_homework_chinese_arrange, null));
                    break;
                case 16:
                case 73:
                    convertView = (View.inflate(context2, R.layout.item_homework_chinese_sort, null));
                    break;
                case 5:
                case 75:
                    convertView = (View.inflate(context2, R.layout.item_homework_chinese_judge, null));
                    break;
                case 0:
                case 8:
                    convertView = (View.inflate(context2, R.layout.item_homework_chinese_blank, null));
                    break;
                case 4:
                case 6:
                case 54:
                    convertView = (View.inflate(context2, R.layout.item_homework_chinese_audio, null));
                    break;
                case 17:
                    convertView = (View.inflate(context2, R.layout.item_homework_chinese_read, null));
                    break;
                default:
                    return convertView;
            }
            if (convertView == null) {
                return convertView;
            }
            holder.tipView = (TipView) convertView.findViewById(cn.cyvorio.scanthing.R.id.type_view);

            holder.indexText = (TextView) convertView.findViewById(com.cyvorio.chmodule.R.id.tv_index);
            holder.typeLayout = convertView.findViewById(cn.cyvorio.scanthing.R.id.type_layout);
            holder.typeText = (TextView) convertView.findViewById(cn.cyvorio.scanthing.R.id.tv_type);
            holder.typeDescText = (TextView) convertView.findViewById(cn.cyvorio.scanthing.R.id.tv_type_desc);
            holder.rightCountText = (TextView) convertView.findViewById(cn.cyvorio.scanthing.R.id.tv_homework_right_question_count);
            holder.totalCountText = (TextView) convertView.findViewById(cn.cyvorio.scanthing.R.id.tv_homework_total_question_count);
            holder.dividerView = convertView.findViewById(cn.cyvorio.scanthing.R.id.id_divider_view);
            holder.readingContent = convertView.findViewById(cn.cyvorio.scanthing.R.id.reading_content);
            holder.readingTitle = (TextView) convertView.findViewById(cn.cyvorio.scanthing.R.id.reading_title);
            holder.readingText = (QuestionTextView) convertView.findViewById(cn.cyvorio.scanthing.R.id.reading_txt);
            holder.essayButton = (TextView) convertView.findViewById(R.id.tv_cat_essay);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // examType comes from the superclass and is turned into a string for the switch in
        // setTypeTip.
        setTypeTip("" + examType, question, holder.tipView);

        // question.index is zero-based, so index 0 is shown as "1.".
        holder.indexText.setText((question.index + 1) + ".");
        // The header appears only on the first row of each part. The else branch hides it again,
        // because a recycled view may still show a header from an earlier row.
        if (getVideoScores(position)) {
            holder.typeLayout.setVisibility(View.VISIBLE);
            holder.essayButton.setVisibility(View.VISIBLE);
            // Exam type "-3" never shows the divider above a header.
            if ("-3".equals(examType)) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            if (examResult != null) {
                holder.typeText.setText(examResult.getTitle(getItem(position).partId));
            }
            // Counting starts at this header row and runs to the end of the part.
            int[] count = countAnswers(question.sectionId, position);
            holder.rightCountText.setText(count[0] + " ");
            holder.totalCountText.setText("/ " + count[1] + " 道正确");

            // Section type "13" adds the essay button. Any other section type hides it, so
            // recycled headers do not keep a stale click target.
            if (examResult != null && "13".equals(examResult.getSectionType(question.partId))) {// 语文大作文
                holder.essayButton.setVisibility(View.VISIBLE);
                holder.essayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reading type "3" opens ReadingBookFragment with the part's resource URL
                        // and book size. Any other reading type opens ReadEssayFragment with the
                        // part's title and essay content.
                        if (examResult.getReadingType(question.partId).equals("3")) {
                            String url = examResult.getResourceUrl(question.partId);
                            int bookSize = examResult.getBookSize(question.partId);
                            Bundle args = new Bundle();
                            args.putString("resource_url", url);
                            args.putInt("book_size", bookSize);
                            ReadingBookFragment fragment = (ReadingBookFragment) BaseUIFragment.newFragment(context2, ReadingBookFragment.class);
                            fragment.setArguments(args);
                            //跳转界面
                            fragment2.showFragment(fragment);
                        } else {
                            // 大作文题目
                            ReadEssayFragment.showReadEssay(fragment2, examResult.getTitle(question.partId), examResult.getEssayContent(question.partId));
                        }
                    }
                });
            } else {
                holder.essayButton.setVisibility(View.GONE);
            }
        } else {
            holder.essayButton.setVisibility(View.GONE);
            holder.typeLayout.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }

        // These lookups run on every bind, not at creation, because the holder is built before the
        // row type is checked here.
        if (type == 10) {
            holder.sectionNameText = (TextView) convertView.findViewById(cn.cyvorio.scanthing.R.id.id_question_section_name);
            holder.questionText = (QuestionTextView) convertView.findViewById(cn.cyvorio.scanthing.R.id.id_question_tv);
            holder.routeCountText = (TextView) convertView.findViewById(cn.cyvorio.scanthing.R.id.id_route_count);
            holder.sectionNameText.setText(question.sectionName);
            // The text environment is keyed by the position string, and the font size is 16 scaled
            // by screen density.
            holder.questionText.getTextEnv(parent, "" + position, question.content).setFontSize(16 * Const.DENSITY).setEditable(false).build();
            holder.problemContainer = (ProblemSolvingContainerView) convertView.findViewById(cn.cyvorio.scanthing.R.id.id_problem_container);
            if (question.showSolutionCount) {
                holder.routeCountText.setVisibility(View.VISIBLE);
                holder.routeCountText.setText(question.problemSolvingInfo.solutionCount + "种解法");
            } else {
                holder.routeCountText.setVisibility(View.GONE);
            }
            // This makes sure the position has an answer array before showProblem reads
            // answerCache; a missing or empty entry is replaced with a fresh array.
            SparseArray<String> answers = answerCache.get(position);
            if (answers == null || answers.size() <= 0) {
                answerCache.put(position, new SparseArray<String>());
            }
            holder.problemContainer.showProblem(question.problemSolvingInfo, position, answerCache, showAnswer, this);
        } else {
            if (question.showTypeDesc) {
                holder.typeDescText.setVisibility(View.VISIBLE);
            } else {
                holder.typeDescText.setVisibility(View.GONE);
            }
            holder.questionView = (IHWQuestionView) convertView.findViewById(cn.cyvorio.scanthing.R.id.questionView);
            holder.rightIcon = (ImageView) convertView.findViewById(cn.cyvorio.scanthing.R.id.iv_icon_right);
            // Audio question views switch to exam behaviour only when examType is "-1".
            if (holder.questionView instanceof HWAudioQuestionView) {
                ((HWAudioQuestionView) holder.questionView).setIsExam("-1".equals(examType));
            }
            holder.questionView.showQuestion(parent, getItem(position), "" + position);
            // Revised questions (reviseCount > 0) show homework_detail_round_right if right the
            // first time, homework_detail_icon_dingdui if right after revision, and
            // homework_detail_icon_dingcuo if still wrong. Unrevised questions show only round
            // right or round wrong.
            if (question.reviseCount > 0) {
                if (question.isRight) {
                    if (question.isFirstRight) {
                        holder.rightIcon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_detail_round_right);
                    } else {
                        holder.rightIcon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_detail_icon_dingdui);
                    }
                } else {
                    holder.rightIcon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_detail_icon_dingcuo);
                }
            } else {
                if (question.isRight) {
                    holder.rightIcon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_detail_round_right);
                } else {
                    holder.rightIcon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_detail_round_wrong);
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isFirstOfGroup(int position) {
        if (position == 0) {
            return true;
        }
        QuestionInfo question = getItem(position);
        QuestionInfo question2 = getItem(position - 1);
        return !question.sectionId.equals(question2.sectionId);
    }

    /**
     * True for position 0 and for any row whose partId differs from the previous row's. This is
     * the rule that decides where a header is shown and where countAnswers stops.
     */
    private boolean getVideoScores(int position) {
        if (position == 0) {
            return true;
        }
        QuestionInfo question = getItem(position);
        QuestionInfo question2 = getItem(position - 1);
        return !question.partId.equals(question2.partId);
    }

    /**
     * The scan starts at startIdx, stops at the next part start, and counts only rows whose
     * sectionId matches. Exam types -1 to -4 count isRight; all others count isFirstRight.
     * Example: the part covers rows 4–7, rows 4, 5 and 7 are in the section, and rows 5 and 7 are
     * right, which gives {2, 3}.
     */
    private int[] countAnswers(String sectionId, int startIdx) {
        int total = 0;
        int right = 0;
        for (int i = startIdx; i < getCount(); i++) {
            if (getVideoScores(i) && i != startIdx) {
                break;
            }

            QuestionInfo question = getItem(i);
            if (sectionId.equals(question.sectionId)) {
                if (examType.equals("-3") || examType.equals("-1") || examType.equals("-2") || examType.equals("-4")) {
                    if (question.isRight) {
                        right++;
                    }
                } else {
                    if (question.isFirstRight) {
                        right++;
                    }
                }
                total++;
            }
        }

        return new int[]{right, total};
    }

    /**
     * The tip is shown first and then hidden for exam types "-3" and "-2". Subjects other than 1,
     * 0, 2 and 10 get no color set, so a recycled view keeps the color of its earlier row.
     */
    private void setTypeTip(String examType, QuestionInfo info, TipView view) {
        view.setVisibility(View.VISIBLE);

        switch (examType) {
            case "-3":
            case "-2":
                view.setVisibility(View.GONE);
                break;
        }

        switch (info.subject) {
            case 1:
                view.setColor(cn.cyvorio.scanthing.R.color.color_tag_cn);
                break;
            case 0:
                view.setColor(cn.cyvorio.scanthing.R.color.color_tag_math);
                break;
            case 2:
                view.setColor(cn.cyvorio.scanthing.R.color.color_tag_eng);
                break;
            case 10:
                view.setColor(cn.cyvorio.scanthing.R.color.color_tag_sci);
                break;
        }

    }

    /**
     * Holds the views looked up once per inflated row. The type 10 fields and questionView are
     * filled in during binding instead.
     */
    private final static class ViewHolder {
        ImageView rightIcon;
        IHWQuestionView questionView;
        TextView indexText;
        View typeLayout;
        TextView typeText;
        TextView typeDescText;
        TextView rightCountText;
        TextView totalCountText;
        TipView tipView;

        TextView sectionNameText;
        QuestionTextView questionText;
        ProblemSolvingContainerView problemContainer;
        TextView routeCountText;
        View dividerView;
        View readingContent;
        TextView readingTitle;
        QuestionTextView readingText;
        TextView essayButton;
    }
}
