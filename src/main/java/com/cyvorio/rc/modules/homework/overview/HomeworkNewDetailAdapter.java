/*
 * Binds a list of QuestionInfo items to the rows of a homework result list. getView picks a layout
 * from each item's questionType and fills a ViewHolder with a section header, a right/total tally,
 * answer marks and optional blocks: an article, a poem video, a watch-video link or a video pack.
 * Whether a row opens a group comes from isFirstOfGroup; opening rows get a title from
 * setTitleText and a count from one of the counting helpers, each of which rescans the whole item
 * list. examType, abilityTest, practiceMode and forceFullTitle are set from outside and change
 * titles, counts and header visibility, but only setExamType redraws the list. Taps open new
 * screens through the hosting BaseUIFragment, so those links need the constructor that takes a
 * fragment.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.OnlinePoemReadInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWAdapterClickListener;
import com.cyvorio.rc.commons.player.question.homework.HWAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWVerticalCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.IHWQuestionView;
import com.cyvorio.rc.commons.widgets.NewListView;
import com.cyvorio.rc.commons.widgets.ProblemSolvingContainerView;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.widgets.TipView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.homework.SelectedReading.ReadingBookFragment;
import com.cyvorio.rc.modules.homework.exam.ReadEssayFragment;
import com.cyvorio.rc.modules.homework.poety.OriginPoetyFragment;
import com.cyvorio.rc.modules.homework.poety.PoemVideoFragment;
import com.cyvorio.rc.modules.playnative.homework.HomeworkVideoPlayFragment;
import com.cyvorio.rc.student.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Despite the single-type base class, getViewTypeCount and getItemViewType report one view type
 * per questionType, so ListView recycles a row only into another row of the same questionType.
 */
public class HomeworkNewDetailAdapter extends SingleTypeAdapter<QuestionInfo> {
    /**
     * Used to inflate layouts, load drawables and read colours; it is also the context new
     * fragments are created with.
     */
    public Context context;
    /**
     * Compared only against literal codes such as "-1", "48" or "1006"; the initial empty string
     * matches none of them, so every examType-dependent choice takes its default branch until
     * setExamType is called.
     */
    protected String examType = "";
    /**
     * Keyed by row position; each inner array is created empty the first time a type 10 row is
     * bound at that position. This whole outer array is handed to ProblemSolvingContainerView, so
     * route state lives here rather than in the recycled views.
     */
    private SparseArray<SparseArray<String>> problemSolvingRoutes = new SparseArray<>();
    /**
     * Called with no null check from the explain icon shown for types 18, 19 and 20, so
     * setTipClickListener has to run before such rows can be tapped.
     */
    private OnTipClickListener tipClickListener;
    /**
     * Handed to the question view of every row except type 10 rows on each bind, so a new listener
     * takes effect at the next bind.
     */
    private HWAdapterClickListener homeworkClickListener;
    /**
     * Shared by every watch-video button; the tapped view's tag holds a String array of the video
     * URL followed by the title, for the listener to read.
     */
    private View.OnClickListener watchVideoClickListener;
    /**
     * Passed to ProblemSolvingContainerView for type 10 rows, and decides which event id is logged
     * when a video pack cover is tapped.
     */
    private boolean practiceMode;
    /**
     * Host used to show every screen opened from a row; it stays null when the adapter is built
     * with the Context constructor.
     */
    private BaseUIFragment fragment;

    /**
     * Stores the listener without redrawing; rows bound earlier keep the listener they were given.
     */
    public void setWatchVideoClickListener(View.OnClickListener watchVideoClickListener) {
        this.watchVideoClickListener = watchVideoClickListener;
    }

    /**
     * One instance shared by every expanded article text view in the list.
     */
    private LinearLayout.LayoutParams expandedLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
    );

    /**
     * One instance shared by every collapsed article text; its height is rewritten each time an
     * article row is bound, so all collapsed articles take the height from the most recent bind.
     */
    private LinearLayout.LayoutParams collapsedLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0
    );

    /**
     * Only read at the end of setTitleText, where it replaces the title of subject 1 rows with
     * their non-empty sectionName.
     */
    private boolean forceFullTitle;//强制全名称标题

    /**
     * 设置强制全名称标题
     */
    public void setForceFullTitle(boolean forceFullTitle) {
        this.forceFullTitle = forceFullTitle;
    }

    /**
     * Takes its context from the fragment and keeps the fragment as the host for screens opened
     * from rows.
     */
    public HomeworkNewDetailAdapter(BaseUIFragment fragment) {
        this(fragment.getContext());
        this.fragment = fragment;
    }

    /**
     * Leaves fragment null, so rows whose taps open a new screen have no host to show it in.
     */
    public HomeworkNewDetailAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The only setter that calls notifyDataSetChanged, because examType feeds titles, counters and
     * header visibility in every row.
     */
    public void setExamType(String examType) {
        this.examType = examType;
        notifyDataSetChanged();
    }

    /**
     * Hides the divider on the first row, and picks "能力测验" over "能力调研" as the default title when
     * examType is "-1".
     */
    private boolean abilityTest;

    /**
     * Not followed by a redraw; it applies to rows bound afterwards and to video events logged
     * afterwards.
     */
    public void setPracticeMode(boolean practiceMode) {
        this.practiceMode = practiceMode;
    }

    /**
     * Like setPracticeMode, this only changes rows bound after the call.
     */
    public void setAbilityTest(boolean abilityTest) {
        this.abilityTest = abilityTest;
    }

    /**
     * Adds nothing to the base behaviour; the per-row views read getItems() at bind time.
     */
    @Override
    public void setItems(List<QuestionInfo> list) {
        super.setItems(list);
    }

    @Override
    public int getViewTypeCount() {
        // Each questionType is used directly as a view type id, and ListView requires ids from 0
        // up to the count minus one, so the count is the largest known type plus one; if the
        // largest entry were 116, this would report 117. Arrays.sort reorders the shared
        // QuestionInfo.TYPES array in place.
        int[] questionTypes = QuestionInfo.TYPES;
        Arrays.sort(questionTypes);

        return questionTypes[questionTypes.length - 1] + 1;
    }

    @Override
    public int getCount() {
        // Reports zero rows when no list has been set yet, instead of failing on a null list.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw questionType is returned, so it has to be non-negative and below
        // getViewTypeCount.
        return getItem(position).questionType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // During a NewListView measuring pass no binding is done and the recycled view is handed
        // back unchanged; it may be null.
        if (parent instanceof NewListView) {
            if (((NewListView) parent).isMeasuring) {
                return convertView;
            }
        }
        View contentView = null;
        int type = getItemViewType(position);
        final QuestionInfo info = getItem(position);
        ViewHolder holder;

        // A row needs a new view when nothing can be recycled. Type 32 rows always inflate their
        // layout afresh and never reuse convertView.
        if (convertView == null || type == 32) {
            holder = new ViewHolder();
            // Several question types share one layout; the shared layouts differ in which of the
            // ids looked up below they contain.
            switch (type) {
                case 1:
                case 7:
                case 24:
                case 63:
                    contentView = View.inflate(context, R.layout.item_homework_englishchinese_choice_m, null);
                    break;
                case 5:
                case 27:
                case 75:
                    contentView = View.inflate(context, R.layout.item_homework_englishchinese_judge_m, null);
                    break;
                case 0:
                case 8:
                case 23:
                    contentView = View.inflate(context, R.layout.item_homework_englishchinese_blank_m, null);
                    break;
                case 12:
                case 72:
                    contentView = View.inflate(context, R.layout.item_homework_englishchinese_arrange_m, null);
                    break;
                case 21:
                    contentView = View.inflate(context, R.layout.item_homework_listen_text_m, null);
                    break;
                case 17:
                case 30:
                    contentView = View.inflate(context, R.layout.item_homework_englishchinese_read_m, null);
                    break;
                case 4:
                case 6:
                    contentView = View.inflate(context, R.layout.item_homework_englishchinese_audio_m, null);
                    break;
                case 3:
                case 74:
                    contentView = View.inflate(context, R.layout.item_homework_englishchinese_connect_word_m, null);
                    break;
                case 2:
                case 28:
                case 64:
                    contentView = View.inflate(context, R.layout.item_homework_englishchinese_select_word_m, null);
                    break;
                case 16:
                case 25:
                case 73:
                    contentView = View.inflate(context, R.layout.item_homework_englishchinese_sort_m, null);
                    break;
                case 11:
                case 26:
                case 71:
                    contentView = View.inflate(context, R.layout.item_homework_englishchinese_match_m, null);
                    break;
                case 10:
                    contentView = View.inflate(context, R.layout.item_homework_problem_solving_m, null);
                    break;
                case 15:
                case 69:
                    contentView = View.inflate(context, R.layout.item_homework_math_vertical_m, null);
                    break;
                case 22:
                    contentView = View.inflate(context, R.layout.item_homework_chinese_newword_m, null);
                    break;
                case 65:
                    contentView = View.inflate(context, R.layout.item_homework_english_dictation, null);
                    break;
                case 31:
                    contentView = View.inflate(context, R.layout.item_homework_sudoku_m, null);
                    break;
                case 48:
                case 67:
                case 77:
                    contentView = View.inflate(context, R.layout.item_homework_poem_read, null);
                    break;
                case 49:
                    contentView = View.inflate(context, R.layout.item_homework_chinese_poetry, null);
                    break;
                case 32:
                    contentView = View.inflate(context, R.layout.item_homework_24point_m, null);
                    break;
                case 60:
                    contentView = View.inflate(context, R.layout.item_homework_englishchinese_material_blank_m, null);
                    break;
                case 61:
                    contentView = View.inflate(context, R.layout.item_homework_englishchinese_select_sent_blank_m, null);
                    break;
                case 115:
                case 116:
                    contentView = View.inflate(context, R.layout.item_homework_chinese_spell_m, null);
                    break;
                case 68:
                    contentView = View.inflate(context, R.layout.item_homework_literary_knowledge, null);
                    break;
                case 47:
                    contentView = View.inflate(context, R.layout.item_homework_chinese_dictation, null);
                    break;
                case 18:
                case 19:
                case 20:
                case 50:
                case 51:
                case 52:
                case 53:
                    // This layout comes from a resource class in a different package from the
                    // other layouts.
                    contentView = View.inflate(context, cn.cyvorio.scanthing.R.layout.item_homework_en_audio, null);
                    break;
                case 43:
                    // Type 43 chooses its layout from the item's subType at inflate time. Because
                    // recycling is keyed only by questionType, a recycled type 43 view may carry
                    // the layout of the other subType.
                    if (info.subType == 3) {
                        contentView = View.inflate(context, R.layout.item_homework_chinese_poetry_read, null);
                    } else {
                        contentView = View.inflate(context, R.layout.item_homework_chinese_poetry, null);
                    }
                    break;
                case 34:
                    contentView = View.inflate(context, R.layout.item_homework_chinese_riddles, null);
                    break;
                case 29:
                case 70:
                    contentView = View.inflate(context, R.layout.item_homework_math_degenerate_calculation_m, null);
                    break;

                // Types not listed here inflate nothing, and an empty view is returned for that
                // row.
                default:
                    contentView = convertView;
                    break;
            }
            // The blank view has no tag, so if it is later recycled for the same type, the reuse
            // branch finds a null holder and returns it unbound.
            if (contentView == null) {
                return new View(context);
            }
            // findViewById returns null for any id the inflated layout lacks. Of these lookups
            // only B is null-checked before use, so the others have to exist in each layout whose
            // code path reaches them.
            holder.k = (TipView) contentView.findViewById(R.id.type_view);

            holder.d = (TextView) contentView.findViewById(R.id.tv_index);
            holder.e = (TextView) contentView.findViewById(R.id.tv_read_index);
            holder.headerView = contentView.findViewById(R.id.type_layout);
            holder.g = (TextView) contentView.findViewById(R.id.tv_type);
            holder.h = (TextView) contentView.findViewById(R.id.tv_type_desc);

            holder.i = (TextView) contentView.findViewById(R.id.tv_homework_right_question_count);
            holder.j = (TextView) contentView.findViewById(R.id.tv_homework_total_question_count);
            holder.G = (TextView) contentView.findViewById(R.id.tv_watch_video_right_question_count);
            holder.F = (TextView) contentView.findViewById(R.id.tv_watch_video_total_question_count);
            holder.q = contentView.findViewById(R.id.id_divider_view);
            holder.r = contentView.findViewById(R.id.reading_content);
            holder.s = (TextView) contentView.findViewById(R.id.reading_title);
            holder.t = (QuestionTextView) contentView.findViewById(R.id.reading_txt);
            holder.u = (TextView) contentView.findViewById(R.id.reading_more);
            holder.explainView = (ImageView) contentView.findViewById(R.id.tv_question_tips);

            holder.v = contentView.findViewById(R.id.video_content);
            holder.w = (ImageView) contentView.findViewById(R.id.id_video_cover);
            holder.x = (TextView) contentView.findViewById(R.id.id_video_desc);
            holder.y = (TextView) contentView.findViewById(R.id.id_right_count_tv);
            holder.z = (TextView) contentView.findViewById(R.id.id_total_count_tv);
            holder.A = (TextView) contentView.findViewById(R.id.id_video_time);
            holder.B = (TextView) contentView.findViewById(R.id.tv_courseSectionName);
            holder.E = contentView.findViewById(R.id.watch_video_content);
            holder.C = (TextView) contentView.findViewById(R.id.tv_title);
            holder.D = (TextView) contentView.findViewById(R.id.tv_watch_video);


            // The tag carries the holder, so a recycled view skips these lookups.
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            contentView = convertView;
            // Covers recycled blank views from unsupported types, which carry no holder.
            if (holder == null) {
                return convertView;
            }
        }

        // Children of a type 66 parent lose the section header and show the watch-video block
        // further down instead; every other row gets its tip colour and visibility from
        // setTypeTip.
        if (info.parentQuestion != null && (info.parentQuestion == null || info.parentQuestion.questionType == 66)) {
            holder.headerView.setVisibility(View.GONE);
        } else {
            setTypeTip(examType + "", info, holder.k);
        }

        // The explain icon is only ever made visible. Because views are recycled only within one
        // type, a view that showed it is never reused for a type without it.
        if (type == 18 ||
                type == 20 ||
                type == 19) {

            holder.explainView.setVisibility(View.VISIBLE);
            holder.explainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipClickListener.onTipClick();
                }
            });
        }

        // Category "48" rows are numbered within their parent question, so the third child reads
        // "3."; every other row shows its 1-based list position.
        if ("48".equals(info.questionCategory)) {
            holder.d.setText((info.indexInParent + 1) + ".");
        } else {
            holder.d.setText((position + 1) + ".");
        }
        // The first row always opens a group. Its header, divider and counter depend on examType,
        // abilityTest and the kind of question.
        if (position == 0) {
            if ("-5".equals(examType)) {
                holder.headerView.setVisibility(View.GONE);
                holder.q.setVisibility(View.GONE);
            } else if ("-3".equals(examType)) {
                holder.q.setVisibility(View.GONE);
            }
            // Whatever the examType checks above chose, the divider is set here from abilityTest,
            // and later steps in this branch may hide it again.
            if (abilityTest) {
                holder.q.setVisibility(View.GONE);
            } else {
                holder.q.setVisibility(View.VISIBLE);
            }
            // With examType "48" the first row shows neither header nor divider, and the counters
            // are left unset.
            if ("48".equals(examType)) {
                holder.headerView.setVisibility(View.GONE);
                holder.q.setVisibility(View.GONE);
            } else {
                if (info.parentQuestion == null || (info.parentQuestion != null && info.parentQuestion.questionType != 66)) {
                    holder.headerView.setVisibility(View.VISIBLE);
                    setTitleText(info, holder.g, holder.k);
                }
                // Video questions are counted with getVideoScores, sub-grouped ones with
                // getSubGroupScores and the rest with getGroupScores. For a group of 5 with 3
                // right, the two views read "3 " and "/ 5 道正确".
                if (info.videoType == 1) {
                    int[] tmpScores = getVideoScores(position);
                    holder.i.setText("" + tmpScores[0]);
                    holder.j.setText("/ " + tmpScores[1] + " 道正确");
                } else if (info.hasSubGroup) {
                    int[] tmpScores = getSubGroupScores(position);
                    holder.i.setText(tmpScores[0] + " ");
                    holder.j.setText("/ " + tmpScores[1] + " 道正确");
                } else if (info.hideTitle) {
                    holder.headerView.setVisibility(View.GONE); //去掉标签
                    holder.q.setVisibility(View.GONE); //去掉分割线
                } else {
                    int[] tmpScores = getGroupScores(position);
                    holder.i.setText(tmpScores[0] + " ");
                    holder.j.setText("/ " + tmpScores[1] + " 道正确");
                }
            }
        } else if (isFirstOfGroup(position)) {
            if ("-3".equals(examType)) {
                holder.q.setVisibility(View.GONE); //去掉分割线
            } else {
                holder.q.setVisibility(View.VISIBLE);
            }
            if (info.parentQuestion == null || (info.parentQuestion != null && info.parentQuestion.questionType != 66)) {
                holder.headerView.setVisibility(View.VISIBLE);
                setTitleText(info, holder.g, holder.k);
            }

            if (info.videoType == 1) {
                int[] tmpScores = getVideoScores(position);
                holder.i.setText("" + tmpScores[0]);
                holder.j.setText("/ " + tmpScores[1] + " 道正确");
            } else if (info.hasSubGroup) {
                int[] tmpScores = getSubGroupScores(position);
                holder.i.setText(tmpScores[0] + " ");
                holder.j.setText("/ " + tmpScores[1] + " 道正确");
            } else {
                int[] tmpScores = getGroupScores(position);
                holder.i.setText(tmpScores[0] + " ");
                holder.j.setText("/ " + tmpScores[1] + " 道正确");
            }
        } else {
            // A row inside a group carries no header and no divider, so the group reads as one
            // block under its opening row.
            holder.headerView.setVisibility(View.GONE);
            holder.q.setVisibility(View.GONE);
        }

        // Applied after all the header logic above, so for these categories and exam types the
        // header and divider stay hidden whatever was decided earlier.
        if (TextUtils.equals("3007", info.questionCategory)
                || TextUtils.equals("1281", examType)
                || TextUtils.equals("1283", examType)
                || TextUtils.equals("1284", examType)
                || TextUtils.equals("1282", examType)) {
            holder.headerView.setVisibility(View.GONE);
            holder.q.setVisibility(View.GONE);
        }
        // B is checked for null because only some layouts contain the section-name view.
        if (holder.B != null) {
            if (!TextUtils.isEmpty(info.courseSectionName)) {
                holder.B.setVisibility(View.VISIBLE);
                holder.B.setText(info.courseSectionName);
            } else {
                holder.B.setVisibility(View.GONE);
            }
        }
        // Type 10 rows hold a problem-solving container instead of an IHWQuestionView. The holder
        // does not cache these views at creation, so they are looked up on every bind.
        if (type == 10) {
            holder.m = (TextView) contentView.findViewById(R.id.id_question_section_name);
            holder.n = (QuestionTextView) contentView.findViewById(R.id.id_question_tv);
            holder.p = (TextView) contentView.findViewById(R.id.id_route_count);

            holder.m.setText(info.sectionName);

            // The TextEnv is keyed by the row position as a string, and it renders the content
            // read-only at 16dp.
            TextEnv textEnv = holder.n.getTextEnv(parent, "" + position, info.content);
            textEnv.setFontSize(16 * Const.DP_1).setEditable(false).build();
            holder.o = (ProblemSolvingContainerView) contentView.findViewById(R.id.id_problem_container);

            // With several solutions the count is shown, for example "2种解法" when solutionCount is
            // 2.
            if (info.multiSolution) {
                holder.p.setVisibility(View.VISIBLE);
                holder.p.setText(info.problemSolvingInfo.solutionCount + "种解法");
            } else {
                holder.p.setVisibility(View.GONE);
            }

            // A new empty array is stored only when there is none or the stored one is empty, so
            // routes already recorded for this position survive rebinding and recycling.
            SparseArray<String> childPosAnswerMap = problemSolvingRoutes.get(position);
            if (childPosAnswerMap == null || childPosAnswerMap.size() <= 0) {
                problemSolvingRoutes.put(position, new SparseArray<String>());
            }
            // Receives the whole route map and this adapter along with the position, so the
            // container can update route state kept here.
            holder.o.showProblem(info.problemSolvingInfo, position, problemSolvingRoutes, practiceMode, this);

        } else {
            // Every type except 10 shows a type description when showTypeDesc is set and renders
            // through the IHWQuestionView in the layout.
            if (info.showTypeDesc) {
                holder.h.setVisibility(View.VISIBLE);
            } else {
                holder.h.setVisibility(View.GONE);
            }
            // These views are looked up on every bind rather than cached in the holder when the
            // row view is created.
            holder.questionView = (IHWQuestionView) contentView.findViewById(R.id.questionView);
            holder.scoreView = (ImageView) contentView.findViewById(R.id.iv_icon_right);
            holder.b = (ImageView) contentView.findViewById(R.id.iv_read_right);

            // Audio question views switch to exam behaviour exactly when examType is "-1".
            if (holder.questionView instanceof HWAudioQuestionView) {
                ((HWAudioQuestionView) holder.questionView).setIsExam("-1".equals(examType));
            } else if (holder.questionView instanceof HWEnAudioQuestionView) {
                ((HWEnAudioQuestionView) holder.questionView).setIsExam("-1".equals(examType));
            }
            // Vertical calculation views use their own showQuestion overload with an extra true
            // flag; every other view uses the three-argument form inside the try below.
            if (holder.questionView instanceof HWVerticalCalculationQuestionView) {
                ((HWVerticalCalculationQuestionView) holder.questionView).showQuestion(parent, getItem(position), position + "", true);
            } else {
                // A NumberFormatException from showQuestion stops only the question rendering; the
                // listener, score icon and extra blocks below are still bound.
                try {
                    holder.questionView.showQuestion(parent, getItem(position), position + "");
                } catch (NumberFormatException e) {
                    // 数据格式错误时忽略
                }
            }
            holder.questionView.setOnItemClickListener(homeworkClickListener);

            // For uncorrected questions a right answer gets the round right icon, a score of 0 the
            // wrong icon and a score of 50 the half-right icon; any other score sets no image, so
            // the view keeps whatever it showed before.
            if (info.correctionCount <= 0) {

                if (info.isRight) {
                    holder.scoreView.setImageResource(R.drawable.homework_detail_round_right);
                } else if (info.score == 0) {
                    holder.scoreView.setImageResource(R.drawable.homework_detail_round_wrong);
                } else if (info.score == 50) {
                    holder.scoreView.setImageResource(R.drawable.homework_detail_round_half_right);
                }
            } else {
                // For corrected questions only a first-time right answer gets the round right
                // icon; an answer made right after correction gets homework_detail_icon_dingdui,
                // and any other gets homework_detail_icon_dingcuo.
                if (info.isRight) {
                    if (info.isFirstRight) {
                        holder.scoreView.setImageResource(R.drawable.homework_detail_round_right);
                    } else {
                        holder.scoreView.setImageResource(R.drawable.homework_detail_icon_dingdui);
                    }
                } else {
                    holder.scoreView.setImageResource(R.drawable.homework_detail_icon_dingcuo);
                }
            }
            // Nothing in getView sets the score icon visible again, so within this adapter it
            // stays hidden on that view after being hidden here.
            if (TextUtils.equals(examType, "48")) {
                holder.scoreView.setVisibility(View.GONE);
            }

            // 阅读理解题，添加文章
            if ("13".equals(info.questionCategory) && info.indexInParent == 0) {
                // Only the first child of a reading-comprehension parent shows the article. With
                // articleIndex 0 and title T, the heading reads "第 1 篇 《T》".
                holder.r.setVisibility(View.VISIBLE);
                holder.s.setText("第 " + (info.parentQuestion.articleIndex + 1) + " 篇 《" + info.parentQuestion.articleTitle + "》");
                final TextEnv textEnv = holder.t.getTextEnv(holder.r, "" + position, info.parentQuestion.content);
                textEnv.setFontSize(15 * Const.DP_1).setEditable(false).build();

                Paint paint = textEnv.getPaint();
                // The collapsed height is two and a half text lines plus one pixel: a font spacing
                // of 20px gives 20 × 2.5 + 1 = 51px.
                collapsedLayoutParams.height = (int) (paint.getFontSpacing() * 2.5f + 1); // 2.5f是显示2行半
                holder.q.setVisibility(View.VISIBLE); // 分割线

                // 语文阅读
                if (getItem(position).subject == 1) {
                    // For this subject the article is not shown inline; the button instead opens a
                    // separate screen with a blue right arrow.
                    holder.t.setVisibility(View.GONE);
                    holder.u.setText("查看短文");
                    holder.u.setTextColor(Color.parseColor("#5ebaff"));
                    Drawable arrow = ContextCompat.getDrawable(context, R.drawable.arrow_riht_blue);
                    arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
                    holder.u.setCompoundDrawables(null, null, arrow, null);
                } else {
                    // Other subjects show the article inline, at the height stored in the item's
                    // expanded flag, so the state survives recycling.
                    holder.t.setVisibility(View.VISIBLE);
                    if (info.expanded) {
                        // 显示全部
                        holder.t.setLayoutParams(expandedLayoutParams);
                        holder.u.setText("收起全文");
                    } else {
                        holder.t.setLayoutParams(collapsedLayoutParams);
                        holder.u.setText("展开全文");
                    }
                    setArrowDrawable(info, holder.u);
                }

                // The holder is copied into a final local so the click listener can reach the
                // views.
                final ViewHolder finalHolder = holder;
                holder.u.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For subject 1 the tap opens a screen chosen by the parent: an
                        // articleType 3 book opens ReadingBookFragment, a type 43 poem opens
                        // OriginPoetyFragment with the raw content, and anything else opens
                        // ReadEssayFragment with the same heading as the row.
                        if (info.subject == 1) {
                            if (info.parentQuestion.articleType == 3) {
                                String resourceUrl = "";
                                int bookSize = 0;
                                try {
                                    // The book's download URL and size are read from the parent's
                                    // JSON content. If parsing fails, an empty URL and a size of 0
                                    // are still passed on.
                                    JSONObject jsonObject = new JSONObject(info.parentQuestion.content);
                                    resourceUrl = jsonObject.optString("downloadUrl");
                                    bookSize = jsonObject.optInt("bookSize");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("resource_url", resourceUrl);
                                bundle.putInt("book_size", bookSize);
                                ReadingBookFragment fragment = (ReadingBookFragment) BaseUIFragment.newFragment(context, ReadingBookFragment.class);
                                fragment.setArguments(bundle);
                                HomeworkNewDetailAdapter.this.fragment.showFragment(fragment);
                            } else if (info.questionType == 43 || info.parentQuestion.questionType == 43) {
                                OriginPoetyFragment fragment = (OriginPoetyFragment) BaseUIFragment.newFragment(context, OriginPoetyFragment.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("param_question", info.parentQuestion.content);
                                fragment.setArguments(bundle);
                                HomeworkNewDetailAdapter.this.fragment.showFragment(fragment);
                            } else {
                                String title = "第 " + (info.parentQuestion.articleIndex + 1) + " 篇 《" + info.parentQuestion.articleTitle + "》";
                                String content = info.parentQuestion.content;
                                ReadEssayFragment.showReadEssay(HomeworkNewDetailAdapter.this.fragment, title, content);
                            }


                        } else {
                            // The layout is switched from the current state before the flag flips,
                            // and the arrow is redrawn only after the flip, so it matches the new
                            // state.
                            if (info.expanded) {
                                finalHolder.t.setLayoutParams(collapsedLayoutParams);
                                finalHolder.u.setText("展开全文");
                            } else {
                                finalHolder.t.setLayoutParams(expandedLayoutParams);
                                finalHolder.u.setText("收起全文");
                            }
                            // The flag lives on the QuestionInfo, so a recycled view bound to this
                            // item later opens in the same state.
                            info.expanded = !info.expanded;
                            setArrowDrawable(info, finalHolder.u);
                        }
                    }
                });
            } else if ("48".equals(info.questionCategory) && isFirstOfGroup(position)) {
                holder.r.setVisibility(View.VISIBLE);
                holder.s.setVisibility(View.GONE);
                holder.q.setVisibility(View.VISIBLE); // 分割线
                holder.t.setVisibility(View.GONE);

                // Under a type 76 parent, each row also shows its own number and a second mark
                // view, set by the same rules as the main score icon.
                if (info.parentQuestion != null && info.parentQuestion.questionType == 76) {
                    holder.e.setVisibility(View.VISIBLE);
                    holder.b.setVisibility(View.VISIBLE);
                    holder.e.setText(info.indexInParent + 1 + ".");

                    // Type 77 rows make the header counter views visible here, even though this
                    // branch does not set their text.
                    if (info.questionType == 77) {
                        holder.i.setVisibility(View.VISIBLE);
                        holder.j.setVisibility(View.VISIBLE);
                    }
                    if (info.correctionCount <= 0) {

                        if (info.isRight) {
                            holder.b.setImageResource(R.drawable.homework_detail_round_right);
                        } else if (info.score == 0) {
                            holder.b.setImageResource(R.drawable.homework_detail_round_wrong);
                        } else if (info.score == 50) {
                            holder.b.setImageResource(R.drawable.homework_detail_round_half_right);
                        }
                    } else {
                        if (info.isRight) {
                            if (info.isFirstRight) {
                                holder.b.setImageResource(R.drawable.homework_detail_round_right);
                            } else {
                                holder.b.setImageResource(R.drawable.homework_detail_icon_dingdui);
                            }
                        } else {
                            holder.b.setImageResource(R.drawable.homework_detail_icon_dingcuo);
                        }
                    }

                } else {
                    holder.e.setVisibility(View.GONE);
                    holder.b.setVisibility(View.GONE);
                }


                holder.u.setText("查看视频");
                // Adds 15dp of vertical padding around the video button.
                holder.u.setPadding(0, UIUtils.dip2px(15.0f), 0, UIUtils.dip2px(15.0f));
                holder.u.setTextColor(Color.parseColor("#5ebaff"));
                Drawable arrow = ContextCompat.getDrawable(context, R.drawable.arrow_riht_blue);
                arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
                holder.u.setCompoundDrawables(null, null, arrow, null);
                holder.u.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playPoemVideo(info);
                    }
                });

                // The block is hidden when the media says type 0. A type 67 row reads media_type
                // from its own content, other children of a 67 or 76 parent read it from the
                // parent's content, and type 77 reads the "type" key of its own content, as
                // playPoemVideo does.
                try {
                    if (info.questionType == 67) {
                        final JSONObject jsonObject = new JSONObject(info.content);
                        if (jsonObject.has("media_type") && jsonObject.optInt("media_type") == 0) {
                            holder.r.setVisibility(View.GONE);
                            holder.e.setVisibility(View.GONE);
                            holder.b.setVisibility(View.GONE);
                        }
                    } else if (info.questionType != 77 && info.parentQuestion != null && (info.parentQuestion.questionType == 67 || info.parentQuestion.questionType == 76)) {
                        final JSONObject jsonObject = new JSONObject(info.parentQuestion.content);
                        if (jsonObject.has("media_type") && jsonObject.optInt("media_type") == 0) {
                            holder.r.setVisibility(View.GONE);
                            holder.e.setVisibility(View.GONE);
                            holder.b.setVisibility(View.GONE);
                        }
                    } else if (info.questionType == 77 || (info.parentQuestion != null && info.parentQuestion.questionType == 76)) {
                        final JSONObject jsonObject = new JSONObject(info.content);
                        if (jsonObject.has("type") && jsonObject.optInt("type") == 0) {
                            holder.r.setVisibility(View.GONE);
                            holder.e.setVisibility(View.GONE);
                            holder.b.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                holder.r.setVisibility(View.GONE);
            }

            // 观看视频
            if (info.parentQuestion != null && info.parentQuestion.questionType == 66 && info.indexInParent == 0) {
                // Counts every item sharing this row's groupId, with a right answer counted only
                // when it was right the first time.
                int[] tmpScores = getSameTitleCounts(position);
                holder.G.setText(tmpScores[0] + " ");
                holder.F.setText("/ " + tmpScores[1] + " 道正确");

                holder.E.setVisibility(View.VISIBLE);
                try {
                    // The title and VideoUrl come from the parent's JSON content; the button's tag
                    // carries both for watchVideoClickListener.
                    final JSONObject jsonObject = new JSONObject(info.parentQuestion.content);
                    if (jsonObject != null) {
                        String title = jsonObject.optString("title");
                        String video_url = jsonObject.optString("VideoUrl");
                        holder.C.setText(title);
                        String[] tag = new String[]{video_url, title};
                        holder.D.setTag(tag);
                        holder.D.setOnClickListener(watchVideoClickListener);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                holder.E.setVisibility(View.GONE);
            }

            // The pack header appears only on the first row of each run of rows sharing a packId,
            // not on every video question.
            if (info.videoType == 1 && isFirstOfPack(position)) {
                holder.v.setVisibility(View.VISIBLE);
                // The cover is loaded asynchronously, with 6dp rounded corners.
                ImageFetcher.getInstance().loadImage(info.videoCover, new RoundedBitmapDisplayer(holder.w, UIUtils.dip2px(6f)), 0);
                // This count is captured by the cover's click listener and also used for its
                // logged right rate.
                int rightCount = countVideoRight(info.packId);
                holder.y.setText("" + rightCount);
                // The total counts every video item in the list with this packId, so 3 right out
                // of 5 reads "3" and "/5 /题正确".
                holder.z.setText("/" + countVideoTotal(info.packId) + " /题正确");
                holder.x.setText(info.videoName);
                holder.A.setText(DateUtil.formatDuration(info.videoDuration));
                holder.A.setVisibility(View.VISIBLE);
                holder.w.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap map = new HashMap();
                        map.put("packId", info.packId);
                        // The rate is a floating-point division, for example 3 right out of 5
                        // gives "0.6"; a videoQuestionCount of 0 yields "Infinity" or "NaN"
                        // instead of throwing.
                        map.put("rightRate", "" + (double) rightCount / info.videoQuestionCount);
                        if (!practiceMode) {
                            BoxLogUtils.logEvent("600211", map, true);
                        } else {
                            BoxLogUtils.logEvent("600212", map, true);
                        }

                        // Opens the video player through the host fragment, passing the name, URL
                        // and a source tag of 3.
                        BaseUIFragment fragment = BaseUIFragment.newFragment(context, HomeworkVideoPlayFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("video_name", info.videoName);
                        bundle.putString("video_url", info.videoUrl);
                        bundle.putInt("source_tag", 3);
                        fragment.setArguments(bundle);
                        HomeworkNewDetailAdapter.this.fragment.showFragment(fragment);
                    }
                });
            } else {
                holder.v.setVisibility(View.GONE);
            }
        }
        return contentView;
    }

    /**
     * Reads info.parentQuestion, so it only works for rows that have a parent. An articleType 3
     * parent always gets the blue right arrow whatever the expanded state; otherwise the arrow
     * follows expanded.
     */
    private void setArrowDrawable(QuestionInfo info, TextView button) {
        Drawable arrow;
        if (info.parentQuestion.articleType == 3) {
            arrow = ContextCompat.getDrawable(context, R.drawable.arrow_riht_blue);
        } else if (info.expanded) {
            arrow = ContextCompat.getDrawable(context, R.drawable.homework_knowledge_map_arrow);
        } else {
            arrow = ContextCompat.getDrawable(context, R.drawable.down_arrow);
        }
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        button.setCompoundDrawables(null, null, arrow, null);
    }

    private void playPoemVideo(QuestionInfo info) {
        // Types 48, 67 and 77 hold the poem media in their own content, and every other type reads
        // it from the parent's content.
        String vResource = info.questionType == 48
                || info.questionType == 67
                || info.questionType == 77
                ? info.content : info.parentQuestion.content;
        try {
            JSONObject jsonObject = new JSONObject(vResource);
            String video_url = jsonObject.optString("video_url");
            String audio_url = jsonObject.optString("audio_url");
            String title = jsonObject.optString("title");
            int type = jsonObject.optInt("type");
            // mediaType defaults to 1 when the JSON has no media_type key.
            int mediaType = 1;
            if (jsonObject.has("media_type")) {
                mediaType = jsonObject.optInt("media_type");
            }
            if (info.questionType == 77) {
                mediaType = jsonObject.optInt("type"); //注意！诗词填充media_type是在type里面
            }
            String cover_image = jsonObject.optString("cover_image");
            String author_image = jsonObject.optString("author_image");

            OnlinePoemReadInfo.PoemModule poemModule = new OnlinePoemReadInfo.PoemModule();
            poemModule.title = title;
            poemModule.videoUrl = video_url;
            poemModule.type = type;
            poemModule.mediaType = mediaType;
            poemModule.coverImage = cover_image;
            poemModule.authorImage = author_image;
            poemModule.audioUrl = audio_url;
            // For type 77 the module built from JSON is discarded and the one already on the item
            // is sent instead.
            if (info.questionType == 77) {
                poemModule = info.poemModule;
            }

            // The fragment is created from the host's activity, not from the adapter's context.
            PoemVideoFragment fragment = (PoemVideoFragment) BaseUIFragment.newFragment(this.fragment.getActivity(), PoemVideoFragment.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("poem_video_info", poemModule);
            fragment.setArguments(bundle);
            this.fragment.showFragment(fragment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A row starts a group when its questionCategory differs from the row before; for sub-grouped
     * items the subGroupId must match too. Categories "1", "1", "13" make positions 0 and 2 group
     * starts. questionCategory must be non-null, and subGroupId too when hasSubGroup is set.
     */
    protected boolean isFirstOfGroup(int position) {
        if (position == 0) {
            return true;
        }

        QuestionInfo info = getItem(position);
        QuestionInfo preInfo = getItem(position - 1);

        boolean isSame = info.questionCategory.equals(preInfo.questionCategory);
        // 分子组的题还需比较子组
        if (info.hasSubGroup) {
            return ((isSame) && (info.subGroupId.equals(preInfo.subGroupId))) ? false : true;
        }
        return isSame ? false : true;
    }

    /**
     * Scans the whole list for items with the same groupId and returns {first-time right, total};
     * a groupId shared by non-adjacent items is counted together.
     */
    protected int[] getSameTitleCounts(int position) {
        String qc = getItem(position).groupId;
        int count = 0;
        int total = 0;
        for (QuestionInfo tmpInfo : getItems()) {
            if (qc.equals(tmpInfo.groupId)) {
                if (tmpInfo.isFirstRight) {
                    count = count + 1;
                }
                total = total + 1;
            }
        }
        return new int[]{count, total};
    }

    /**
     * Returns {right, total} for the row's questionCategory across the whole list, leaving out
     * video questions. Exam types "-1" to "-4" count current correctness (isRight), all others
     * count first-time correctness; with 4 items, 3 right and 2 right first time, "-3" gives {3,
     * 4} and other types {2, 4}.
     */
    protected int[] getGroupScores(int position) {
        String qc = getItem(position).questionCategory;
        int count = 0;
        int total = 0;
        for (QuestionInfo tmpInfo : getItems()) {
            // 视频作业题不参与同类题目数量统计
            if (tmpInfo.videoType != 1 && qc.equals(tmpInfo.questionCategory)) {
                if ("-3".equals(examType) || "-1".equals(examType) || "-2".equals(examType) || "-4".equals(examType)) {
                    if (tmpInfo.isRight) {
                        count = count + 1;
                    }
                } else {
                    if (tmpInfo.isFirstRight) {
                        count = count + 1;
                    }
                }
                total = total + 1;
            }
        }
        return new int[]{count, total};
    }

    /**
     * Works like getGroupScores, but also requires a matching subGroupId; each item in the
     * category that is not a video question must have a non-null subGroupId.
     */
    protected int[] getSubGroupScores(int position) {
        String qc = getItem(position).questionCategory;
        String sc = getItem(position).subGroupId;
        int count = 0;
        int total = 0;
        for (QuestionInfo tmpInfo : getItems()) {
            if (tmpInfo.videoType != 1 && qc.equals(tmpInfo.questionCategory) && tmpInfo.subGroupId.equals(sc)) {
                if ("-3".equals(examType) || "-1".equals(examType) || "-2".equals(examType) || "-4".equals(examType)) {
                    if (tmpInfo.isRight) {
                        count = count + 1;
                    }
                } else {
                    if (tmpInfo.isFirstRight) {
                        count = count + 1;
                    }
                }
                total = total + 1;
            }
        }
        return new int[]{count, total};
    }

    /**
     * Makes the tip visible, then hides it for exam codes "-1", "-2" and "-3" through an
     * intermediate code. Its colour is set for subjects 0, 1, 2 and 10; any other subject keeps
     * the colour the view already had.
     */
    private void setTypeTip(String examCode, QuestionInfo info, TipView tipView) {
        tipView.setVisibility(View.VISIBLE);
        int code = -1;
        switch (examCode) {
            case "-3":
                code = 2;
                break;
            case "-2":
                code = 1;
                break;
            case "-1":
                code = 0;
                break;
            default:
                code = -1;
                break;
        }
        switch (code) {
            case 0:
            case 1:
            case 2:
                tipView.setVisibility(View.GONE);
                break;
        }
        switch (info.subject) {
            case 0:  // 数学
                tipView.setColor(R.color.color_tag_math);
                break;
            case 1:  // 语文
                tipView.setColor(R.color.color_tag_cn);
                break;
            case 2:  // 英语
                tipView.setColor(R.color.color_tag_eng);
                break;
            case 10:  // 科学
                tipView.setColor(R.color.color_tag_sci);
                break;
        }
    }

    /**
     * Callers pass the row's TipView as titleLayout, so the unknown-category case below hides that
     * tip rather than the whole header. Video questions get their fixed title without the title
     * view's visibility being touched.
     */
    protected void setTitleText(QuestionInfo info, TextView titleView, View titleLayout) {
        if (info.videoType == 1) {
            titleView.setText("视频精练");
        } else {
            titleView.setVisibility(View.VISIBLE);
            switch (info.questionCategory) {
                case "3":
                    titleView.setText("分步解题");
                    break;
                case "5":
                    titleView.setText("趣味练习");
                    break;
                case "1":
                    titleView.setText("基础训练");
                    break;
                case "0":
                case "口算练习":
                    titleView.setText("口算练习");
                    break;
                case "01":
                    if (info.subject == 2) {
                        titleView.setText("课后巩固");
                    } else {
                        titleView.setText("综合训练");
                    }
                    break;
                // Category "3001" is titled from examType: "2001" and "2002" pick their own
                // competition names, and any other examType gives the sudoku title.
                case "3001":
                    String tmpTitle = "数独比赛";
                    if ("2001".equals(examType)) {
                        tmpTitle = "口算比赛";
                    } else if ("2002".equals(examType)) {
                        tmpTitle = "24点比赛";
                    }
                    titleView.setText(tmpTitle);
                    break;
                case "10":
                    titleView.setText("字词练习");
                    break;
                case "11":
                    titleView.setText("拼音");
                    break;
                case "12":
                case "32":
                    titleView.setText("诗词练习");
                    break;
                case "20":
                    titleView.setText("词汇");
                    break;
                case "21":
                    titleView.setText("听说练习");
                    break;
                case "22":
                    titleView.setText("句型");
                    break;
                case "23":
                    titleView.setText("朗读背诵");
                    break;
                case "24":
                    titleView.setText("个性化背诵");
                    break;
                case "30":
                    titleView.setText("复习巩固");
                    break;
                case "31":
                    titleView.setText("语文词汇");
                    break;
                case "33":
                    titleView.setText("专题训练");
                    break;
                case "13":
                    if ("1001".equals(examType)) {
                        titleView.setText("个性阅读");
                    } else if ("1002".equals(examType)) {
                        titleView.setText("班级阅读");
                    } else {
                        titleView.setText("阅读练习");
                    }
                    break;
                case "99":
                    titleView.setText("个性化题目");
                    break;
                case "14":
                    if (info.subject == 2) {
                        titleView.setText("随堂练");
                    } else {
                        titleView.setText("精选练习");
                    }
                    break;
                case "25":
                    titleView.setText("听课文");
                    break;
                case "26":
                    titleView.setText("认读生字");
                    break;
                case "27":
                    titleView.setText("全文朗读");
                    break;
                case "28":
                    titleView.setText("单词跟读");
                    break;
                case "29":
                    titleView.setText("全文跟读");
                    break;
                case "36":
                    titleView.setText("听说");
                    break;
                case "39":
                    titleView.setText("课后习题");
                    break;
                case "40":
                    titleView.setText("选择题");
                    break;
                case "41":
                    titleView.setText("判断题");
                    break;
                case "306":
                    titleView.setText("期中复习");
                    break;
                case "307":
                    titleView.setText("期末复习");
                    break;
                case "305":
                    titleView.setText("单元小测");
                    break;
                case "42":
                    titleView.setText("专项训练");
                    break;
                case "43":
                    titleView.setText("综合练习");
                    break;
                case "34":
                    titleView.setText("猜字谜");
                    break;
                case "47":
                    titleView.setText("趣味配音");
                    break;
                case "1003":
                    titleView.setText("文学园地");
                    break;
                // Types 48 and 67 read the title from their own JSON content, other types from the
                // parent's. A parse failure is logged and leaves the previous title text in place.
                case "48":
                    // 标题取自题目内容
                    if (info.questionType != 48 && info.questionType != 67) {
                        try {
                            String pattern = info.parentQuestion.content;
                            JSONObject jsonObject = new JSONObject(pattern);
                            if (jsonObject != null) {
                                String title = jsonObject.optString("title");
                                titleView.setText(title);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String pattern = info.content;
                            JSONObject jsonObject = new JSONObject(pattern);
                            if (jsonObject != null) {
                                String title = jsonObject.optString("title");
                                titleView.setText(title);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "49":
                    titleView.setText("自由组题");
                    break;
                case "3002":
                    titleView.setText("单元检测");
                    break;
                case "3003":
                case "3004":
                    titleView.setText("期末检测");
                    break;
                case "1062":
                    titleView.setText("看图写话");
                    break;

                // For unknown categories the title comes from examType; "-1", "-2" and "-3" also
                // switch to white text on a coloured background. Those styles are not cleared here
                // for other exam types, so they stay on a view that once had them.
                default:
                    switch (examType) {
                        case "-1":
                            if (abilityTest) {
                                titleView.setText("能力测验");
                            } else {
                                titleView.setText("能力调研");
                            }
                            titleView.setTextColor(context.getResources().getColor(R.color.white));
                            titleView.setBackgroundResource(R.drawable.bg_hw_list_exame_item_rc);
                            break;
                        case "-2":
                            titleView.setText("速算比赛");
                            titleView.setTextColor(context.getResources().getColor(R.color.white));
                            titleView.setBackgroundResource(R.drawable.bg_hw_list_normal_item_match);
                            break;
                        case "-3":
                            titleView.setText("错题扫除");
                            titleView.setTextColor(context.getResources().getColor(R.color.white));
                            titleView.setBackgroundResource(R.drawable.bg_hw_list_normal_item_review);
                            break;
                        case "1006":
                            titleView.setText("假期练习");
                            break;
                        default:
                            titleView.setVisibility(View.GONE);
                            titleLayout.setVisibility(View.GONE); // 针对未知的题目类型，隐藏标题
                            break;
                    }
                    break;
            }

            // Applied after the switch, so it overrides any category title for subject 1 rows that
            // have a section name.
            if ((forceFullTitle || "1006".equals(examType)) && info.subject == 1 && !TextUtils.isEmpty(info.sectionName)) {
                titleView.setText(info.sectionName);
            }

            // For subject 10 with examType "4000" the section name replaces the title even when it
            // is empty.
            if (info.subject == 10 && "4000".equals(examType)) {
                titleView.setText(info.sectionName);
            }

        }
    }

    public void setHomeworkClickListener(HWAdapterClickListener clickListener) {
        homeworkClickListener = clickListener;
    }

    /**
     * Counts only first-time right answers, whatever the examType, unlike getVideoScores.
     */
    private int countVideoRight(String packId) {
        int rightCount = 0;
        for (int i = 0; i < getItems().size(); i++) {
            if (getItem(i).videoType == 1 && TextUtils.equals(packId, getItem(i).packId)
                    && getItem(i).isFirstRight) {
                rightCount++;
            }
        }
        return rightCount;
    }

    /**
     * Counts video items with this packId; TextUtils.equals treats two null packIds as equal.
     */
    private int countVideoTotal(String packId) {
        int total = 0;
        for (int i = 0; i < getItems().size(); i++) {
            if (getItem(i).videoType == 1 && TextUtils.equals(packId, getItem(i).packId)) {
                total++;
            }
        }
        return total;
    }

    /**
     * The right count covers only video items in the row's category, but the total covers every
     * video item in the list. With 4 video items, 2 of them in this category and both right, the
     * result is {2, 4}.
     */
    private int[] getVideoScores(int position) {
        String qc = getItem(position).questionCategory;
        int count = 0;
        int total = 0;
        for (QuestionInfo tmpInfo : getItems()) {
            if (tmpInfo.videoType == 1) {
                if (qc.equals(tmpInfo.questionCategory)) {
                    if ("-3".equals(examType) || "-1".equals(examType) || "-2".equals(examType) || "-4".equals(examType)) {
                        if (tmpInfo.isRight) {
                            count = count + 1;
                        }
                    } else {
                        if (tmpInfo.isFirstRight) {
                            count = count + 1;
                        }
                    }
                }
                total = total + 1;
            }
        }
        return new int[]{count, total};
    }

    /**
     * A row begins a pack when its packId differs from the previous row's. The comparison is
     * null-safe, so consecutive null packIds count as one pack.
     */
    private boolean isFirstOfPack(int position) {
        if (position == 0) {
            return true;
        }

        if (TextUtils.equals(getItem(position).packId, getItem(position - 1).packId)) {
            return false;
        } else {
            return true;
        }
    }

    public void setTipClickListener(OnTipClickListener tipClickListener) {
        this.tipClickListener = tipClickListener;
    }

    /**
     * Implemented by the host to react to the explain icon on types 18, 19 and 20.
     */
    public interface OnTipClickListener {
        void onTipClick();
    }

    /**
     * Most fields are filled once when a row view is created. questionView, scoreView, b, m, n, o
     * and p are looked up again on every bind, and any field stays null when its layout lacks the
     * id.
     */
    protected static final class ViewHolder {
        ImageView scoreView;
        ImageView b;
        IHWQuestionView questionView;
        TextView d;
        TextView e;
        View headerView;
        TextView g;
        TextView h;
        TextView i;
        TextView j;
        TipView k;
        ImageView explainView;
        TextView m;
        QuestionTextView n;
        ProblemSolvingContainerView o;
        TextView p;

        View q;
        View r;
        TextView s;
        QuestionTextView t;
        TextView u;
        //视频
        View v;
        ImageView w;
        TextView x;
        TextView y;
        TextView z;
        TextView A;
        public TextView B;
        /**观看视频**/
        TextView C, D;
        View E;
        TextView F, G;

    }


}
