/*
 * Binds a list of homework entries to Android list rows. Each entry gets one of thirteen row
 * kinds, chosen from its homeworkType and, for tests, its subject. Each recycled row is reused
 * through a holder kept in the row's tag. getView asks getItemViewType for the kind and hands the
 * row to that kind's builder, which fills texts, buttons and colours from the item. A date or
 * group header appears only where isDayStart or isGroupStart sees a change from the previous item.
 * Taps go to the HomeworkListListener set through setListener. Match and test builders also write
 * back into the items they show, so later binds see the changed values.
 */
package com.cyvorio.rc.modules.homework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.utils.EnCourseUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.TimerCountDownTextView;

import java.util.Calendar;
import java.util.HashMap;

public class HomeworkListAdapter extends SingleTypeAdapter<OnlineHomeworkInfo.HomeworkInfo> {
    /**
     * Row kinds returned by getItemViewType and dispatched in getView. They run from 0 to 12 and
     * must stay below getViewTypeCount, because the list keeps a separate pool of recycled rows
     * per kind. A new kind needs the next free number, a case in getView and room in
     * itemViewTypes.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_GATHER = 1;
    private static final int TYPE_MATCH = 2;
    private static final int TYPE_EXAME = 3;
    private static final int TYPE_HOLIDAY = 4;
    private static final int TYPE_NINEMATCH = 5;
    private static final int TYPE_ENMATCH = 6;
    private static final int TYPE_NORMALSIMPLE = 7;
    private static final int TYPE_CHINESE_MATCH = 8;
    private static final int TYPE_ENG_EXAM = 9;
    private static final int TYPE_SUMMER_HOLIDAY = 10;
    private static final int TYPE_PARENT_ARRANGE = 11;
    private static final int TYPE_WEEK_REPORT = 12;

    /**
     * Only its length is read. getViewTypeCount returns it, 14, so every kind from getItemViewType
     * (0 to 12) lies inside the range the Adapter contract requires.
     */
    private int[] itemViewTypes = new int[]{
            TYPE_NORMAL, TYPE_GATHER, TYPE_MATCH, TYPE_EXAME, TYPE_HOLIDAY,
            TYPE_NINEMATCH, TYPE_ENMATCH, TYPE_NORMALSIMPLE, TYPE_CHINESE_MATCH,
            TYPE_ENG_EXAM, TYPE_SUMMER_HOLIDAY, TYPE_PARENT_ARRANGE, TYPE_WEEK_REPORT,
            3001
    };
    /**
     * Receives each forwarded tap with the item and its position. It starts null. Handlers that
     * test it drop the tap until setListener is called.
     */
    private HomeworkListListener listener;
    /**
     * Read only by createNormalView and createParentArrangedView. When true, the '布置' publisher
     * line is hidden even if a name is present.
     */
    private boolean hideClassName = false;
    /**
     * Text form of a matchId, or empty for no highlight. In the three match builders, a row whose
     * matchId equals it and whose matchProgressStatus is 0 is moved to status 1, and the field is
     * emptied. The promotion therefore fires once. Example: highlightId "42" and a match with
     * matchId 42 in status 0 turn that item to status 1.
     */
    private String highlightId = "";
    /**
     * When true, gather and normal rows take their headers from the urgeAddTime text through
     * isGroupStart instead of from the publish day through isDayStart. The other builders ignore
     * it.
     */
    private boolean groupByTitle = false;

    public HomeworkListAdapter(Context context) {
        super(context);
    }


    /**
     * Affects rows bound after the call. Rows already drawn keep their look until the list binds
     * them again.
     */
    public void setHideClassName(boolean hideClassName) {
        this.hideClassName = hideClassName;
    }

    /**
     * Switches header grouping for gather and normal rows, as described at groupByTitle.
     */
    public void setGroupByTitle(boolean useCustomizedTitle) {
        this.groupByTitle = useCustomizedTitle;
    }

    /**
     * Maps homeworkType to a row kind by exact value. Codes 3 and 13 are tests split by subject:
     * subject 2 gets the English test row and any other subject the general one. Several codes
     * share a kind, such as 11 and 1001 to 1004 for Chinese matches, and 9, 1100 and 30001 for
     * week reports. A code not listed, for example 6 or 3001, falls to TYPE_NORMAL, which is why
     * createNormalView checks for 3001 itself. Example: homeworkType 13 with subject 2 returns
     * TYPE_ENG_EXAM, 9.
     */
    @Override
    public int getItemViewType(int position) {
        OnlineHomeworkInfo.HomeworkInfo homeworkData = getItem(position);
        if (homeworkData.homeworkType == 1) {
            return TYPE_GATHER;
        }
        if (homeworkData.homeworkType == 2) {
            return TYPE_MATCH;
        } else if (homeworkData.homeworkType == 0) {
            return TYPE_NORMAL;
        } else if (homeworkData.homeworkType == 3 || homeworkData.homeworkType == 13) {
            int subject = homeworkData.subject;
            if (2 == subject) {
                return TYPE_ENG_EXAM;
            }
            return TYPE_EXAME;//考试
        } else if (homeworkData.homeworkType == 4) {
            return TYPE_HOLIDAY;//寒暑假
        } else if (homeworkData.homeworkType == 5) {
            return TYPE_NINEMATCH;
        } else if (homeworkData.homeworkType == 8) {
            return TYPE_ENMATCH;
        } else if (homeworkData.homeworkType == 7) {
            return TYPE_NORMALSIMPLE;
        } else if (homeworkData.homeworkType == 11 ||
                homeworkData.homeworkType == 1001 ||
                homeworkData.homeworkType == 1002 ||
                homeworkData.homeworkType == 1003 ||
                homeworkData.homeworkType ==1004) {
            return TYPE_CHINESE_MATCH;//语文比赛
        } else if (homeworkData.homeworkType == 10) {//暑假
            return TYPE_SUMMER_HOLIDAY;
        } else if (homeworkData.homeworkType == 2000) { //家长布置的作业
            return TYPE_PARENT_ARRANGE;
        } else if (homeworkData.homeworkType == 9 || homeworkData.homeworkType == 1100 ||homeworkData.homeworkType ==30001) { //周报
            return TYPE_WEEK_REPORT;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Returns 14, one more than the largest kind, so every kind from getItemViewType has its own
     * recycling pool.
     */
    @Override
    public int getViewTypeCount() {
        return itemViewTypes.length;
    }

    /**
     * Each builder receives the convertView the list recycled for the same kind, so casting its
     * tag to that kind's holder matches. A builder given null inflates its layout, looks up the
     * child views once and stores them in the tag. Because rows are reused, a builder has to set
     * every property it varies on each bind, or the previous item's state stays visible.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_GATHER: {
                return createGatherView(position, convertView, parent);
            }

            case TYPE_MATCH: {
                return createMatchView(position, convertView, parent);
            }

            case TYPE_NORMAL: {
                return createNormalView(position, convertView, parent);
            }

            case TYPE_NORMALSIMPLE: {
                return createNormalSimpleView(position, convertView, parent);
            }

            case TYPE_EXAME: {
                return createExamView(position, convertView, parent);
            }

            case TYPE_HOLIDAY: {
                return createHolidayView(position, convertView, parent);
            }

            case TYPE_NINEMATCH: {
                return createNineMatchView(position, convertView, parent);
            }

            case TYPE_CHINESE_MATCH:
                return createChineseMatchView(position, convertView, parent);

            case TYPE_ENMATCH: {
                return createEnMatchView(position, convertView, parent);
            }
            case TYPE_ENG_EXAM:
                return createEngExamView(position, convertView, parent);

            case TYPE_SUMMER_HOLIDAY:
                return createSummerHolidayView(position, convertView, parent);

            case TYPE_PARENT_ARRANGE:
                return createParentArrangedView(position, convertView, parent);

            case TYPE_WEEK_REPORT:
                return createWeekReportView(position, convertView, parent);

            default: {
                return createNormalView(position, convertView, parent);
            }
        }
    }

    /**
     * Arms the one-time promotion described at highlightId. The next bound match row with this
     * matchId and status 0 consumes it.
     */
    public void setHighlightId(String id) {
        this.highlightId = id;
    }

    /**
     * 口算、数独、24点、七巧板比赛
     */
    private View createNineMatchView(final int position, View convertView, ViewGroup parent) {
        // Builds rows for numeric matches (labels 口算, 数独, 24点, 七巧板) from homeworkType 5. The
        // button text and background come from matchProgressStatus, refined by ssMatchType,
        // restTimes, matchType and isReMatch. Taps on the right panel go through handleItemClick,
        // which can refuse them.
        NineMatchViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homework_list_nine_match_item, null);
            holder = new NineMatchViewHolder();
            holder.subjectTag = (TextView) convertView.findViewById(R.id.homework_subject_tag);
            holder.monthPanel = convertView.findViewById(R.id.homework_list_month_panel);
            holder.monthText = (TextView) convertView.findViewById(R.id.homework_list_item_month);
            holder.statusText = (TextView) convertView.findViewById(R.id.match_status_tv);
            holder.sectionNameText = (TextView) convertView.findViewById(R.id.homework_list_item_sectionname);
            holder.dayText = (TextView) convertView.findViewById(R.id.homework_list_item_day);
            holder.newIcon = convertView.findViewById(R.id.iv_homework_list_match_item_new);
            holder.rightPanel = convertView.findViewById(R.id.homework_list_item_right);
            holder.doText = (TextView) convertView.findViewById(R.id.homework_list_item_do);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.tv_homework_list_normal_item_txt_rc);
            //学贝
            holder.coinTip = convertView.findViewById(R.id.id_coin_tip_ll);
            holder.coinCountText = (TextView) convertView.findViewById(R.id.id_coin_count);
            //老师发布人
            holder.teacherNameText = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_teacher_name);
            // The holder travels in the tag so a recycled row skips the findViewById lookups, and
            // the else branch relies on every row of this kind carrying a NineMatchViewHolder.
            convertView.setTag(holder);
        } else {
            holder = (NineMatchViewHolder) convertView.getTag();
        }
        final OnlineHomeworkInfo.HomeworkInfo item = getItem(position);
        // The promotion changes the item inside the adapter's data, so the row keeps status 1 on
        // later binds even after highlightId is emptied. A highlighted match already past status 0
        // does not consume highlightId.
        if (!TextUtils.isEmpty(highlightId) && highlightId.equals(item.matchId + "")) {
            if (item.matchProgressStatus == 0) {
                item.matchProgressStatus = 1; //让它变成状态1
                highlightId = "";
            }
        }

        // An empty or null teacherName clears the text, so a recycled row does not keep the
        // previous row's publisher.
        if (!TextUtils.isEmpty(item.teacherName)) {
            holder.teacherNameText.setText(item.teacherName + "布置");
        } else {
            holder.teacherNameText.setText("");
        }

        // ssCoinCount is shown as given between '+' and '学贝', so '5' gives '+5学贝'. Empty or null
        // hides the whole coin tip.
        if (TextUtils.isEmpty(item.ssCoinCount)) {
            holder.coinTip.setVisibility(View.GONE);
        } else {
            holder.coinTip.setVisibility(View.VISIBLE);
            holder.coinCountText.setText("+" + item.ssCoinCount + "学贝");
        }
        holder.sectionNameText.setText(item.matchName);
        //口算，数独
        if (item.ssMatchType == 0) {
            holder.typeLabel.setText("口算");
        } else if (item.ssMatchType == 2) {
            holder.typeLabel.setText("数独");
        } else if (item.ssMatchType == 1) {
            holder.typeLabel.setText("24点");
        } else if (item.ssMatchType == 12) {
            holder.typeLabel.setText("七巧板");
        }

        // Pinned rows (isTop) never show a day header. isDayStart itself still compares pubTime
        // with the row above, pinned or not.
        if (isDayStart(position) && !item.isTop) {
            holder.monthPanel.setVisibility(View.VISIBLE);
            holder.monthText.setText(DateUtil.formatDate(item.pubTime) + " " + DateUtil.formatDayLabel(item.pubTime));
        } else {
            holder.monthPanel.setVisibility(View.GONE);
        }

        bindSubjectTag(item, holder.subjectTag);

        // The new badge marks matches not yet joined (status 0). A highlighted match was promoted
        // above this line, so its badge is already hidden on this bind.
        holder.newIcon.setVisibility(item.matchProgressStatus == 0 ? View.VISIBLE : View.GONE);

        // A running countdown (countdownStatus 2) wins over match status. Otherwise
        // matchStatusOrDefault 1 or 2 picks the text and colour, and other values leave statusText
        // unchanged.
        if (item.countdownStatus == 2) {
            holder.statusText.setText("计时中");
            holder.statusText.setTextColor(Color.parseColor("#ff4f4f"));
        } else {
            if (item.matchStatusOrDefault == 1) {
                holder.statusText.setText("比赛进行中");
                holder.statusText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
            } else if (item.matchStatusOrDefault == 2) {
                holder.statusText.setText("比赛已结束");
                holder.statusText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
            }
        }
        // The listener captures this bind's item and position. It is set again on every bind, so a
        // recycled row never fires for the item it showed before.
        final NineMatchViewHolder finalHolder1 = holder;
        holder.rightPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleItemClick(item, position, finalHolder1);
            }
        });

        // Progress drives the button. Status 0 joins. Status 1 continues, or shows grey '明天继续'
        // when restTimes is 0. Statuses 2 and 3 give a reward or results depending on ssMatchType,
        // matchType and isReMatch. Statuses 4 and 5 show grey text with no background. Example:
        // status 3, ssMatchType 2, isReMatch 0 and matchType 1 give '查看榜单' on the rank button
        // background.
        if (item.matchProgressStatus == 0) {
            holder.doText.setText("参加比赛");
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
        } else if (item.matchProgressStatus == 1) {
            if (item.restTimes == 0) {
                holder.doText.setText("明天继续");
                holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_gray);
            } else {
                holder.doText.setText("继续比赛");
                holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
            }

        } else if (item.matchProgressStatus == 2) {
            // ssMatchType 0 and 12 (口算, 七巧板) offer the reward at status 2. Other match kinds
            // depend on matchType: 1 shows '结果统计中' without a button and 2 offers results.
            if (item.ssMatchType == 0 || item.ssMatchType == 12) { //口算或七巧板
                holder.doText.setText("领取奖励");
                holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
            } else {
                if (item.matchType == 1) {
                    holder.doText.setText("结果统计中");
                    holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
                    holder.rightPanel.setBackgroundResource(0);
                } else if (item.matchType == 2) {
                    holder.doText.setText("查看结果");
                    holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    holder.rightPanel.setBackgroundResource(com.cyvorio.enmodule.R.drawable.nine_match_check_rank_btn);
                }
            }
        } else if (item.matchProgressStatus == 3) {
            if (item.ssMatchType == 0 || item.ssMatchType == 12) {
                if (item.isReMatch == 1) {
                    holder.doText.setText("查看结果");
                    holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    holder.rightPanel.setBackgroundResource(com.cyvorio.enmodule.R.drawable.nine_match_check_rank_btn);
                } else {
                    holder.doText.setText("领取奖励");
                    holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                }

            } else {
                if (item.isReMatch == 1) {
                    holder.doText.setText("查看结果");
                } else {
                    if (item.matchType == 1) {
                        holder.doText.setText("查看榜单");
                    } else if (item.matchType == 2) {
                        holder.doText.setText("查看结果");
                    }
                }
                holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                holder.rightPanel.setBackgroundResource(com.cyvorio.enmodule.R.drawable.nine_match_check_rank_btn);
            }
        } else if (item.matchProgressStatus == 4) {
            holder.doText.setText("已结束");
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
            holder.rightPanel.setBackgroundResource(0);
        } else if (item.matchProgressStatus == 5) {
            holder.doText.setText("未参赛");
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
            holder.rightPanel.setBackgroundResource(0);
        }

        // The line shows the publish time and end time as one range, with the end formatted by
        // formatEndTime.
        holder.dayText.setText(DateUtil.formatTime(item.pubTime) + "-" + DateUtil.formatEndTime(item.endTime));
        return convertView;
    }

    /**
     * Blocks a tap only when the match is in progress (status 1) with no tries left (restTimes 0).
     * In that case it posts a toast through UiThreadHandler instead of calling the listener. Every
     * other state, finished ones included, reaches the listener when one is set.
     */
    private void handleItemClick(final OnlineHomeworkInfo.HomeworkInfo item, final int position, NineMatchViewHolder finalHolder1) {
        if (item.matchProgressStatus == 1 && item.restTimes == 0) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast(mContext, "今天比赛次数已用完，请明天再继续吧~");
                }
            });
        } else {
            if (listener != null) {
                listener.onItemClick(item, position);
            }

        }
    }





    /**
     * 语文比赛
     */
    private View createChineseMatchView(final int position, View convertView, ViewGroup parent) {
        // Builds rows for homeworkType 11 and 1001 to 1004 with the NineMatchViewHolder, adding
        // the hot icon and a more arrow. ssMatchType 6 and 7 say '挑战' instead of '比赛' and hide
        // statusText. Type 7 shows only the arrow at status 2, and type 13 ends with an override
        // driven by rightRate. Both the right panel and the main panel forward taps.
        NineMatchViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homework_list_chinese_match_item, null);
            holder = new NineMatchViewHolder();
            holder.subjectTag = (TextView) convertView.findViewById(R.id.homework_subject_tag);
            holder.monthPanel = convertView.findViewById(R.id.homework_list_month_panel);
            holder.monthText = (TextView) convertView.findViewById(R.id.homework_list_item_month);
            holder.statusText = (TextView) convertView.findViewById(R.id.match_status_tv);
            holder.sectionNameText = (TextView) convertView.findViewById(R.id.homework_list_item_sectionname);
            holder.dayText = (TextView) convertView.findViewById(R.id.homework_list_item_day);
            holder.newIcon = convertView.findViewById(R.id.iv_homework_list_match_item_new);
            holder.hotIcon = convertView.findViewById(R.id.iv_homework_list_match_item_hot);
            holder.rightPanel = convertView.findViewById(R.id.homework_list_item_right);
            holder.doText = (TextView) convertView.findViewById(R.id.homework_list_item_do);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.homework_list_item_more);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.tv_homework_list_normal_item_txt_rc);
            //学贝
            holder.coinTip = convertView.findViewById(R.id.id_coin_tip_ll);
            holder.coinCountText = (TextView) convertView.findViewById(R.id.id_coin_count);
            convertView.setTag(holder);
        } else {
            holder = (NineMatchViewHolder) convertView.getTag();
        }
        final OnlineHomeworkInfo.HomeworkInfo item = getItem(position);
        // Same one-time highlight promotion as in the numeric match row, changing the item in
        // place.
        if (!TextUtils.isEmpty(highlightId) && highlightId.equals(item.matchId + "")) {
            if (item.matchProgressStatus == 0) {
                item.matchProgressStatus = 1; //让它变成状态1
                highlightId = "";
            }
        }

        //学贝
        if (TextUtils.isEmpty(item.ssCoinCount)) {
            holder.coinTip.setVisibility(View.GONE);
        } else {
            holder.coinTip.setVisibility(View.VISIBLE);
            holder.coinCountText.setText("+" + item.ssCoinCount + "学贝");
        }
        holder.sectionNameText.setText(item.matchName);
        //成语，诗词，知识星球
        if (item.ssMatchType == 3) {
            holder.typeLabel.setText("成语消消乐");
        } else if (item.ssMatchType == 6 || item.ssMatchType == 10 || item.ssMatchType == 13) {
            holder.typeLabel.setText("诗词大会");
        } else if (item.ssMatchType == 7) {
            holder.typeLabel.setText("知识星球");
        }

        if (isDayStart(position) && !item.isTop) {
            holder.monthPanel.setVisibility(View.VISIBLE);
            holder.monthText.setText(DateUtil.formatDate(item.pubTime) + " " + DateUtil.formatDayLabel(item.pubTime));
        } else {
            holder.monthPanel.setVisibility(View.GONE);
        }

        bindSubjectTag(item, holder.subjectTag);

        holder.newIcon.setVisibility(item.matchProgressStatus == 0 ? View.VISIBLE : View.GONE);

        // Unlike the numeric match row, status 0 has its own red '比赛未开始' text here, and there is
        // no countdown check.
        if (item.matchStatusOrDefault == 1) {
            holder.statusText.setText("比赛进行中");
            holder.statusText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
        } else if (item.matchStatusOrDefault == 2) {
            holder.statusText.setText("比赛已结束");
            holder.statusText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
        } else if (item.matchStatusOrDefault == 0) {
            holder.statusText.setText("比赛未开始");
            holder.statusText.setTextColor(Color.rgb(0xff, 0x66, 0x66));
        }

        // Visibility is set in both branches, so a recycled row that hid the status for a type 6
        // or 7 match shows it again for other types.
        if (item.ssMatchType == 6 || item.ssMatchType == 7) {
            holder.statusText.setVisibility(View.GONE);
        } else {
            holder.statusText.setVisibility(View.VISIBLE);
        }

        holder.rightPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item, position);
                if ((item.ssMatchType == 6 &&
                        item.matchProgressStatus == 2) ||
                        (item.ssMatchType == 6 &&
                                item.matchProgressStatus == 3)) {
                    if (item.matchProgressStatus == 3 && item.isReMatch == 1) {
                        return;
                    }
                }
            }
        });

        // Looked up on every bind rather than kept in the holder. The whole row body, not only the
        // right panel, opens the entry.
        convertView.findViewById(R.id.homework_list_mainpanel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item, position);
            }
        });

        // Resets the arrow and button first. Only the ssMatchType 7 reward state and the
        // ssMatchType 13 block below switch them back, so without this reset a recycled row could
        // keep their layout.
        holder.moreIcon.setVisibility(View.GONE);
        holder.doText.setVisibility(View.VISIBLE);

        // Same progress ladder as the numeric row, but without the restTimes check: status 1
        // always offers to continue. At status 3, isReMatch 1 shows results for every ssMatchType.
        // Otherwise type 6 offers the reward and other types follow matchType.
        if (item.matchProgressStatus == 0) {
            if (item.ssMatchType == 6 || item.ssMatchType == 7) {
                holder.doText.setText("开始挑战");
            } else {
                holder.doText.setText("参加比赛");
            }
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
        } else if (item.matchProgressStatus == 1) {
            if (item.ssMatchType == 6 || item.ssMatchType == 7) {
                holder.doText.setText("继续挑战");
            } else {
                holder.doText.setText("继续比赛");
            }
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
        } else if (item.matchProgressStatus == 2) {
            if (item.ssMatchType == 6) { //诗词大会
                holder.doText.setText("领取奖励");
                holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
            } else if (item.ssMatchType == 7) {
                holder.rightPanel.setBackgroundResource(0);
                holder.moreIcon.setVisibility(View.VISIBLE);
                holder.doText.setVisibility(View.GONE);
            } else {
                if (item.matchType == 1) {
                    holder.doText.setText("结果统计中");
                    holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
                    holder.rightPanel.setBackgroundResource(0);
                } else if (item.matchType == 2) {
                    holder.doText.setText("查看结果");
                    holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    holder.rightPanel.setBackgroundResource(com.cyvorio.enmodule.R.drawable.nine_match_check_rank_btn);
                }
            }
        } else if (item.matchProgressStatus == 3) {
            if (item.isReMatch == 1) {
                holder.doText.setText("查看结果");
                holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                holder.rightPanel.setBackgroundResource(com.cyvorio.enmodule.R.drawable.nine_match_check_rank_btn);
            } else {
                if (item.ssMatchType == 6) {
                    holder.doText.setText("领取奖励");
                    holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                } else {
                    if (item.matchType == 1) {
                        holder.doText.setText("查看榜单");
                    } else if (item.matchType == 2) {
                        holder.doText.setText("查看结果");
                    }
                    holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    holder.rightPanel.setBackgroundResource(com.cyvorio.enmodule.R.drawable.nine_match_check_rank_btn);
                }
            }
        } else if (item.matchProgressStatus == 4) {
            holder.doText.setText("已结束");
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
            holder.rightPanel.setBackgroundResource(0);
        } else if (item.matchProgressStatus == 5) {
            holder.doText.setText("未参赛");
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
            holder.rightPanel.setBackgroundResource(0);
        }

        holder.dayText.setText(DateUtil.formatTime(item.pubTime) + "-" + DateUtil.formatEndTime(item.endTime));

        //热门
        if (item.isHot == 1) {
            holder.hotIcon.setVisibility(View.VISIBLE);
            holder.newIcon.setVisibility(View.GONE);
        } else {
            holder.hotIcon.setVisibility(View.GONE);
        }
        // Runs last, so for ssMatchType 13 it overrides the button chosen from
        // matchProgressStatus. A rightRate of exactly -1.0 shows the blue '点击参与' button. Any other
        // value shows the arrow and no button.
        if (item.ssMatchType == 13) {
            holder.moreIcon.setVisibility(View.VISIBLE);
            if (item.rightRate == -1.0f) {
                holder.doText.setVisibility(View.VISIBLE);
                holder.doText.setText("点击参与");
                holder.moreIcon.setVisibility(View.GONE);
                holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);

            } else {
                holder.doText.setVisibility(View.GONE);
                holder.moreIcon.setVisibility(View.VISIBLE);
                holder.rightPanel.setBackgroundResource(0);
            }
        }
        return convertView;
    }

    /**
     * 英语比赛
     */
    private View createEnMatchView(final int position, View convertView, ViewGroup parent) {
        // Builds rows for homeworkType 8 (English matches). Status texts match the other match
        // rows, but statuses 2 and 3 both offer the reward. Status 1 reads '参赛中' unless isReMatch
        // is 0. There is no type label, coin tip or tap gate.
        EnMatchViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homework_list_en_match_item, null);
            holder = new EnMatchViewHolder();
            holder.subjectTag = (TextView) convertView.findViewById(R.id.homework_subject_tag);
            holder.monthPanel = convertView.findViewById(R.id.homework_list_month_panel);
            holder.monthText = (TextView) convertView.findViewById(R.id.homework_list_item_month);
            holder.statusText = (TextView) convertView.findViewById(R.id.match_status_tv);
            holder.sectionNameText = (TextView) convertView.findViewById(R.id.homework_list_item_sectionname);
            holder.dayText = (TextView) convertView.findViewById(R.id.homework_list_item_day);
            holder.newIcon = convertView.findViewById(R.id.iv_homework_list_match_item_new);
            holder.hotIcon = convertView.findViewById(R.id.iv_homework_list_match_item_hot);
            holder.rightPanel = convertView.findViewById(R.id.homework_list_item_right);
            holder.doText = (TextView) convertView.findViewById(R.id.homework_list_item_do);
            convertView.setTag(holder);
        } else {
            holder = (EnMatchViewHolder) convertView.getTag();
        }
        final OnlineHomeworkInfo.HomeworkInfo item = getItem(position);
        if (!TextUtils.isEmpty(highlightId) && highlightId.equals(item.matchId + "")) {
            if (item.matchProgressStatus == 0) {
                item.matchProgressStatus = 1; //让它变成状态1
                highlightId = "";
            }
        }
        holder.sectionNameText.setText(item.matchName);

        if (isDayStart(position) && !item.isTop) {
            holder.monthPanel.setVisibility(View.VISIBLE);
            holder.monthText.setText(DateUtil.formatDate(item.pubTime) + " " + DateUtil.formatDayLabel(item.pubTime));
        } else {
            holder.monthPanel.setVisibility(View.GONE);
        }

        bindSubjectTag(item, holder.subjectTag);

        holder.newIcon.setVisibility(item.matchProgressStatus == 0 ? View.VISIBLE : View.GONE);

        if (item.matchStatusOrDefault == 1) {
            holder.statusText.setText("比赛进行中");
            holder.statusText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
        } else if (item.matchStatusOrDefault == 2) {
            holder.statusText.setText("比赛已结束");
            holder.statusText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
        }

        holder.rightPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item, position);
            }
        });

        if (item.matchProgressStatus == 0) {
            holder.doText.setText("参加比赛");
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
        } else if (item.matchProgressStatus == 1) {
            // isReMatch 0 gives '继续比赛'. Any other value, not only 1, gives '参赛中'.
            holder.doText.setText(item.isReMatch == 0 ? "继续比赛" : "参赛中");
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
        } else if (item.matchProgressStatus == 2) {
            holder.doText.setText("领取奖励");
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
        } else if (item.matchProgressStatus == 3) {
            holder.doText.setText("领取奖励");
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            holder.rightPanel.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
        } else if (item.matchProgressStatus == 4) {
            holder.doText.setText("已结束");
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
            holder.rightPanel.setBackgroundResource(0);
        } else if (item.matchProgressStatus == 5) {
            holder.doText.setText("未参赛");
            holder.doText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
            holder.rightPanel.setBackgroundResource(0);
        }

        // Both ends use formatTime here, while the numeric and Chinese match rows format the end
        // with formatEndTime.
        holder.dayText.setText(DateUtil.formatTime(item.pubTime) + "-" + DateUtil.formatTime(item.endTime));

        //热门
        if (item.isHot == 1) {
            holder.hotIcon.setVisibility(View.VISIBLE);
            holder.newIcon.setVisibility(View.GONE);
        } else {
            holder.hotIcon.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * 寒暑假作业
     */
    private View createHolidayView(final int position, View convertView, ViewGroup parent) {
        // Builds holiday rows (homeworkType 4) showing submitted against total homework, a
        // progress bar, the group name and an optional coin notice. This method registers no click
        // listener.
        HolidayViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homework_list_holiday_item, null);
            holder = new HolidayViewHolder();
            // The tag is set before the holder's fields are filled, which works because the tag
            // holds the same holder object that is filled next.
            convertView.setTag(holder);
            holder.subjectTag = (TextView) convertView.findViewById(R.id.homework_subject_tag);
            holder.monthPanel = convertView.findViewById(R.id.homework_list_month_panel);
            holder.monthText = (TextView) convertView.findViewById(R.id.homework_list_item_month);
            holder.progressText = (TextView) convertView.findViewById(R.id.homework_list_item_do);
            holder.progressBar = (ProgressBar) convertView.findViewById(com.cyvorio.enmodule.R.id.id_homework_count_progress);
            holder.pubNameText = (TextView) convertView.findViewById(R.id.id_pub_name);
            holder.sectionNameText = (TextView) convertView.findViewById(R.id.homework_list_item_sectionname);
            holder.coinsCountText = (TextView) convertView.findViewById(R.id.homework_coins_count);
            holder.coinsPanel = convertView.findViewById(com.cyvorio.enmodule.R.id.id_coins_count);
            holder.newIcon = convertView.findViewById(R.id.iv_homework_list_match_item_new);
        } else {
            holder = (HolidayViewHolder) convertView.getTag();
        }
        final OnlineHomeworkInfo.HomeworkInfo item = getItem(position);
        // Unlike the match rows, this header ignores isTop.
        if (isDayStart(position)) {
            holder.monthPanel.setVisibility(View.VISIBLE);
            holder.monthText.setText(DateUtil.formatDate(item.pubTime) + " " + DateUtil.formatDayLabel(item.pubTime));
        } else {
            holder.monthPanel.setVisibility(View.GONE);
        }

        bindSubjectTag(item, holder.subjectTag);
        holder.progressText.setText(item.submitNum + "/" + item.homeworkNum);

        // The new badge follows showRed here rather than match progress.
        holder.newIcon.setVisibility(item.showRed ? View.VISIBLE : View.GONE);

        //进度条
        float value = ((float) item.submitNum / (float) item.homeworkNum) * 100;
        holder.progressBar.setProgress((int) value);

        holder.pubNameText.setText(item.teacherName + "布置");
        holder.sectionNameText.setText(item.groupName);

        //学贝
        if (item.coinsNotice == null || "".equals(item.coinsNotice)) {
            holder.coinsPanel.setVisibility(View.GONE);
        } else {
            holder.coinsPanel.setVisibility(View.VISIBLE);
            holder.coinsCountText.setText("+" + item.coinsNotice);
        }
        return convertView;
    }

    /**
     * 比赛专用方法
     */
    private View createMatchView(final int position, View convertView, ViewGroup parent) {
        // Builds timed match rows (homeworkType 2). Each row shows a time limit and a countdown
        // status. The right side shows a correct rate, '未参赛' for a finished match without a rate,
        // or the do button. This method registers no click listener.
        MatchViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homework_list_match_item, null);
            holder = new MatchViewHolder();
            convertView.setTag(holder);
            // MatchViewHolder inherits the normal holder's fields. This row fills inherited ones
            // such as monthPanel, dayText and doButton, and binds the subject into matchSubjectTag
            // rather than the inherited subjectTag.
            holder.matchSubjectTag = (TextView) convertView.findViewById(R.id.homework_subject_tag);
            holder.monthPanel = convertView.findViewById(R.id.ll_homework_list_match_item_month_panel);
            holder.monthText = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_month);
            holder.dayText = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_day);
            holder.sectionNameText = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_section);
            holder.doButton = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_do);
            holder.rightPanel = convertView.findViewById(R.id.rl_homework_list_match_item_right);
            holder.rightRateText = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_rightrate);
            holder.unsubmitText = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_unsubmit);
            holder.newIcon = convertView.findViewById(R.id.iv_homework_list_match_item_new);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.homework_list_gather_item_comment);
            //总时间
            holder.totalTimeText = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_total_time);
            //老师发布人
            holder.classNameText = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_pub_name);
            //计时中,计时结束
            holder.countdownStatusText = (TextView) convertView.findViewById(R.id.tv_countdown_status);

        } else {
            holder = (MatchViewHolder) convertView.getTag();
        }
        OnlineHomeworkInfo.HomeworkInfo item = getItem(position);
        if (isDayStart(position)) {
            holder.monthPanel.setVisibility(View.VISIBLE);
            holder.monthText.setText(DateUtil.formatDate(item.pubTime) + " " + DateUtil.formatDayLabel(item.pubTime));
        } else {
            holder.monthPanel.setVisibility(View.GONE);
        }

        // countdownStatus 2 shows red '计时中', 1 shows '计时结束', and anything else hides the text.
        if (item.countdownStatus == 2) {
            holder.countdownStatusText.setVisibility(View.VISIBLE);
            holder.countdownStatusText.setText("计时中");
            holder.countdownStatusText.setTextColor(Color.parseColor("#ff4f4f"));
        } else if (item.countdownStatus == 1) {
            holder.countdownStatusText.setVisibility(View.VISIBLE);
            holder.countdownStatusText.setText("计时结束");
            holder.countdownStatusText.setTextColor(Color.parseColor("#b6c6d4"));
        } else {
            holder.countdownStatusText.setVisibility(View.GONE);
        }

        holder.classNameText.setText(item.teacherName + "布置");
        // A rate other than -1 wins and is truncated for display, so 87.9 shows '87' with '%正确'.
        // With -1, matchStatus 2 shows '未参赛' with an empty number, and any other status shows the
        // do button.
        if (item.rightRate != -1) {
            holder.doButton.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.VISIBLE);
            holder.rightRateText.setText(((int) item.rightRate) + "");
            holder.unsubmitText.setText("%正确");
        } else {
            holder.commentIcon.setVisibility(View.GONE);
            if (item.matchStatus == 2) {
                holder.doButton.setVisibility(View.GONE);
                holder.rightPanel.setVisibility(View.VISIBLE);
                holder.rightRateText.setText("");
                holder.unsubmitText.setText("未参赛");
            } else {
                holder.doButton.setVisibility(View.VISIBLE);
                holder.rightPanel.setVisibility(View.GONE);
            }
        }

        // The voice comment icon shows only when hasVoice is 1 and there is no new badge, so the
        // two icons never appear together. This final assignment decides what the user sees.
        holder.newIcon.setVisibility(item.showRed ? View.VISIBLE : View.GONE);
        if (!item.showRed && item.hasVoice == 1) {
            holder.commentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.commentIcon.setVisibility(View.GONE);
        }

        holder.dayText.setText(DateUtil.formatStartTime(item.pubTime) + "开始");
        holder.sectionNameText.setText(item.matchName);

        // matchTime divided by 60 is shown as minutes.
        holder.totalTimeText.setText("限时：" + item.matchTime / 60 + "分钟");
        bindSubjectTag(item, holder.matchSubjectTag);
        return convertView;
    }

    /**
     * 合并作业专用方法
     */
    private View createGatherView(final int position, View convertView, ViewGroup parent) {
        // Builds merged-homework rows (homeworkType 1). The row summarises outstanding work as
        // coloured overdue and to-do counts, or else a completed count. It shows submitted over
        // total until everything is in, then the correct rate.
        GatherViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homework_list_gather_item, null);
            holder = new GatherViewHolder();
            convertView.setTag(holder);
            holder.subjectTag = (TextView) convertView.findViewById(R.id.homework_subject_tag);
            holder.monthPanel = convertView.findViewById(R.id.homework_list_gather_month_panel);
            holder.monthText = (TextView) convertView.findViewById(R.id.homework_list_gather_item_month);
            holder.nameText = (TextView) convertView.findViewById(R.id.homework_list_gather_item_name);
            holder.classNameText = (TextView) convertView.findViewById(R.id.homework_list_gather_item_classname);
            holder.countText = (TextView) convertView.findViewById(R.id.homework_list_gather_item_txt1);
            holder.totalText = (TextView) convertView.findViewById(R.id.homework_list_gather_item_txt2);
            holder.newIcon = convertView.findViewById(R.id.homework_list_gather_item_new);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.homework_list_gather_item_comment);
            holder.completionText = (TextView) convertView.findViewById(R.id.homework_list_gather_item_completion);
            holder.urgeStatusText = (TextView) convertView.findViewById(R.id.match_status_tv);
        } else {
            holder = (GatherViewHolder) convertView.getTag();
        }
        final OnlineHomeworkInfo.HomeworkInfo item = getItem(position);
        // With groupByTitle, urgeAddTime itself becomes the header text, shown where isGroupStart
        // sees a new non-empty value.
        if (groupByTitle) {
            if (isGroupStart(position)) {
                holder.monthPanel.setVisibility(View.VISIBLE);
                holder.monthText.setText(item.urgeAddTime);
            } else {
                holder.monthPanel.setVisibility(View.GONE);
            }
        } else {
            if (isDayStart(position)) {
                holder.monthPanel.setVisibility(View.VISIBLE);
                holder.monthText.setText(DateUtil.formatDate(item.pubTime) + " " + DateUtil.formatDayLabel(item.pubTime));
            } else {
                holder.monthPanel.setVisibility(View.GONE);
            }
        }

        // The urge badge is toggled in both branches so a recycled row drops it for items with
        // isUrge other than 1.
        if (item.isUrge == 1) {
            holder.urgeStatusText.setVisibility(View.VISIBLE);
        } else {
            holder.urgeStatusText.setVisibility(View.GONE);
        }
        String tip = null;
        if (item.overTimeCount > 0) {
            tip = item.overTimeCount + "份待补交";
        }
        if (item.toDoCount > 0) {
            if (TextUtils.isEmpty(tip)) {
                tip = item.toDoCount + "份待解答";
            } else {
                tip += "  " + item.toDoCount + "份待解答";
            }
        }
        if (TextUtils.isEmpty(tip)) {
            String tmp = item.homeworkNum + "份已完成";
            holder.completionText.setText(tmp);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(tip);
            // Colours the count before each 份. For '3份待补交  2份待解答' the first 份 is at index 1, so
            // the span 0 to 2 covers '3份'. The next 份 is at index 8, so the span 7 to 9 covers
            // '2份'.
            int c = tip.indexOf("份");
            if (c >= 0) {
                builder.setSpan(new ForegroundColorSpan(BaseApp.getAppContext().getResources().getColor(cn.cyvorio.scanthing.R.color.color_fc6143)), 0, c + 1, 33);
                c = tip.indexOf("份", c + 1);
                if (c > 0) {
                    builder.setSpan(new ForegroundColorSpan(BaseApp.getAppContext().getResources().getColor(cn.cyvorio.scanthing.R.color.color_fc6143)), c - 1, c + 1, 33);
                }
                holder.completionText.setText(builder);
            }
        }
        // The name shown is groupName when it is non-empty, falling back to sectionName.
        holder.classNameText.setText(item.teacherName + "布置");
        if (TextUtils.isEmpty(item.groupName)) {
            holder.nameText.setText(item.sectionName);
        } else {
            holder.nameText.setText(item.groupName);
        }

        // Until every homework is submitted, the two texts show progress such as '2' and '/5' in
        // one colour. Once submitNum equals homeworkNum, they switch to the truncated correct rate
        // with '%正确' in another colour.
        if (item.submitNum != item.homeworkNum) {
            holder.countText.setText(item.submitNum + "");
            holder.totalText.setText("/" + item.homeworkNum);
            holder.countText.setTextColor(Color.parseColor("#4fa5f2"));
            holder.totalText.setTextColor(Color.parseColor("#4fa5f2"));
        } else {
            holder.countText.setText(((int) item.rightRate) + "");
            holder.totalText.setText("%正确");
            holder.countText.setTextColor(Color.parseColor("#4f6171"));
            holder.totalText.setTextColor(Color.parseColor("#4f6171"));
        }

        holder.newIcon.setVisibility(item.showRed ? View.VISIBLE : View.GONE);
        if (!item.showRed && item.hasVoice == 1) {
            holder.commentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.commentIcon.setVisibility(View.GONE);
        }

        bindSubjectTag(item, holder.subjectTag);
        return convertView;
    }

    /**
     * 通用方法
     */
    private View createNormalView(final int position, View convertView, ViewGroup parent) {
        // Builds the default row for homeworkType 0, 3001 and unlisted codes, and serves as the
        // base of parent-arranged rows. questionType drives most choices: the button wording,
        // scored units, the dictation and period-end overrides, and the type label. Later steps
        // overwrite earlier ones, so the order of the blocks decides the result.
        NormalViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homework_list_normal_item, null);
            holder = new NormalViewHolder();
            holder.subjectTag = (TextView) convertView.findViewById(R.id.homework_subject_tag);
            holder.dayText = (TextView) convertView.findViewById(R.id.homework_list_item_day);
            holder.sectionNameText = (TextView) convertView.findViewById(R.id.homework_list_item_sectionname);
            holder.doButton = (TextView) convertView.findViewById(R.id.homework_list_item_do);
            holder.doArrow = (TextView) convertView.findViewById(R.id.homework_list_item_do_right_arrow);
            holder.rightPanel = convertView.findViewById(R.id.homework_list_item_rightpanel);
            holder.rightRateText = (TextView) convertView.findViewById(R.id.homework_list_item_rightrate);
            holder.rightRateUnitText = (TextView) convertView.findViewById(R.id.homework_list_item_rightrate_unit);
            holder.monthPanel = convertView.findViewById(R.id.homework_list_month_panel);
            holder.monthText = (TextView) convertView.findViewById(R.id.homework_list_item_month);
            holder.classNameText = (TextView) convertView.findViewById(R.id.homework_list_item_classname);
            holder.newIcon = convertView.findViewById(R.id.homework_list_item_new);
            holder.mainPanel = convertView.findViewById(R.id.homework_list_mainpanel);
            holder.contentPanel = convertView.findViewById(R.id.homework_list_item_contentpanel);
            holder.sectionPanel = convertView.findViewById(R.id.ll_hw_list_item_section_panel);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.homework_list_item_comment);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.tv_homework_list_normal_item_txt_rc);
            holder.urgeStatusText = (TextView) convertView.findViewById(R.id.match_status_tv);
            convertView.setTag(holder);
        } else {
            holder = (NormalViewHolder) convertView.getTag();
        }
        final OnlineHomeworkInfo.HomeworkInfo item = getItem(position);
        // endTime -1 shows '不限时间'. Otherwise the deadline is formatted against the current time in
        // seconds, and overTimeFlag 1 appends '(已截止)'.
        String time = null;
        if (item.endTime == -1) {
            time = "不限时间";
        } else {
            time = DateUtil.formatDeadline(item.endTime, System.currentTimeMillis() / 1000) + "截止";
            if (item.overTimeFlag == 1) {
                time += "(已截止)";
            }
        }
        if (item.isUrge == 1) {
            holder.urgeStatusText.setVisibility(View.VISIBLE);
        } else {
            holder.urgeStatusText.setVisibility(View.GONE);
        }

        holder.dayText.setText(time);
        // homeworkType 3001 reaches this row through the default kind and takes its title from
        // matchName instead of sectionName.
        if (item.homeworkType == 3001) {
            holder.sectionNameText.setText(item.matchName);
        } else {
            holder.sectionNameText.setText(item.sectionName);
        }

        // The arrow is hidden up front. Only the 1004 branch can show it again on this bind.
        holder.doArrow.setVisibility(View.GONE);
        // A rate is shown only when one exists (not -1) and the questionType is not 1004, 1007 or
        // 1009. Those three always take the button branch, even with a rate. In that branch,
        // overTimeFlag 1 gives the red '补交' button before any type-based wording.
        if (item.rightRate != -1 &&
                (!"1004".equals(item.questionType) &&
                !"1007".equals(item.questionType) &&
                !"1009".equals(item.questionType))
                ) {
            holder.doButton.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.VISIBLE);
        } else {
            holder.commentIcon.setVisibility(View.GONE);
            holder.doButton.setVisibility(View.VISIBLE);
            holder.rightPanel.setVisibility(View.GONE);
            if (item.overTimeFlag == 1) {
                holder.doButton.setText("补交");
                holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_red);
            } else {
                if ("13".equals(item.questionType)) {
                    holder.doButton.setText("解答");
                } else {
                    holder.doButton.setText("阅读");
                }

                // This chain sets the wording that stays: 13 reads '阅读', 48, 3005 and 3006 read
                // '听写', and everything else reads '解答'.
                if ("13".equals(item.questionType)) {
                    holder.doButton.setText("阅读");
                } else if ("48".equals(item.questionType)){
                    holder.doButton.setText("听写");
                } else if("3005".equals(item.questionType)||"3006".equals(item.questionType)) {
                    holder.doButton.setText("听写");
                } else {
                    holder.doButton.setText("解答");
                }

                // questionType 1004 turns the row into a challenge, and the title becomes
                // matchName. Progress 0 and 1 show start and continue buttons, and any other
                // progress hides the button in favour of the arrow.
                if ("1004".equals(item.questionType)) {
                    holder.doButton.setVisibility(View.VISIBLE);
                    holder.doArrow.setVisibility(View.GONE);
                    holder.sectionNameText.setText(item.matchName);
                    if (item.matchProgressStatus == 0) {
                        holder.doButton.setText("开始挑战");
                        holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                    } else if (item.matchProgressStatus == 1) {
                        holder.doButton.setText("继续挑战");
                        holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                    } else {
                        holder.doButton.setVisibility(View.GONE);
                        holder.doArrow.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                }
            }

        }
        // The button and the arrow forward taps the same way. Both are registered again on each
        // bind, so the captured item and position stay current on a recycled row.
        holder.doButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });

        holder.doArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });

        // The publisher line shows only when not hidden and a name exists. When it is gone, the
        // section panel gets 5dp of bottom padding instead, converted to pixels by UIUtils.dip2px.
        if (!hideClassName && !TextUtils.isEmpty(item.teacherName)) {
            holder.classNameText.setText(item.teacherName + "布置");
            holder.classNameText.setVisibility(View.VISIBLE);
            holder.sectionPanel.setPadding(0, 0, 0, 0);
        } else {
            holder.classNameText.setVisibility(View.GONE);
            holder.sectionPanel.setPadding(0, 0, 0, UIUtils.dip2px(5.0F));
        }

        // questionType 38 and 47 are scored, not rated. rightRate 92.5 with type 47 shows '平均分92'
        // with unit '分', while other types show '92' with '%正确'. Both texts are set even when the
        // right panel is hidden.
        holder.rightRateUnitText.setText(isSpecialType(item.questionType) ? "分" : "%正确");
        holder.rightRateText.setText((isSpecialType(item.questionType) ? "平均分" : "") + ((int) item.rightRate));

        // Same header rule as the gather row: urgeAddTime groups when groupByTitle is on, publish
        // day otherwise.
        if (groupByTitle) {
            if (isGroupStart(position)) {
                holder.monthPanel.setVisibility(View.VISIBLE);
                holder.monthText.setText(item.urgeAddTime);
            } else {
                holder.monthPanel.setVisibility(View.GONE);
            }
        } else {
            if (isDayStart(position)) {
                holder.monthPanel.setVisibility(View.VISIBLE);
                holder.monthText.setText(DateUtil.formatDate(item.pubTime) + " " + DateUtil.formatDayLabel(item.pubTime));
            } else {
                holder.monthPanel.setVisibility(View.GONE);
            }
        }
        // Runs after the button branch, so it has the last word for dictation (48). Status 2 shows
        // the right panel with '已提交' and no number. Status 1 only renames the button to '拍照提交',
        // keeping the visibility and background chosen above.
        if (TextUtils.equals("48", item.questionType)) {
            if (item.status == 2) {
                holder.rightPanel.setVisibility(View.VISIBLE);
                holder.doButton.setVisibility(View.GONE);
                holder.rightRateUnitText.setVisibility(View.VISIBLE);
                holder.rightRateUnitText.setText("已提交");
                holder.rightRateText.setText("");
            } else if (item.status == 1) {
                holder.doButton.setText("拍照提交");
            }
        }

        // When EnCourseUtils.isPeriodEndExam reports true for the questionType, the rate texts
        // become '已完成' with no number. Only text changes here; which panel is visible stays as
        // decided above.
        if (EnCourseUtils.isPeriodEndExam(item.questionType)) {
            holder.rightRateUnitText.setText("已完成");
            holder.rightRateText.setText("");
        }

        holder.newIcon.setVisibility(item.showRed ? View.VISIBLE : View.GONE);
        if (!item.showRed && item.hasVoice == 1) {
            holder.commentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.commentIcon.setVisibility(View.GONE);
        }
        // bindTypeLabel may set its own background and colour, but the lines after it override
        // both. Text is forced to white, which replaces the colour it sets for type 3. The subject
        // switch replaces the background for subjects 0, 1, 2 and 10.
        bindTypeLabel(holder.typeLabel, item.questionType, item.subject);
        holder.typeLabel.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        switch (item.subject) {
            case 0:
                holder.typeLabel.setBackgroundResource(R.drawable.bg_hw_list_normal_item_math);
                break;
            case 1:
                holder.typeLabel.setBackgroundResource(R.drawable.bg_hw_list_normal_item_cn);
                break;
            case 2:
                holder.typeLabel.setBackgroundResource(R.drawable.bg_hw_list_normal_item_eng);
                break;
            case 10:
                holder.typeLabel.setBackgroundResource(R.drawable.bg_hw_list_normal_item_sci);
                break;
        }
        bindSubjectTag(item, holder.subjectTag);
        return convertView;
    }

    /**
     * 纸质口算专用方法
     */
    private View createNormalSimpleView(final int position, View convertView, ViewGroup parent) {
        // Builds paper mental-math rows (homeworkType 7) on the normal layout, with a fixed '纸质口算'
        // label and the urge flag always hidden. The arrow and rate unit are never looked up.
        // Without a rate, the row offers '补交' when overdue and '拍照提交' otherwise.
        NormalViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homework_list_normal_item, null);
            holder = new NormalViewHolder();
            holder.subjectTag = (TextView) convertView.findViewById(R.id.homework_subject_tag);
            holder.dayText = (TextView) convertView.findViewById(R.id.homework_list_item_day);
            holder.sectionNameText = (TextView) convertView.findViewById(R.id.homework_list_item_sectionname);
            holder.doButton = (TextView) convertView.findViewById(R.id.homework_list_item_do);
            holder.rightPanel = convertView.findViewById(R.id.homework_list_item_rightpanel);
            holder.rightRateText = (TextView) convertView.findViewById(R.id.homework_list_item_rightrate);
            holder.monthPanel = convertView.findViewById(R.id.homework_list_month_panel);
            holder.monthText = (TextView) convertView.findViewById(R.id.homework_list_item_month);
            holder.classNameText = (TextView) convertView.findViewById(R.id.homework_list_item_classname);
            holder.newIcon = convertView.findViewById(R.id.homework_list_item_new);
            holder.mainPanel = convertView.findViewById(R.id.homework_list_mainpanel);
            holder.contentPanel = convertView.findViewById(R.id.homework_list_item_contentpanel);
            holder.sectionPanel = convertView.findViewById(R.id.ll_hw_list_item_section_panel);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.homework_list_item_comment);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.tv_homework_list_normal_item_txt_rc);
            holder.urgeStatusText = (TextView) convertView.findViewById(R.id.match_status_tv);
            convertView.setTag(holder);
        } else {
            holder = (NormalViewHolder) convertView.getTag();
        }
        final OnlineHomeworkInfo.HomeworkInfo item = getItem(position);

        holder.sectionNameText.setText(item.sectionName);
        if (item.rightRate != -1) {
            holder.doButton.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.VISIBLE);
            holder.rightRateText.setText(((int) item.rightRate) + "");
        } else {
            holder.commentIcon.setVisibility(View.GONE);
            holder.doButton.setVisibility(View.VISIBLE);
            holder.rightPanel.setVisibility(View.GONE);
            if (item.overTimeFlag == 1) {
                holder.doButton.setText("补交");
                holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_red);
            } else {
                holder.doButton.setText("拍照提交");
                holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
            }
        }
        holder.urgeStatusText.setVisibility(View.GONE);
        //老师发布人
        holder.classNameText.setText(item.teacherName + "布置");
        // No deadline shows '不限时间'. An overdue row shows the deadline with '截止(已截止)'. Otherwise
        // the publish-to-end range is shown.
        String time = "";
        if (item.endTime == -1) {
            time = "不限时间";
        } else {
            if (item.overTimeFlag == 1) {
                time = DateUtil.formatDeadline(item.endTime, System.currentTimeMillis() / 1000) + "截止(已截止)";
            } else {
                time = DateUtil.formatTime(item.pubTime) + "-" + DateUtil.formatEndTime(item.endTime);
            }
        }
        holder.dayText.setText(time);
        if (isDayStart(position)) {
            holder.monthPanel.setVisibility(View.VISIBLE);
            holder.monthText.setText(DateUtil.formatDate(item.pubTime) + " " + DateUtil.formatDayLabel(item.pubTime));
        } else {
            holder.monthPanel.setVisibility(View.GONE);
        }

        holder.newIcon.setVisibility(item.showRed ? View.VISIBLE : View.GONE);
        if (!item.showRed && item.hasVoice == 1) {
            holder.commentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.commentIcon.setVisibility(View.GONE);
        }
        holder.typeLabel.setText("纸质口算");
        holder.typeLabel.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        switch (item.subject) {
            case 0:
                holder.typeLabel.setBackgroundResource(R.drawable.bg_hw_list_normal_item_math);
                break;
            case 1:
                holder.typeLabel.setBackgroundResource(R.drawable.bg_hw_list_normal_item_cn);
                break;
            case 2:
                holder.typeLabel.setBackgroundResource(R.drawable.bg_hw_list_normal_item_eng);
                break;
            case 10:
                holder.typeLabel.setBackgroundResource(R.drawable.bg_hw_list_normal_item_sci);
                break;
        }
        bindSubjectTag(item, holder.subjectTag);
        // Only the do button forwards taps in this row.
        holder.doButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
        return convertView;
    }

    /**
     * 考试专用方法
     */
    private View createExamView(final int position, View convertView, ViewGroup parent) {
        // Builds test rows for homeworkType 3 or 13 with any subject but 2. It shows who set the
        // test, its start, title and time limit. The button or status text comes from examStatus,
        // and status 2 runs a countdown kept on the item. The activity window text fills timeText
        // in every other status.
        ExamViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homework_list_exame_item, null);
            holder = new ExamViewHolder();
            convertView.setTag(holder);
            holder.subjectTag = (TextView) convertView.findViewById(R.id.homework_subject_tag);
            holder.subjectNameText = (TextView) convertView.findViewById(R.id.homework_subject_name);
            holder.monthPanel = convertView.findViewById(R.id.ll_homework_list_exame_item_month_panel);
            holder.monthText = (TextView) convertView.findViewById(R.id.tv_homework_list_exame_item_month);
            holder.dayText = (TextView) convertView.findViewById(R.id.tv_homework_list_exame_item_day);
            holder.sectionText = (TextView) convertView.findViewById(R.id.tv_homework_list_exame_item_section);
            holder.doButton = (TextView) convertView.findViewById(R.id.tv_homework_list_exame_item_do);
            holder.statusText = (TimerCountDownTextView) convertView.findViewById(R.id.exame_status_txt);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_homework_list_exame_item_new);
            //总时间
            holder.totalTimeText = (TextView) convertView.findViewById(R.id.tv_homework_list_exame_item_total_time);
            //老师发布
            holder.pubNameText = (TextView) convertView.findViewById(R.id.tv_homework_list_exame_item_pub_name);
            //活动进行时间
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            //计时中、计时结束
            holder.countdownStatusText = (TextView) convertView.findViewById(R.id.tv_countdown_status);
        } else {
            holder = (ExamViewHolder) convertView.getTag();
        }
        final OnlineHomeworkInfo.HomeworkInfo item = getItem(position);
        if (isDayStart(position) && !item.isTop) {
            holder.monthPanel.setVisibility(View.VISIBLE);
            holder.monthText.setText(DateUtil.formatDate(item.pubTime) + " " + DateUtil.formatDayLabel(item.pubTime));
        } else {
            holder.monthPanel.setVisibility(View.GONE);
        }
        // paperType 1 is credited to parentDisplayName and labelled '能力测验', on a background chosen
        // by subject. Other papers credit teacherName and read '能力调研'.
        if (item.paperType == 1) {
            holder.pubNameText.setText(item.parentDisplayName + "布置");
            holder.subjectNameText.setText("能力测验");
            if (item.subject == 2) {
                holder.subjectNameText.setBackgroundResource(R.drawable.eng_homework_subject_tag_bg);
            } else {
                holder.subjectNameText.setBackgroundResource(R.drawable.common_homework_subject_tag_bg);
            }
        } else {
            holder.pubNameText.setText(item.teacherName + "布置");
            holder.subjectNameText.setText("能力调研");
        }
        // The start line uses examTime. The limit divides examDuration by 60 for minutes.
        holder.dayText.setText(DateUtil.formatStartTime(item.examTime) + "开始");
        holder.sectionText.setText(item.examTitle);

        holder.totalTimeText.setText("限时：" + item.examDuration / 60 + "分钟");
        holder.newIcon.setVisibility(item.showRed ? View.VISIBLE : View.GONE);
        holder.doButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });

        if (item.countdownStatus == 2) {
            holder.countdownStatusText.setVisibility(View.VISIBLE);
            holder.countdownStatusText.setText("计时中");
            holder.countdownStatusText.setTextColor(Color.parseColor("#ff4f4f"));
        } else if (item.countdownStatus == 1) {
            holder.countdownStatusText.setVisibility(View.VISIBLE);
            holder.countdownStatusText.setText("计时结束");
            holder.countdownStatusText.setTextColor(Color.parseColor("#b6c6d4"));
        } else {
            holder.countdownStatusText.setVisibility(View.GONE);
        }

        String timeStr = null;
        // Builds the activity window text. When start and end fall on the same calendar day, it
        // shows a time range, prefixed '今天' when that day is also the day of currentTime.
        // Otherwise it shows the full start and end. isSameDay gets the values multiplied by 1000,
        // while the format helpers receive them unscaled.
        if (DateUtil.isSameDay(item.examEndTime * 1000l, item.examTime * 1000l)) {
            if (DateUtil.isSameDay(item.examEndTime * 1000l, item.currentTime * 1000l)) {
                timeStr = "活动时段：今天" + DateUtil.formatHourMinute(Long.valueOf(item.examTime)) + "-" + DateUtil.formatHourMinute(Long.valueOf(item.examEndTime));
            } else {
                timeStr = "活动时段：" + DateUtil.formatDateTime(Long.valueOf(item.examTime)) + "-" + DateUtil.formatHourMinute(Long.valueOf(item.examEndTime));
            }
        } else {
            timeStr = "活动时段：" + DateUtil.formatDateTime(Long.valueOf(item.examTime)) + "-" + DateUtil.formatDateTime(Long.valueOf(item.examEndTime));
        }
        // Starts true, and only the status 2 case clears it. Every other status, listed or not,
        // therefore ends with timeStr in timeText. Status 2 writes its own countdown or timeStr
        // instead.
        boolean isStatusError = true;
        bindSubjectTag(item, holder.subjectTag);
        // examStatus 0 shows '未开始'. Statuses 1, 2, 4 and 5 show the answer button, red '补答' when
        // overdue. Status 3 shows '已提交', and 6 shows examRate, or '已提交' when that is empty. For
        // questionType 1055, status 4 replaces the button with '已截止', and 5 and 6 show scoreL
        // followed by 'L'.
        switch (item.examStatus) {
            case 0:
                holder.doButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("未开始");
                break;
            case 1:
                holder.doButton.setVisibility(View.VISIBLE);
                if (item.overTimeFlag == 1) {
                    holder.doButton.setText("补答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_red);
                } else {
                    holder.doButton.setText("解答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                }

                holder.statusText.setVisibility(View.GONE);
                break;
            case 2:
                holder.doButton.setVisibility(View.VISIBLE);
                if (item.overTimeFlag == 1) {
                    holder.doButton.setText("补答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_red);
                } else {
                    holder.doButton.setText("解答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                }
                holder.statusText.setVisibility(View.GONE);
                int totalTime = 0;
                // A zero currentTime is replaced by the current time in seconds and written back
                // to the item. Later binds then measure from the same moment instead of a new now
                // each time.
                if (item.currentTime == 0) {
                    item.currentTime = System.currentTimeMillis() / 1000;
                }
                // totalTime is the seconds left, measured from currentTime. Inside the window,
                // when the time to examEndTime is no more than examDuration, it is that gap: end
                // 10600 and deadline 10000 give 600. Otherwise it is the duration less the time
                // already used since startTime: duration 1800, start 10000 and deadline 10300 give
                // 1500.
                if (item.currentTime < item.examEndTime) {
                    if (item.examEndTime - item.currentTime <= item.examDuration) {
                        totalTime = (int) (item.examEndTime - item.currentTime);
                    } else {
                        totalTime = (int) (item.examDuration - (item.currentTime - item.startTime));
                    }
                } else {
                    totalTime = (int) (item.examDuration - (item.currentTime - item.startTime));
                }
                // The countdown is seeded only when it is at or below 0 and the item is not marked
                // submitted. It then drops by one on every bind. Example: totalTime 600 seeds 600
                // and 599 is shown. At 0 the item is marked submitted, so it is never seeded again
                // and timeText falls back to timeStr. A negative totalTime marks the item
                // submitted on the first bind.
                if (item.countdownLeft <= 0 && !item.isSubmitted) {
                    item.countdownLeft = totalTime;
                }
                item.countdownLeft--;
                if (item.countdownLeft > 0) {
                    if(item.paperType==1){
                        holder.timeText.setText("测验中：" + DateUtil.formatCountdown(item.countdownLeft));
                    }else {
                        holder.timeText.setText("评测中：" + DateUtil.formatCountdown(item.countdownLeft));
                    }
                } else {
                    item.isSubmitted = true;
                    holder.timeText.setText(timeStr);
                }
                isStatusError = false;
                break;
            case 3:
                holder.doButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("已提交");
                break;
            case 4:
                holder.doButton.setVisibility(View.VISIBLE);
                if (item.overTimeFlag == 1) {
                    holder.doButton.setText("补答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_red);
                } else {
                    holder.doButton.setText("解答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                }

                holder.statusText.setVisibility(View.GONE);
                if ("1055".equals(item.questionType)) {
                    holder.statusText.setText("已截止");
                    holder.doButton.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                }

                break;
            case 5:
                holder.doButton.setVisibility(View.VISIBLE);
                if (item.overTimeFlag == 1) {
                    holder.doButton.setText("补答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_red);
                } else {
                    holder.doButton.setText("解答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                }

                holder.statusText.setVisibility(View.GONE);
                if ("1055".equals(item.questionType)) {
                    holder.statusText.setText(item.scoreL + "L");
                    holder.doButton.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                }

                break;
            case 6:
                holder.doButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                if ("1055".equals(item.questionType)) {
                    holder.statusText.setText(item.scoreL + "L");
                    break;
                }
                holder.statusText.setText(TextUtils.isEmpty(item.examRate) ? "已提交" : item.examRate);
                break;
            default:
                isStatusError = true;
                break;
        }
        if (isStatusError) {
            holder.timeText.setText(timeStr);
        }

        return convertView;
    }

    /**
     * Same structure as createExamView on the English layout, used for homeworkType 3 and 13 with
     * subject 2. The countdown and window text follow the same steps. There is no questionType
     * 1055 handling, so statuses 4 to 6 always show the plain button or the examRate text.
     */
    private View createEngExamView(final int position, View convertView, ViewGroup parent) {
        ExamViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homework_list_eng_exame_item, null);
            holder = new ExamViewHolder();
            convertView.setTag(holder);
            holder.subjectTag = (TextView) convertView.findViewById(R.id.homework_subject_tag);
            holder.subjectNameText = (TextView) convertView.findViewById(R.id.homework_subject_name);
            holder.monthPanel = convertView.findViewById(R.id.ll_homework_list_exame_item_month_panel);
            holder.monthText = (TextView) convertView.findViewById(R.id.tv_homework_list_exame_item_month);
            holder.dayText = (TextView) convertView.findViewById(R.id.tv_homework_list_exame_item_day);
            holder.sectionText = (TextView) convertView.findViewById(R.id.tv_homework_list_exame_item_section);
            holder.doButton = (TextView) convertView.findViewById(R.id.tv_homework_list_exame_item_do);
            holder.statusText = (TimerCountDownTextView) convertView.findViewById(R.id.exame_status_txt);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_homework_list_exame_item_new);
            //总时间
            holder.totalTimeText = (TextView) convertView.findViewById(R.id.tv_homework_list_exame_item_total_time);
            //老师发布
            holder.pubNameText = (TextView) convertView.findViewById(R.id.tv_homework_list_exame_item_pub_name);
            //活动进行时间
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            //计时中、计时结束
            holder.countdownStatusText = (TextView) convertView.findViewById(R.id.tv_countdown_status);
        } else {
            holder = (ExamViewHolder) convertView.getTag();
        }
        final OnlineHomeworkInfo.HomeworkInfo item = getItem(position);
        if (isDayStart(position) && !item.isTop) {
            holder.monthPanel.setVisibility(View.VISIBLE);
            holder.monthText.setText(DateUtil.formatDate(item.pubTime) + " " + DateUtil.formatDayLabel(item.pubTime));
        } else {
            holder.monthPanel.setVisibility(View.GONE);
        }
        //考试计时
        if (item.countdownStatus == 2) {
            holder.countdownStatusText.setVisibility(View.VISIBLE);
            holder.countdownStatusText.setText("计时中");
            holder.countdownStatusText.setTextColor(Color.parseColor("#ff4f4f"));
        } else if (item.countdownStatus == 1) {
            holder.countdownStatusText.setVisibility(View.VISIBLE);
            holder.countdownStatusText.setText("计时结束");
            holder.countdownStatusText.setTextColor(Color.parseColor("#b6c6d4"));
        } else {
            holder.countdownStatusText.setVisibility(View.GONE);
        }
        if (item.paperType == 1) {
            holder.pubNameText.setText(item.parentDisplayName + "布置");
            holder.subjectNameText.setText("能力测验");
            if (item.subject == 2) {
                holder.subjectNameText.setBackgroundResource(R.drawable.eng_homework_subject_tag_bg);
            } else {
                holder.subjectNameText.setBackgroundResource(R.drawable.common_homework_subject_tag_bg);
            }
        } else {
            holder.pubNameText.setText(item.teacherName + "布置");
            holder.subjectNameText.setText("能力调研");
        }

        holder.dayText.setText(DateUtil.formatStartTime(item.examTime) + "开始");
        holder.sectionText.setText(item.examTitle);

        holder.totalTimeText.setText("限时：" + item.examDuration / 60 + "分钟");
        holder.newIcon.setVisibility(item.showRed ? View.VISIBLE : View.GONE);
        holder.doButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
        String timeStr = null;
        // Same window text rule as the general test row: a same-day range, '今天' when that day
        // matches currentTime, otherwise full start and end.
        if (DateUtil.isSameDay(item.examEndTime * 1000l, item.examTime * 1000l)) {
            if (DateUtil.isSameDay(item.examEndTime * 1000l, item.currentTime * 1000l)) {
                timeStr = "活动时段：今天" + DateUtil.formatHourMinute(Long.valueOf(item.examTime)) + "-" + DateUtil.formatHourMinute(Long.valueOf(item.examEndTime));
            } else {
                timeStr = "活动时段：" + DateUtil.formatDateTime(Long.valueOf(item.examTime)) + "-" + DateUtil.formatHourMinute(Long.valueOf(item.examEndTime));
            }
        } else {
            timeStr = "活动时段：" + DateUtil.formatDateTime(Long.valueOf(item.examTime)) + "-" + DateUtil.formatDateTime(Long.valueOf(item.examEndTime));
        }
        boolean isStatusError = true;
        bindSubjectTag(item, holder.subjectTag);
        switch (item.examStatus) {

            case 0:
                holder.doButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("未开始");
                break;
            case 1:
                holder.doButton.setVisibility(View.VISIBLE);
                if (item.overTimeFlag == 1) {
                    holder.doButton.setText("补答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_red);
                } else {
                    holder.doButton.setText("解答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                }

                holder.statusText.setVisibility(View.GONE);
                break;
            case 2:
                holder.doButton.setVisibility(View.VISIBLE);
                if (item.overTimeFlag == 1) {
                    holder.doButton.setText("补答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_red);
                } else {
                    holder.doButton.setText("解答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                }
                holder.statusText.setVisibility(View.GONE);
                int totalTime = 0;
                // Same currentTime seeding and remaining-seconds rule as the general test row. The
                // two rows count down alike only while both copies agree.
                if (item.currentTime == 0) {
                    item.currentTime = System.currentTimeMillis() / 1000;
                }
                if (item.currentTime < item.examEndTime) {
                    if (item.examEndTime - item.currentTime <= item.examDuration) {
                        totalTime = (int) (item.examEndTime - item.currentTime);
                    } else {
                        totalTime = (int) (item.examDuration - (item.currentTime - item.startTime));
                    }
                } else {
                    totalTime = (int) (item.examDuration - (item.currentTime - item.startTime));
                }
                // Seeded and decremented as in the general test row. At 0 or below, the item is
                // marked submitted and the window text takes over.
                if (item.countdownLeft <= 0 && !item.isSubmitted) {
                    item.countdownLeft = totalTime;
                }
                item.countdownLeft--;
                if (item.countdownLeft > 0) {
                    if(item.paperType==1){
                        holder.timeText.setText("测验中：" + DateUtil.formatCountdown(item.countdownLeft));
                    }else {
                        holder.timeText.setText("评测中：" + DateUtil.formatCountdown(item.countdownLeft));
                    }

                } else {
                    item.isSubmitted = true;
                    holder.timeText.setText(timeStr);
                }
                isStatusError = false;
                break;
            case 3:
                holder.doButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("已提交");
                break;
            case 4:
                holder.doButton.setVisibility(View.VISIBLE);
                if (item.overTimeFlag == 1) {
                    holder.doButton.setText("补答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_red);
                } else {
                    holder.doButton.setText("解答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                }

                holder.statusText.setVisibility(View.GONE);
                break;
            case 5:
                holder.doButton.setVisibility(View.VISIBLE);
                if (item.overTimeFlag == 1) {
                    holder.doButton.setText("补答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_red);
                } else {
                    holder.doButton.setText("解答");
                    holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                }

                holder.statusText.setVisibility(View.GONE);
                break;
            case 6:
                holder.doButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(TextUtils.isEmpty(item.examRate) ? "已提交" : item.examRate);
                break;
            default:
                isStatusError = true;
                break;
        }
        if (isStatusError) {
            holder.timeText.setText(timeStr);
        }
        return convertView;
    }

    /**
     * 暑假专用方法
     */
    private View createSummerHolidayView(final int position, View convertView, ViewGroup parent) {
        // Builds summer rows (homeworkType 10) with a start-to-end date line, title, publisher and
        // status button. Button taps are logged with the item's status before reaching the
        // listener.
        SummerHolidayViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homework_list_summer_holiday_item, null);
            holder = new SummerHolidayViewHolder();
            holder.dayText = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_day);
            holder.sectionText = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_section);
            holder.pubNameText = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_pub_name);
            holder.doButton = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_do);
            holder.monthPanel = convertView.findViewById(R.id.ll_homework_list_match_item_month_panel);
            holder.monthText = (TextView) convertView.findViewById(R.id.tv_homework_list_match_item_month);
            convertView.setTag(holder);
        } else {
            holder = (SummerHolidayViewHolder) convertView.getTag();
        }

        final OnlineHomeworkInfo.HomeworkInfo item = getItem(position);
        // Both ends of the range use formatDate on startTime and endTime, not on pubTime.
        String startTimeStr = DateUtil.formatDate(item.startTime);
        String endTimeStr = DateUtil.formatDate(item.endTime);
        holder.dayText.setText("时间：" + startTimeStr + "-" + endTimeStr);

        holder.sectionText.setText(item.sectionName);

        if (!TextUtils.isEmpty(item.teacherName)) {
            holder.pubNameText.setText(item.teacherName + "布置");
        }

        // Status 0 and 1 give blue study buttons, 2 the certificate button, and 3 and 4 grey text
        // without a background. Other values leave the button as last bound.
        switch (item.status) {
            case 0:  //0    开始学习
                holder.doButton.setText("开始学习");
                holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                holder.doButton.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                break;
            case 1: //1继续学习 ,2查看证书 ,3未参加,4未开始
                holder.doButton.setText("继续学习");
                holder.doButton.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                holder.doButton.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                break;
            case 2:
                holder.doButton.setText("查看证书");
                holder.doButton.setBackgroundResource(com.cyvorio.enmodule.R.drawable.nine_match_check_rank_btn);
                holder.doButton.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                break;
            case 3:
                holder.doButton.setText("未参加");
                holder.doButton.setBackgroundResource(0);
                holder.doButton.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
                break;
            case 4:
                holder.doButton.setText("未开始");
                holder.doButton.setBackgroundResource(0);
                holder.doButton.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
                break;
        }

        holder.doButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged only when a listener is set, with the item's status under
                // the 'status' key, and before the listener runs.
                if (listener != null) {
                    HashMap<String, String> par = new HashMap<String, String>();
                    par.put("status", String.valueOf(item.status));
                    BoxLogUtils.logEvent("hjxs01", par, false);
                    listener.onItemClick(item, position);
                }
            }
        });

        // Pinned rows skip the header, as in the match and test rows.
        if (isDayStart(position) && !item.isTop) {
            holder.monthPanel.setVisibility(View.VISIBLE);
            holder.monthText.setText(DateUtil.formatDate(item.pubTime) + " " + DateUtil.formatDayLabel(item.pubTime));
        } else {
            holder.monthPanel.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds parent-assigned rows (homeworkType 2000) by binding a normal row first, then
     * overriding the type label text and background, the publisher line, the subject tag and the
     * deadline. The overrides run after createNormalView, so they win over what it set for the
     * same views.
     */
    public View createParentArrangedView(int position, View convertView, ViewGroup parent) {
        final OnlineHomeworkInfo.HomeworkInfo item = getItem(position);
        View normalView = createNormalView(position, convertView, parent);
        if (normalView == null) {
            return null;
        }

        TextView tvFlag = (TextView) normalView.findViewById(R.id.tv_homework_list_normal_item_txt_rc);
        if (tvFlag != null) {
            switch (item.subject) {
                case 0:
                    tvFlag.setBackgroundResource(R.drawable.bg_hw_list_normal_item_math);
                    break;
                case 1:
                    tvFlag.setBackgroundResource(R.drawable.bg_hw_list_normal_item_cn);
                    break;
                case 2:
                    tvFlag.setBackgroundResource(R.drawable.bg_hw_list_normal_item_eng);
                    break;
                case 10:
                    tvFlag.setBackgroundResource(R.drawable.bg_hw_list_normal_item_sci);
                    break;
            }
            // The label comes from a string resource and replaces what bindTypeLabel wrote inside
            // createNormalView.
            tvFlag.setText(R.string.homework_list_parent_arranged);
        }

        TextView tvClassName = (TextView) normalView.findViewById(R.id.homework_list_item_classname);
        // Uses parentName instead of teacherName, and hideClassName still hides it. The padding is
        // applied to the class name view itself.
        if (!hideClassName && !TextUtils.isEmpty(item.parentName)) {
            tvClassName.setText(item.parentName + "布置");
            tvClassName.setVisibility(View.VISIBLE);
            tvClassName.setPadding(0, 0, 0, 0);
        } else {
            tvClassName.setVisibility(View.GONE);
            tvClassName.setPadding(0, 0, 0, UIUtils.dip2px(5.0F));
        }

        TextView typeLabel = (TextView) normalView.findViewById(R.id.homework_subject_tag);
        if (typeLabel != null) {
            bindSubjectTag(item, typeLabel);
        }

        TextView dayView = (TextView) normalView.findViewById(R.id.homework_list_item_day);
        if (dayView != null) {
            // INVISIBLE rather than GONE hides the deadline text but keeps its space in the
            // layout.
            dayView.setVisibility(View.INVISIBLE);
        }
        return normalView;
    }

    /**
     * Builds week report cards (homeworkType 9, 1100 and 30001) with a subject background, the
     * section name as title and a start-to-end date line. Tapping the card calls the listener and
     * then logs a subject-specific event.
     */
    public View createWeekReportView(final int position, View convertView, ViewGroup parent) {
        WeekReportHolder holder = null;
        final OnlineHomeworkInfo.HomeworkInfo item = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homework_list_week_report_item, null);
            holder = new WeekReportHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.week_report_item_contain);
            holder.titleText = (TextView) convertView.findViewById(R.id.week_report_title);
            holder.dateText = (TextView) convertView.findViewById(R.id.week_report_date);
            convertView.setTag(holder);
        } else {
            holder = (WeekReportHolder) convertView.getTag();
        }

        // Subjects other than 0, 1 and 2 keep the background of the inflated or recycled card.
        switch (item.subject) {
            case 0:
                holder.container.setBackgroundResource(R.drawable.math_week_report_bg);
                break;
            case 1:
                holder.container.setBackgroundResource(R.drawable.chinese_week_report_bg);
                break;
            case 2:
                holder.container.setBackgroundResource(R.drawable.english_week_report_bg);
                break;
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                    // Logging follows the listener call and, like it, happens only when a listener
                    // is set. Subjects other than 0 to 2 log nothing.
                    switch (item.subject) {
                        case 0:
                            BoxLogUtils.logEvent("hzxx338");
                            break;
                        case 1:
                            BoxLogUtils.logEvent("hzxx344");
                            break;
                        case 2:
                            BoxLogUtils.logEvent("hzxx350");
                            break;
                    }
                }
            }
        });
        holder.titleText.setText(item.sectionName);
        String startTimeStr = DateUtil.formatDate(item.startTime);
        String endTimeStr = DateUtil.formatDate(item.endTime);
        // The two formatDate results are joined with a spaced ' - '.
        holder.dateText.setText(startTimeStr+" - "+endTimeStr);
        return convertView;
    }

    /**
     * Writes a one-character subject tag with its colour and background for subjects 0, 1, 2 and
     * 10. Any other subject changes nothing on the tag view.
     */
    public void bindSubjectTag(OnlineHomeworkInfo.HomeworkInfo homeworkData, TextView tagView) {
        switch (homeworkData.subject) {
            case 0:
                tagView.setText("数");
                tagView.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_tag_math));
                tagView.setBackgroundResource(R.drawable.bg_subject_math);
                break;
            case 1:
                tagView.setText("语");
                tagView.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_tag_cn));
                tagView.setBackgroundResource(R.drawable.bg_subject_cn);
                break;
            case 2:
                tagView.setText("英");
                tagView.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_tag_eng));
                tagView.setBackgroundResource(R.drawable.bg_subject_eng);
                break;
            case 10:
                tagView.setText("科");
                tagView.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_tag_sci));
                tagView.setBackgroundResource(R.drawable.bg_subject_sci);
                break;
        }
    }

    /**
     * Returns true for the first row and wherever pubTime falls on a different calendar day from
     * the row above. pubTime is in seconds, scaled to milliseconds, and split into year, month and
     * day in the default time zone. Example: 23:50 followed by 00:10 the next day differ in day
     * and start a new header.
     */
    private boolean isDayStart(int position) {
        if (position == 0) {
            return true;
        }
        OnlineHomeworkInfo.HomeworkInfo current = getItem(position);
        OnlineHomeworkInfo.HomeworkInfo lastone = getItem(position - 1);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(current.pubTime * 1000l);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(lastone.pubTime * 1000l);
        if (calendar2.get(Calendar.YEAR) != calendar1.get(Calendar.YEAR)
                || calendar1.get(Calendar.MONTH) != calendar2.get(Calendar.MONTH)
                || calendar1.get(Calendar.DAY_OF_MONTH) != calendar2.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        return false;
    }

    /**
     * The first row always starts a group. A later row starts one only when its urgeAddTime and
     * the previous row's are both non-empty and differ, so an empty value on either side shows no
     * header. Example: '', then 'A' gives no header at 'A'; 'A', then 'B' gives one.
     */
    private boolean isGroupStart(int position) {
        if (position == 0) {
            return true;
        }
        OnlineHomeworkInfo.HomeworkInfo current = getItem(position);
        OnlineHomeworkInfo.HomeworkInfo lastone = getItem(position - 1);
        return !TextUtils.isEmpty(current.urgeAddTime) && !TextUtils.isEmpty(lastone.urgeAddTime)
                && !current.urgeAddTime.equals(lastone.urgeAddTime);
    }

    /**
     * Maps questionType codes to the label text, and the first match wins. Codes 13, 3, 99, 14,
     * 3001 and unknown codes also set a background, and 3 also a text colour. Codes 01, 30, 14 and
     * unknown codes vary their wording by subject. Example: subject 1 with '10' first gets '字词练习',
     * which applyPracticeLabel then turns into '日常练习'.
     */
    private void bindTypeLabel(TextView txtRc, String questionType, int subject) {
        if ("2002".equals(questionType)) {
            txtRc.setText("24点比赛");
        } else if ("2001".equals(questionType)) {
            txtRc.setText("口算比赛");
        } else if ("2003".equals(questionType)) {
            txtRc.setText("数独比赛");
        } else if ("0".equals(questionType)) {
            txtRc.setText("口算练习");
        } else if ("1".equals(questionType)) {
            txtRc.setText("基础训练");
        } else if ("01".equals(questionType)) {
            if (subject == 2) {
                txtRc.setText("课后巩固");
            } else {
                txtRc.setText("综合训练");
            }
        } else if ("30".equals(questionType)) {
            if (subject == 0) {
                txtRc.setText("单元复习");
            } else {
                txtRc.setText("复习巩固");
            }
        } else if ("127".equals(questionType)) {
            txtRc.setText("期末复习");
        } else if ("126".equals(questionType)) {
            txtRc.setText("期中复习");
        } else if ("10".equals(questionType)) {
            txtRc.setText("字词练习");
        } else if ("11".equals(questionType)) {
            txtRc.setText("拼音");
        } else if ("13".equals(questionType)) {
            txtRc.setText("日常练习");
            txtRc.setBackgroundResource(R.drawable.bg_hw_list_normal_item_read_ex);
        } else if ("20".equals(questionType)) {
            txtRc.setText("词汇");
        } else if ("21".equals(questionType)) {
            txtRc.setText("听说练习");
        } else if ("22".equals(questionType)) {
            txtRc.setText("句型");
        } else if ("23".equals(questionType)) {
            txtRc.setText("朗读背诵");
        } else if ("31".equals(questionType)) {
            txtRc.setText("专题训练");
        } else if ("33".equals(questionType)) {
            txtRc.setText("专题训练");
        } else if ("32".equals(questionType)) {
            txtRc.setText("诗词练习");
        } else if ("3".equals(questionType)) {
            txtRc.setText("分步解题");
            txtRc.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_FF6B78));
            txtRc.setBackgroundResource(R.drawable.bg_hw_list_normal_item_problem_solving);
        } else if ("99".equals(questionType)) {
            txtRc.setText("个性化题目");
            txtRc.setBackgroundResource(R.drawable.bg_hw_list_normal_item_problem_solving);
        } else if("14".equals(questionType)){
            if (subject == 2) {
                txtRc.setText("随堂练");
            } else {
                txtRc.setText("精选练习");
            }
            txtRc.setBackgroundResource(R.drawable.bg_hw_list_normal_item_multi);
        } else if ("35".equals(questionType)) {
            txtRc.setText("课前预习");
        }else if ("36".equals(questionType)) {
            txtRc.setText("听说");
        }else if ("39".equals(questionType)) {
            txtRc.setText("课后习题");
        }else if (TextUtils.equals("40", questionType)) {
            txtRc.setText("选择题");
        }else if (TextUtils.equals("41", questionType)) {
            txtRc.setText("判断题");
        }else if ("35".equals(questionType)) {
            txtRc.setText("课前预习");
        }else if ("36".equals(questionType)) {
            txtRc.setText("听说");
        }else if ("37".equals(questionType)) {
            txtRc.setText("强化训练");
        } else if("38".equals(questionType)) {
            txtRc.setText("情景对话");
        } else if (TextUtils.equals("306", questionType)) {
            txtRc.setText("期中复习");
        } else if (TextUtils.equals("307", questionType)) {
            txtRc.setText("期末复习");
        } else if (TextUtils.equals("305", questionType)) {
            txtRc.setText("单元小测");
        } else if (TextUtils.equals("42", questionType)) {
            txtRc.setText("专项训练");
        } else if (TextUtils.equals("43", questionType)) {
            txtRc.setText("综合练习");
        } else if (TextUtils.equals("18", questionType)) {
            txtRc.setText("视频精练");
        } else if (TextUtils.equals("34", questionType)) {
            txtRc.setText("猜字谜");
        } else if (TextUtils.equals("5", questionType)) {
            txtRc.setText("智能练习");
        } else if (TextUtils.equals("50", questionType)) {
            txtRc.setText("口算练习");
        } else if (TextUtils.equals("47", questionType)) {
            txtRc.setText("趣味配音");
        } else if (TextUtils.equals("48", questionType)) {
            txtRc.setText("听写");
        } else if (TextUtils.equals("49", questionType)) {
            txtRc.setText("自由组题");
        } else if (TextUtils.equals("1000", questionType) || TextUtils.equals("1008", questionType)) {
            txtRc.setText("精选古诗");
        } else if (TextUtils.equals("1002", questionType)) {
            txtRc.setText("班级阅读");
        } else if (TextUtils.equals("1001", questionType)) {
            txtRc.setText("个性阅读");
        } else if (TextUtils.equals("1281", questionType)) {
            txtRc.setText("期初检测");
        } else if (TextUtils.equals("1282", questionType)) {
            txtRc.setText("课时练习");
        } else if (TextUtils.equals("1283", questionType)) {
            txtRc.setText("期中检测");
        } else if (TextUtils.equals("1284", questionType)) {
            txtRc.setText("期末检测");
        } else if (TextUtils.equals("1055", questionType)) {
            txtRc.setText("能力调研");
        } else if (TextUtils.equals("3001", questionType)) {
            txtRc.setText("自然拼读");
            txtRc.setBackgroundResource(R.drawable.bg_hw_list_normal_item_phonics);
        } else if (TextUtils.equals("3005", questionType)) {
            txtRc.setText("在线听写");
        } else if (TextUtils.equals("3006", questionType)) {
            txtRc.setText("纸质听写");
        } else if (TextUtils.equals("3007", questionType)) {
            txtRc.setText("单词英雄");
        } else if (TextUtils.equals("3009", questionType)) {
            txtRc.setText("纸质听写");
        } else if (TextUtils.equals("3002", questionType)) {
            txtRc.setText("单元检测");
        } else if (TextUtils.equals("3003", questionType)) {
            txtRc.setText("期中检测");
        } else if (TextUtils.equals("3004", questionType)) {
            txtRc.setText("期末检测");
        } else if (TextUtils.equals("1004", questionType) ||
                TextUtils.equals("1007", questionType) ||
                        TextUtils.equals("1009", questionType)
                ) {
            txtRc.setText("诗词大会");
        } else if (TextUtils.equals("1005", questionType)) {
            txtRc.setText("知识星球");
        } else if (TextUtils.equals("1003", questionType)) {
            txtRc.setText("文学园地");
        } else if (TextUtils.equals("3007", questionType)) {
            txtRc.setText("单词英雄");
        } else if (TextUtils.equals("2004", questionType)) {
            txtRc.setText("AI助教");
        } else {
            //英语课后巩固，其他科目综合训练
            if (subject == 2) {
                txtRc.setText("课后巩固");
            } else {
                txtRc.setText("综合训练");
            }
            // Reached by null and by every code not matched above. The multi background is set for
            // both subject wordings.
            txtRc.setBackgroundResource(R.drawable.bg_hw_list_normal_item_multi);
        }
        // Runs last, so its relabel wins over any text chosen above, including explicit codes such
        // as '32', which shows '诗词练习' first.
        applyPracticeLabel(subject, questionType, txtRc);
    }

    /**
     * 语文 - 日常练习
     */
    public static void applyPracticeLabel(int subject, String questionType, TextView txtRc) {
        // Chinese rows (subject 1) with any of the listed codes, or any code longer than four
        // characters such as "10001", are relabelled "日常练习". A null questionType is not
        // relabelled.
        if (subject == 1 && ("11".equals(questionType) || "23".equals(questionType) ||
                "20".equals(questionType) || "12".equals(questionType) || "14".equals(questionType)
                || "10".equals(questionType) || "32".equals(questionType) || "1062".equals(questionType)
                || "13".equals(questionType) || (questionType != null && questionType.length() > 4))) {
            // Only the text changes. Background and colour set by bindTypeLabel stay, so subject 1
            // with '14' reads '日常练习' on the multi background. Being static, it needs no adapter
            // instance.
            txtRc.setText("日常练习");
        }
    }

    /**
     * True only for '38' and '47'. createNormalView uses it to show an average score in '分'
     * instead of a percentage. Null and other codes give false.
     */
    private boolean isSpecialType(String questionType) {
        if ("38".equals(questionType) || TextUtils.equals("47", questionType)) {
            return true;
        }
        return false;
    }


    /**
     * Replaces any earlier listener. Passing null makes the handlers that check for it ignore
     * taps.
     */
    public void setListener(HomeworkListListener listener) {
        this.listener = listener;
    }

    /**
     * Single callback for row taps. It receives the item from the adapter's data and the position
     * captured at bind time.
     */
    public interface HomeworkListListener {
        public void onItemClick(OnlineHomeworkInfo.HomeworkInfo info, int position);
    }

    /**
     * Shared by the general and English test rows. statusText is a TimerCountDownTextView, and
     * both builders set only its text and visibility.
     */
    public class ExamViewHolder {
        public TextView subjectTag;
        public TextView subjectNameText;
        public View monthPanel;
        public TextView monthText;
        public TextView dayText;
        public TextView sectionText;
        public TextView totalTimeText;
        public ImageView newIcon;
        public TextView pubNameText;
        public TextView timeText; //活动时间
        public TextView countdownStatusText; //考试的计时信息
        public TimerCountDownTextView statusText;
        public TextView doButton;
    }

    /**
     * Extends the normal holder so timed match rows reuse its field names. createMatchView fills
     * part of the inherited fields and puts the subject in matchSubjectTag.
     */
    public class MatchViewHolder extends NormalViewHolder {
        public TextView matchSubjectTag;
        public TextView totalTimeText; //总时间
        public TextView unsubmitText;
        public TextView countdownStatusText; //计时相关
    }

    /**
     * countText and totalText together show either submitted over total or the rate with '%正确'.
     */
    public class GatherViewHolder {
        public TextView subjectTag;
        public View monthPanel;
        public TextView monthText;
        public TextView nameText;
        public TextView classNameText;
        public TextView countText;
        public TextView totalText;
        public View newIcon;
        public ImageView commentIcon;
        public TextView completionText;
        public TextView urgeStatusText;
    }

    /**
     * Used by normal and paper mental-math rows, and through createNormalView by parent-arranged
     * rows. The paper row leaves doArrow and rightRateUnitText null.
     */
    public class NormalViewHolder {
        public TextView subjectTag;
        public TextView doArrow;
        public View monthPanel, rightPanel, newIcon, mainPanel, contentPanel, sectionPanel;
        public TextView monthText, dayText, sectionNameText, doButton, rightRateText, rightRateUnitText, classNameText, typeLabel;
        public ImageView commentIcon;
        public TextView urgeStatusText;
    }

    /**
     * Used only by holiday rows. progressText shows submitted over total, next to the percentage
     * bar.
     */
    public class HolidayViewHolder {
        public TextView subjectTag;
        public View monthPanel;
        public TextView monthText;
        public TextView progressText;
        public TextView pubNameText;
        public TextView sectionNameText;
        public View coinsPanel, newIcon;
        public ProgressBar progressBar;
        public TextView coinsCountText;
    }

    //口算、数独等比赛
    public class NineMatchViewHolder {
        /**
         * Shared by numeric and Chinese match rows. Only the Chinese builder fills hotIcon and
         * moreIcon, and only the numeric one fills teacherNameText.
         */
        public TextView subjectTag;
        public View monthPanel;
        public TextView monthText;
        public TextView sectionNameText;
        public TextView dayText;
        public View newIcon, hotIcon;
        public View rightPanel;
        public TextView doText;
        public TextView typeLabel;
        //学贝
        public View coinTip;
        public TextView coinCountText;
        public TextView statusText; //比赛进行中，比赛已结束
        public ImageView moreIcon;
        public TextView teacherNameText;  //老师发布
    }

    //英语比赛
    public class EnMatchViewHolder {
        /**
         * The English match builder fills every field here.
         */
        public TextView subjectTag;
        public View monthPanel;
        public TextView monthText;
        public TextView sectionNameText;
        public TextView dayText;
        public View newIcon, hotIcon;
        public View rightPanel;
        public TextView doText;
        public TextView statusText; //比赛进行中，比赛已结束
    }

    //暑假
    public class SummerHolidayViewHolder {
        /**
         * Holds no subject tag, so summer rows show no subject.
         */
        public TextView dayText;
        public TextView sectionText;
        public TextView pubNameText;
        public TextView doButton;
        public View monthPanel;
        public TextView monthText;
    }

    public class ParentArrangedViewHolder {
    }

    //周报
    public class WeekReportHolder {
        /**
         * container carries the subject background and is also the tap target.
         */
        public RelativeLayout container;
        public TextView titleText ,dateText;
    }

}
