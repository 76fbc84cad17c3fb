/*
 * Shows a homework result overview as a list in which each row is one group of QuestionInfo
 * entries. getView picks one of four row layouts from subjectCode and the first entry's viewType,
 * caches the row's child views in a ViewHolder kept as the view's tag, then fills a header (type
 * label, coloured tip, right and total counts) and a body of one child view per question. Question
 * numbers continue across rows through countItemsBefore, or across sub questions inside a row
 * through countSubItemsBefore. subjectCode, showIndex, the custom title and the listeners are
 * shared fields read at bind time, and only setSubjectCode refreshes the list by itself. Taps are
 * passed on to the icon, video and OCR listeners the caller sets.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.widget.ScanCheckView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.commons.bean.OcrDetailCheckResult;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.TipView;
import com.cyvorio.rc.widgets.FlowLayout;
import com.cyvorio.rc.widgets.OverViewReadingView;
import com.cyvorio.rc.widgets.OverViewSpellView;
import com.cyvorio.rc.widgets.OverViewView;
import com.cyvorio.rc.widgets.ProblemSolvingOverView;
import com.cyvorio.rc.widgets.VideoPracticeViewContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each adapter item is a whole group, so one list row can hold several questions. The row count is
 * the number of groups, not the number of questions.
 */
public class HomeworkNewOverviewAdapter extends SingleTypeAdapter<List<QuestionInfo>> {
    private Context context;
    /**
     * Read on every bind. It picks the OCR layout for "7", hides the header for an empty value and
     * four other codes, and picks some labels and tip colours.
     */
    private String subjectCode;
    /**
     * Shown as the type label only when hasCustomTitle is set and the entry's subjectType is not
     * 0.
     */
    protected String customTitle;
    private View.OnClickListener iconListener;
    private View.OnClickListener videoClickListener;
    /**
     * Becomes true only through setCustomTitle, even when the title passed in is null.
     */
    private boolean hasCustomTitle;
    private boolean showIndex;

    /**
     * Replaced by a new adapter each time an OCR row is bound, so it always belongs to the last
     * OCR row bound.
     */
    private HomeworkOcrDetailAdapter ocrDetailAdapter;
    private OnOcrItemClickListener ocrItemClickListener;
    /**
     * Overwritten by each OCR row as it binds, so after a scroll it holds the results of whichever
     * row was bound last.
     */
    private ArrayList<OcrDetailCheckResult> ocrResults;

    public HomeworkNewOverviewFragment fragment;

    public HomeworkNewOverviewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Refreshes the list because the code changes layouts, labels and counts. The other setters do
     * not refresh, so call them before items are shown or refresh the list yourself.
     */
    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
        notifyDataSetChanged();
    }

    /**
     * Setting any title, null included, turns on the custom label for every entry whose
     * subjectType is not 0.
     */
    public void setCustomTitle(String customTitle) {
        hasCustomTitle = true;
        this.customTitle = customTitle;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public void setIconListener(View.OnClickListener iconListener) {
        this.iconListener = iconListener;
    }

    public void setVideoClickListener(View.OnClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    @Override
    public void setItems(List<List<QuestionInfo>> list) {
        super.setItems(list);
    }

    @Override
    public int getCount() {
        // A null item list counts as zero rows instead of throwing.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public int getViewTypeCount() {
        // Arrays.sort orders the shared QuestionInfo.TYPES array in place. ListView needs every
        // viewType to be below this count, so the largest type plus 5 is returned: if the largest
        // entry were 115, the count would be 120.
        int[] types = QuestionInfo.TYPES;
        Arrays.sort(types);
        return types[types.length - 1] + 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads only the first entry, so each group must hold at least one entry. Every entry in a
        // group is expected to share that entry's type.
        return getItem(position).get(0).viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is read before the empty check below, so the same precondition holds here too.
        final int itemViewType = getItemViewType(position);
        List<QuestionInfo> data = getItem(position);
        if (data != null && data.size() > 0) {
            ViewHolder holder = null;
            // A new row inflates its layout once and stores the found views in a holder. Recycled
            // rows skip the lookups by reading that holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                // Code "7" always uses the OCR layout, whatever the viewType, and only that layout
                // fills scanCheckView and ocrListView.
                if (TextUtils.equals(subjectCode, "7")) {
                    convertView = View.inflate(context, getOcrLayout(), null);
                    holder.scanCheckView = (ScanCheckView) convertView.findViewById(R.id.id_result_pic);
                    holder.ocrListView = (RecyclerView) convertView.findViewById(com.cyvorio.rc.student.R.id.rv_detail_ocr_list);
                } else {
                    // Each layout family fills a different set of holder fields and leaves the
                    // rest null. The binding code below must only touch the fields of the layout
                    // it chose.
                    switch (itemViewType) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 11:
                        case 12:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 34:
                        case 41:
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 60:
                        case 61:
                        case 63:
                        case 64:
                        case 65:
                        case 67:
                        case 68:
                        case 69:
                        case 70:
                        case 71:
                        case 72:
                        case 73:
                        case 74:
                        case 75:
                        case 77:
                            // Flow layout: both a flow container for question chips and a video
                            // container. Which one shows is decided later from the first entry's
                            // videoType.
                            convertView = View.inflate(context, getExceptProblemSolvingLayout(), null);
                            holder.flowContainer = (FlowLayout) convertView.findViewById(com.cyvorio.rc.student.R.id.container_layout);
                            holder.videoContainer = (VideoPracticeViewContainer) convertView.findViewById(com.cyvorio.rc.student.R.id.id_video_container_layout);
                            break;
                        case 10:
                        case 13:
                        case 36:
                        case 43:
                        case 44:
                        case 56:
                        case 115:
                            // The linear layout stacks whole question views vertically. It serves
                            // problem solving, the reading types and the spell type 115.
                            convertView = View.inflate(context, getProblemSolvingLayout(), null);
                            holder.linearContainer = (LinearLayout) convertView.findViewById(com.cyvorio.rc.student.R.id.container_layout);
                            break;
                        case 66:
                            // Only type 66 has a title and a watch video button, which
                            // bindVideoInfo fills in.
                            convertView = View.inflate(context, getLiteraryLayout(), null);
                            holder.flowContainer = (FlowLayout) convertView.findViewById(com.cyvorio.rc.student.R.id.container_layout);
                            holder.titleView = (TextView) convertView.findViewById(com.cyvorio.enmodule.R.id.tv_title);
                            holder.watchVideoView = (TextView) convertView.findViewById(R.id.tv_watch_video);
                            break;
                        default:
                            // unknown types get no view
                            break;
                    }
                }
                // Types missing from the switch leave convertView null, and an empty view is
                // returned for that row.
                if (convertView == null) {
                    return new View(context);
                }
                // These header views are looked up by shared ids in every layout. findViewById
                // gives null where a layout lacks one, which is why courseSectionView is checked
                // before use.
                holder.tipView = (TipView) convertView.findViewById(R.id.type_view);
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                holder.typeLayout = convertView.findViewById(R.id.type_layout);
                holder.rightCountView = (TextView) convertView.findViewById(R.id.tv_homework_right_question_count);
                holder.totalCountView = (TextView) convertView.findViewById(R.id.tv_homework_total_question_count);
                holder.courseSectionView = (TextView) convertView.findViewById(R.id.tv_courseSectionName);
                convertView.setTag(holder);
            } else {
                // ListView hands back a view of the same viewType, so the stored holder matches
                // the layout.
                holder = (ViewHolder) convertView.getTag();
                // The empty placeholder returned for unknown types is never tagged. When it is
                // recycled it is returned as it is, with nothing bound.
                if (holder == null) {
                    return convertView;
                }
            }

            // An empty subjectCode or one of these four codes hides the whole header, type label
            // and both counts included.
            if (TextUtils.isEmpty(subjectCode) || TextUtils.equals("1281", subjectCode) ||
                    TextUtils.equals("1283", subjectCode) || TextUtils.equals("1284", subjectCode)
                    || TextUtils.equals("1282", subjectCode)) {
                holder.typeLayout.setVisibility(View.GONE);
                holder.rightCountView.setVisibility(View.GONE);
                holder.totalCountView.setVisibility(View.GONE);
            } else {
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.rightCountView.setVisibility(View.VISIBLE);
                holder.totalCountView.setVisibility(View.VISIBLE);
                // Type 66 has no course section, type label or tip binding. Its header shows the
                // video title instead.
                if (itemViewType != 66) {
                    if (holder.courseSectionView != null) {
                        if (!TextUtils.isEmpty(data.get(0).courseSectionName)) {
                            holder.courseSectionView.setVisibility(View.VISIBLE);
                            holder.courseSectionView.setText(data.get(0).courseSectionName);
                        } else {
                            holder.courseSectionView.setVisibility(View.GONE);
                        }
                    }
                    // These two calls run only on this path, where subjectCode is non-empty. That
                    // keeps the switch on subjectCode inside bindTypeLabel clear of a null.
                    bindTypeLabel(data.get(0), holder.typeView);
                    bindTipView(subjectCode + "", data.get(0), holder.tipView);
                } else {
                    bindVideoInfo(data, holder);
                }

                // Grouped types count sub questions rather than entries, because each entry holds
                // a set of sub questions.
                if (itemViewType == 13 || itemViewType == 43 || itemViewType == 56 || itemViewType == 66
                        || itemViewType == 36 || itemViewType == 44 || itemViewType == 115) {
                    // getGroupStats walks the group twice, once for each of the two numbers. With
                    // sub questions right, wrong and right it gives "2 " and "/ 3 道正确".
                    holder.rightCountView.setText(getGroupStats(position)[0] + " ");
                    holder.totalCountView.setText("/ " + getGroupStats(position)[1] + " 道正确");
                } else {
                    // OCR rows take ready-made counts from the first entry instead of counting the
                    // group.
                    if (TextUtils.equals(subjectCode, "7")) {
                        holder.rightCountView.setText(data.get(0).rightCount + " ");
                        holder.totalCountView.setText("/ " + data.get(0).totalCount + " 道正确");
                    } else {
                        // Correct entries over the group's size: a group of 4 entries with 3
                        // correct gives "3 " and "/ 4 道正确".
                        holder.rightCountView.setText(countCorrect(data) + " ");
                        holder.totalCountView.setText("/ " + data.size() + " 道正确");
                    }
                }
            }

            // Containers are cleared first because a recycled row still holds the child views of
            // the row it showed before.
            if (itemViewType == 10 && !TextUtils.equals(subjectCode, "7")) {
                holder.linearContainer.removeAllViews();
                for (int i = 0; i < data.size(); i++) {
                    ProblemSolvingOverView overView = new ProblemSolvingOverView(context);
                    // Numbers run on from earlier rows. With earlier groups of 3 and 2 entries,
                    // row 2 numbers its first question 3 + 2 + 0 + 1 = 6.
                    overView.bind(data.get(i), countItemsBefore(position) + i + 1);
                    overView.setIconListener(iconListener);
                    holder.linearContainer.addView(overView);
                }
            } else if ((itemViewType == 13 || itemViewType == 43 || itemViewType == 56 || itemViewType == 36
                    || itemViewType == 44) && !TextUtils.equals(subjectCode, "7")) {
                holder.linearContainer.removeAllViews();
                for (int i = 0; i < data.size(); i++) {
                    OverViewReadingView overView = new OverViewReadingView(context);
                    // The numbering offset is the sub question count of the first i entries of
                    // this group (see countSubItemsBefore).
                    overView.bind(data.get(i), countSubItemsBefore(data, i), subjectCode, iconListener, showIndex);
                    holder.linearContainer.addView(overView);
                }
            } else {
                // Any row under code "7" lands here, since the two branches above exclude that
                // code.
                if (TextUtils.equals(subjectCode, "7")) {
                    ocrResults = data.get(0).ocrResults;
                    // The click handler holds its own row's list in this final local. The shared
                    // ocrResults field would by then point to whichever row bound last.
                    final ArrayList<OcrDetailCheckResult> rowOcrResults = ocrResults;
                    // Three columns in a vertical grid. The grid adapter is rebuilt on every bind
                    // rather than reused.
                    GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                    holder.ocrListView.setLayoutManager(mLayoutManager);
                    ocrDetailAdapter = new HomeworkOcrDetailAdapter(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tapped cell's index is read from its tag_second tag, which
                            // HomeworkOcrDetailAdapter is expected to set.
                            int position = (int) view.getTag(com.cyvorio.rc.student.R.id.tag_second);
                            if (ocrItemClickListener != null) {
                                ocrItemClickListener.onOcrItemClick(position, rowOcrResults);
                            }
                        }
                    });
                    holder.ocrListView.setAdapter(ocrDetailAdapter);
                    // Items are set after the adapter is attached to the RecyclerView.
                    ocrDetailAdapter.setItems(ocrResults);
                } else if (itemViewType == 66) {
                    // Chips are taken from each entry's sub questions, not from the entries
                    // themselves.
                    holder.flowContainer.removeAllViews();
                    for (int j = 0; j < data.size(); j++) {
                        List<QuestionInfo> subList = data.get(j).subQuestions;
                        for (int i = 0; i < subList.size(); i++) {
                            QuestionInfo questionInfo = subList.get(i);
                            OverViewView overView = new OverViewView(context);
                            // Numbering runs across the whole group. With entries of 2 and 3 sub
                            // questions, the second entry's first chip is 2 + 0 + 1 = 3.
                            overView.bind(questionInfo, countSubItemsBefore(data, j) + i + 1);
                            overView.setIconListener(iconListener);
                            if (showIndex && !TextUtils.isEmpty(questionInfo.indexTag)) {
                                // indexTag must be integer text when it is non-empty, because
                                // Integer.parseInt throws NumberFormatException otherwise.
                                overView.setIndexTag(Integer.parseInt(questionInfo.indexTag));
                            }
                            holder.flowContainer.addView(overView);
                        }
                    }
                } else if (itemViewType == 115) {
                    // Spell rows reuse the linear container of the problem solving layout and are
                    // offset by sub question count, like the reading rows.
                    holder.linearContainer.removeAllViews();
                    for (int i = 0; i < data.size(); i++) {
                        OverViewSpellView overView = new OverViewSpellView(context);
                        overView.bind(data.get(i), countSubItemsBefore(data, i), subjectCode, iconListener, showIndex);
                        holder.linearContainer.addView(overView);
                    }
                } else {
                    // This runs after the header made typeLayout visible, so for "3007" it hides
                    // it again.
                    if (TextUtils.equals(subjectCode, "3007")) {
                        holder.typeLayout.setVisibility(View.GONE);
                    }
                    // The first entry decides for the whole row. Video rows give the full group to
                    // the video container and hide the flow chips.
                    if (data.get(0).videoType == 1) {
                        holder.videoContainer.setVisibility(View.VISIBLE);
                        holder.flowContainer.setVisibility(View.GONE);
                        holder.videoContainer.setQuestions(data, iconListener);
                    } else {
                        holder.videoContainer.setVisibility(View.GONE);
                        holder.flowContainer.setVisibility(View.VISIBLE);
                        holder.flowContainer.removeAllViews();
                        for (int i = 0; i < data.size(); i++) {
                            OverViewView overView = new OverViewView(context);
                            // Same numbering across rows as problem solving: the count of
                            // questions in all earlier groups, plus i + 1.
                            overView.bind(data.get(i), countItemsBefore(position) + i + 1);
                            overView.setIconListener(iconListener);
                            if (showIndex && !TextUtils.isEmpty(data.get(i).indexTag)) {
                                overView.setIndexTag(Integer.parseInt(data.get(i).indexTag));
                            }
                            holder.flowContainer.addView(overView);
                        }
                    }
                }
            }
            return convertView;
        }
        // A group with no entries is not bound, and the convertView passed in, possibly null, is
        // returned as is.
        return convertView;
    }

    /**
     * Reads "title" and "VideoUrl" from the first entry's contentJson. optString gives an empty
     * string for a missing key.
     */
    private void bindVideoInfo(List<QuestionInfo> data, ViewHolder holder) {
        try {
            JSONObject object = new JSONObject(data.get(0).contentJson);
            if (object != null) {
                String videoTitle = object.optString("title");
                String url = object.optString("VideoUrl");
                holder.titleView.setText(videoTitle);
                String[] paramsArray = new String[]{url, videoTitle};
                // The click listener gets only the tapped view, so the url and title travel in its
                // tag as a two-element array, url first.
                holder.watchVideoView.setTag(paramsArray);
                holder.watchVideoView.setOnClickListener(videoClickListener);
            }

        } catch (JSONException e) {
            // On a parse failure the title and tag keep whatever a recycled row showed before.
            e.printStackTrace();
        }
    }

    /**
     * Codes "-3", "-1" and "-2" count isPassed, and every other code counts isRight. Under "-2",
     * entries passed, not passed and passed give 2.
     */
    protected int countCorrect(List<QuestionInfo> data) {
        int count = 0;
        for (QuestionInfo questionInfo : data) {
            if (!TextUtils.equals(subjectCode, "-3") && !TextUtils.equals(subjectCode, "-1")
                    && !TextUtils.equals(subjectCode, "-2")) {
                if (questionInfo.isRight) {
                    count++;
                }
            } else {
                if (questionInfo.isPassed) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns {correct, total} over the sub questions of every entry in the group at position.
     * Entries of (right, wrong) and (right) give {2, 3}.
     */
    private int[] getGroupStats(int position) {
        List<List<QuestionInfo>> data = getItems();
        int[] stats = new int[2];
        int correctCount = 0;
        int totalCount = 0;
        for (QuestionInfo subData : data.get(position)) {
            // Null entries and entries without sub questions add nothing to either count.
            if (subData != null && subData.subQuestions != null) {
                for (QuestionInfo questionInfo : subData.subQuestions) {
                    if (questionInfo.isRight) {
                        correctCount++;
                    }
                    totalCount++;
                }
            }
        }
        stats[0] = correctCount;
        stats[1] = totalCount;
        return stats;
    }

    /**
     * The label is chosen in priority order: video practice, then the custom title, then typeCode
     * "48", then the typeCode table, then the subjectCode table. A sectionTitle can still replace
     * the result at the end.
     */
    protected void bindTypeLabel(QuestionInfo info, TextView mTvIcon) {
        // 视频练习
        if (info.videoType == 1) {
            mTvIcon.setText("视频精练");
        } else if (hasCustomTitle && info.subjectType != 0) {
            mTvIcon.setText(customTitle);
        } else {
            // Type "48" takes its label from the related question's JSON title. Any failure, a
            // missing related question included, is logged and leaves the label unchanged.
            if (TextUtils.equals(info.typeCode, String.valueOf(48))) {
                try {
                    JSONObject object = new JSONObject(info.relatedQuestion.contentJson);
                    if (object != null) {
                        String videoTitle = object.optString("title");
                        mTvIcon.setText(videoTitle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The early return skips the sectionTitle override at the end of the method.
                return;
            }
            // typeCode must not be null, since a switch on a null String throws
            // NullPointerException.
            switch (info.typeCode) {
                case "25":
                    mTvIcon.setText("听课文");
                    break;
                case "24":
                    mTvIcon.setText("个性化背诵");
                    break;
                case "30":
                    mTvIcon.setText("复习巩固");
                    break;
                case "26":
                    mTvIcon.setText("认读生字");
                    break;
                case "23":
                    mTvIcon.setText("朗读背诵");
                    break;
                case "11":
                    mTvIcon.setText("拼音");
                    break;
                case "10":
                    mTvIcon.setText("字词练习");
                    break;
                case "14":
                    if (info.subjectType == 2) {
                        mTvIcon.setText("随堂练");
                    } else {
                        mTvIcon.setText("精选练习");
                    }
                    break;
                case "13":
                    if ("1001".equals(subjectCode)) {
                        mTvIcon.setText("个性阅读");
                    } else if ("1002".equals(subjectCode)) {
                        mTvIcon.setText("班级阅读");
                    } else {
                        mTvIcon.setText("阅读练习");
                    }
                    break;
                case "33":
                    mTvIcon.setText("专题训练");
                    break;
                case "34":
                    mTvIcon.setText("猜字谜");
                    break;
                case "20":
                    mTvIcon.setText("词汇");
                    break;
                case "21":
                    mTvIcon.setText("听说练习");
                    break;
                case "5":
                    mTvIcon.setText("趣味练习");
                    break;
                case "22":
                    mTvIcon.setText("句型");
                    break;
                case "12":
                    mTvIcon.setText("诗词练习");
                    break;
                case "01":
                    if (info.subjectType == 2) {
                        mTvIcon.setText("课后巩固");
                    } else {
                        mTvIcon.setText("综合训练");
                    }
                    break;
                case "3" :
                    mTvIcon.setText("分步解题");
                    break;
                case "27":
                    mTvIcon.setText("全文朗读");
                    break;
                case "28":
                    mTvIcon.setText("单词跟读");
                    break;
                case "99":
                    mTvIcon.setText("个性化题目");
                    break;
                case "29":
                    mTvIcon.setText("全文跟读");
                    break;
                case "0" :
                    mTvIcon.setText("口算练习");
                    break;
                case "1" :
                    mTvIcon.setText("基础训练");
                    break;
                case "31" :
                    mTvIcon.setText("语文词汇");
                    break;
                case "32" :
                    mTvIcon.setText("诗词练习");
                    break;
                case "36" :
                    mTvIcon.setText("听说");
                    break;
                case "39" :
                    mTvIcon.setText("课后习题");
                    break;
                case "40":
                    mTvIcon.setText("选择题");
                    break;
                case "41" :
                    mTvIcon.setText("判断题");
                    break;
                case "42" :
                    mTvIcon.setText("专项训练");
                    break;
                case "43" :
                    mTvIcon.setText("综合练习");
                    break;
                case "1062" :
                    mTvIcon.setText("看图写话");
                    break;
                case "49" :
                    mTvIcon.setText("自由组题");
                    break;
                case "47" :
                    mTvIcon.setText("趣味配音");
                    break;
                case "45" :
                    mTvIcon.setText("成语消消乐");
                    break;
                case "1003" :
                    mTvIcon.setText("文学园地");
                    break;
                case "305" :
                    mTvIcon.setText("单元小测");
                    break;
                case "306" :
                    mTvIcon.setText("期中复习");
                    break;
                case "307" :
                    mTvIcon.setText("期末复习");
                    break;
                case "7" :
                    mTvIcon.setText("纸质口算");
                    break;
                case "3002" :
                    mTvIcon.setText("单元检测");
                    break;
                case "3003" :
                    mTvIcon.setText("期末检测");
                    break;
                case "3004" :
                    mTvIcon.setText("期末检测");
                    break;
                default:
                    // Only reached for typeCodes missing from the table. A subjectCode matched by
                    // neither switch leaves the text a recycled view already had.
                    switch (subjectCode) {
                        case "2003":
                            mTvIcon.setText("数独比赛");
                            break;
                        case "2002":
                            mTvIcon.setText("24点比赛");
                            break;
                        case "-3" :
                            mTvIcon.setText("错题扫除");
                            // These three codes also get white text and their own background,
                            // which the other branches never set back.
                            mTvIcon.setTextColor(context.getResources().getColor(R.color.white));
                            mTvIcon.setBackgroundResource(R.drawable.bg_hw_list_normal_item_review);
                            break;
                        case "-2" :
                            mTvIcon.setText("速算比赛");
                            mTvIcon.setTextColor(context.getResources().getColor(R.color.white));
                            mTvIcon.setBackgroundResource(R.drawable.bg_hw_list_normal_item_match);
                            break;
                        case "-1" :
                            mTvIcon.setText("评测");
                            mTvIcon.setTextColor(context.getResources().getColor(R.color.white));
                            mTvIcon.setBackgroundResource(R.drawable.bg_hw_list_exame_item_rc);
                            break;
                        case "2001":
                            mTvIcon.setText("口算比赛");
                            break;
                    }
                    break;
            }
            // A non-empty sectionTitle on a subjectType 1 entry replaces any label chosen above,
            // when showIndex is on or the code is "1006".
            if ((showIndex || TextUtils.equals("1006", subjectCode)) && info.subjectType == 1 && !TextUtils.isEmpty(info.sectionTitle)) {
                mTvIcon.setText(info.sectionTitle);
            }
        }
    }

    /**
     * The tip starts visible and is hidden for the three codes below. Its colour comes from
     * subjectType, and code "7" overrides that colour last.
     */
    private void bindTipView(String subjectCode, QuestionInfo questionInfo, TipView mTipView) {
        mTipView.setVisibility(View.VISIBLE);
        switch (subjectCode) {
            // 错题扫除
            case "-3":
            // 速算比赛
            case "-2":
            // 评测
            case "-1":
                mTipView.setVisibility(View.GONE);
                break;
        }
        // A subjectType outside 0, 1, 2 and 10 leaves the colour the TipView already had.
        switch (questionInfo.subjectType) {
            case 0:
                mTipView.setColor(R.color.color_tag_math);
                break;
            case 1:
                mTipView.setColor(R.color.color_tag_cn);
                break;
            case 2:
                mTipView.setColor(R.color.color_tag_eng);
                break;
            case 10:
                mTipView.setColor(R.color.color_tag_sci);
                break;
        }

        // Runs after the subjectType switch so that OCR rows always get this colour.
        if (TextUtils.equals(subjectCode, "7")) {
            mTipView.setColor(R.color.color_5eb9ff);
        }

    }

    /**
     * Sums the sizes of all groups before position, stopping at the list's end. For group sizes 3,
     * 2 and 4, position 2 gives 5.
     */
    private int countItemsBefore(int position) {
        int items = 0;
        List<List<QuestionInfo>> data = getItems();
        for (int i = 0; i < data.size() && i < position; i++) {
            items += data.get(i).size();
        }
        return items;
    }

    /**
     * Sums the sub question counts of the given group's entries before index position. With
     * entries holding 3, 2, null and 4 sub questions, countSubItemsBefore(data, 4) is 5.
     */
    private int countSubItemsBefore(List<QuestionInfo> data, int position) {
        int items = 0;
        // counting stops at the first entry without sub questions
        for (int i = 0; i < data.size() && i < position && data.get(i).subQuestions != null; i++) {
            items += data.get(i).subQuestions.size();
        }
        return items;
    }

    /**
     * Protected layout getters let a subclass swap layouts. A replacement must keep the ids that
     * getView looks up.
     */
    protected int getExceptProblemSolvingLayout() {
        return com.cyvorio.rc.student.R.layout.item_homework_overview_except_problem_solving;
    }

    protected int getProblemSolvingLayout() {
        return com.cyvorio.rc.student.R.layout.item_homework_overview_problem_solving;
    }

    protected int getOcrLayout() {
        return com.cyvorio.rc.student.R.layout.item_homework_overview_ocr;
    }

    protected int getLiteraryLayout() {
        return com.cyvorio.rc.student.R.layout.item_homework_overview_literary;
    }

    /**
     * Receives taps on OCR grid cells. A null listener makes those taps do nothing.
     */
    public void setOcrItemClickListener(OnOcrItemClickListener ocrItemClickListener) {
        this.ocrItemClickListener = ocrItemClickListener;
    }

    /**
     * Holds the child views found once per inflated row, so binding skips findViewById. Each
     * layout fills only its own fields.
     */
    private static final class ViewHolder {
        public TextView courseSectionView;
        TipView tipView;
        TextView typeView;
        TextView rightCountView;
        TextView totalCountView;
        FlowLayout flowContainer;
        LinearLayout linearContainer;
        ScanCheckView scanCheckView;
        View typeLayout;
        VideoPracticeViewContainer videoContainer;
        TextView titleView;
        TextView watchVideoView;
        RecyclerView ocrListView;
    }

    /**
     * Receives the position read from the tapped item's tag_second and the ocrResults of the row
     * the item belongs to.
     */
    interface OnOcrItemClickListener {
        void onOcrItemClick(int position, ArrayList<OcrDetailCheckResult> ocrResults);
    }
}
