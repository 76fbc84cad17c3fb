/*
 * Shows the ranking for one homework or match. The HomeworkInfo passed in the arguments sets the
 * title, and onProcess uses it to pick a rank URL for each subject. onGet then puts the current
 * user's own rank into a fixed header row and hands the other entries to the list adapter. Loading
 * starts in onViewCreatedImpl with loadDefaultData(1) and runs again with loadDefaultData(2) when
 * a refresh broadcast arrives. Tapping a list row opens a student info dialog for that entry.
 */
package com.cyvorio.rc.modules.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.OnlineStudentInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.classgroup.dialog.StudentInfoDialog;
import com.cyvorio.rc.modules.homework.adapter.HomeworkRankListAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

/**
 * 作业排行榜
 */
public class HWRankFragment extends BaseUIFragment<UIFragmentHelper> {
    private ListView rankList;
    private HomeworkRankListAdapter adapter;
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    /**
     * Header row for the current user's own rank; the view fields below it, up to timeCostView,
     * are found inside this row.
     */
    private View headerView;
    private ImageView userIcon;
    private TextView nameView;
    private View vipView;
    private TextView rankNumView;
    private ImageView levelIcon;
    private TextView rightRateView;
    private TextView timeCostView;
    private TextView studentSumView;
    /**
     * Footer row that shows the total student count; it is hidden whenever the rank list is empty.
     */
    private View footerView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The arguments must carry a HomeworkInfo under "homeworkInfo"; if it is missing, the
        // isMatch call below throws a NullPointerException.
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        if (homeworkInfo.isMatch()) {
            getUIFragmentHelper().getBoxTitleBar().setTitle("比赛排行");
        } else {
            getUIFragmentHelper().getBoxTitleBar().setTitle("练习排行");
        }
        return View.inflate(getActivity(), R.layout.layout_homework_rank, null);
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        // A refresh action fetches again with load type 2. A user info change only redraws the
        // rows already in the adapter, with no new request.
        if (ActionUtils.ACTION_REFRESH.equals(action)) {
            loadDefaultData(2);
        } else if ("com.cyvorio.rc.action_userinfochange".equals(action)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The header and footer are added before setAdapter, because on older Android versions
        // adding a header after an adapter is set throws. Both also count as positions in item
        // clicks.
        headerView = View.inflate(getActivity(), R.layout.layout_homework_rank_item_header, null);
        userIcon = (ImageView) headerView.findViewById(R.id.rank_item_usericon);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        vipView = headerView.findViewById(R.id.is_vip_img);
        rankNumView = (TextView) headerView.findViewById(R.id.tv_rank_num);
        levelIcon = (ImageView) headerView.findViewById(cn.cyvorio.scanthing.R.id.tv_level);
        rightRateView = (TextView) headerView.findViewById(R.id.homework_rank_item_rightrate);
        timeCostView = (TextView) headerView.findViewById(R.id.homework_rank_item_timecost);
        footerView = View.inflate(getActivity(), R.layout.layout_homework_rank_item_line_header_footer, null);
        studentSumView = (TextView) footerView.findViewById(R.id.tv_students_sum);
        rankList = (ListView) view.findViewById(R.id.homework_rank_list);
        rankList.addHeaderView(headerView);
        rankList.addFooterView(footerView);
        adapter = new HomeworkRankListAdapter(getActivity());
        rankList.setAdapter(adapter);
        rankList.setOnItemClickListener(onItemClickListener);
        // The first load uses load type 1; the refresh broadcast path uses 2.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int loadType, int pageNum, Object... objects) {
        // Subject 0 chooses between the new match rank URL (homeworkType 3001) and the usual math
        // one. Subjects 1, 2 and 10 each have their own URL. Any other subject leaves url empty,
        // and it is still passed to acquire.
        String url = "";
        if (homeworkInfo.subject == 0) {
            if (homeworkInfo.homeworkType == 3001) {
                url = OnlineServices.getMatchNewRightRankUrl(homeworkInfo.homeworkId);
            } else {
                url = OnlineServices.getMathRightRankUrl(homeworkInfo.homeworkId);
            }
        } else if (homeworkInfo.subject == 1) {
            url = OnlineServices.getChineseRightRankUrl(homeworkInfo.homeworkId);
        } else if (homeworkInfo.subject == 2) {
            url = OnlineServices.getEnglishRightRankUrl(homeworkInfo.homeworkId);
        } else if (homeworkInfo.subject == 10) {
            url = OnlineServices.getScienceRightRankUrl(homeworkInfo.homeworkId);
        }
        DataAcquirer<OnlineRankInfo> dataAcquirer = new DataAcquirer<OnlineRankInfo>();
        OnlineRankInfo temp = new OnlineRankInfo();
        OnlineRankInfo result = dataAcquirer.acquire(url, temp, -1L);
        return result;
    }

    @Override
    public void onGet(int loadType, int pageNum, BaseObject result) {
        OnlineRankInfo mOnlineRankInfo = (OnlineRankInfo) result;
        OnlineRankInfo.RankUserInfo userInfo = mOnlineRankInfo.myRank;
        // The header is filled only when the response carries myRank; otherwise it keeps whatever
        // it showed before.
        if (userInfo != null) {
            ImageFetcher.getInstance().loadImage(userInfo.headPhoto, new RoundDisplayer(userIcon),
                    cn.cyvorio.scanthing.R.drawable.default_student);
            String timeCoast = DateUtil.formatDuration(userInfo.timeCost);
            timeCostView.setText("用时：" + timeCoast);
            nameView.setText(userInfo.userName);
            vipView.setVisibility(userInfo.isVip ? View.VISIBLE : View.GONE);
            rankNumView.setText("第" + userInfo.rank + "名");
            levelIcon.setImageResource(Utils.getLevelIconResId(userInfo.level));
            // A rightRate of -1 means the score is not ready: only a retry toast is shown, and the
            // rate view keeps its old text. When questionType is "38" and subject is 2, the value
            // is shown as points, so 87.6 becomes "87分" because the cast drops the fraction. Every
            // other case shows a percentage such as "87%正确".
            if (userInfo.rightRate == -1) {
                ToastUtils.showToast(getActivity(), "稍后刷新重试");
            } else {
                if (homeworkInfo != null && TextUtils.equals("38", homeworkInfo.questionType)) {
                    if (homeworkInfo.subject == 2) {
                        rightRateView.setText((int) userInfo.rightRate + "分");
                    } else {
                        rightRateView.setText((int) userInfo.rightRate + "%正确");
                    }
                } else {
                    rightRateView.setText((int) userInfo.rightRate + "%正确");
                }
            }
        }

        // An empty or missing list hides the footer and shows the empty view without calling
        // super.onGet. The header above has already been updated either way.
        if (mOnlineRankInfo.rankList == null || mOnlineRankInfo.rankList.isEmpty()) {
            footerView.setVisibility(View.GONE);
            showEmptyView("没有同学排名信息");
        } else {
            super.onGet(loadType, pageNum, result);
            footerView.setVisibility(View.VISIBLE);
            // The count shown is totalCount from the response, not the size of rankList.
            studentSumView.setText("共" + mOnlineRankInfo.totalCount + "位小伙伴");
            adapter.setHomeworkInfo(homeworkInfo);
            adapter.setItems(mOnlineRankInfo.rankList);
        }
    }

    /**
     * Shows the helper's empty box with the rank image, the given message and a fixed prompt to
     * submit first.
     */
    public void showEmptyView(String message) {
        getUIFragmentHelper().getBoxEmptyView().showEmpty(R.drawable.empty_homework_rank, message,
                "~赶快第一个去提交练习吧~",
                null, null);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // ListView positions include the header row. With one header and 5 items, i=0 is the
            // header and is skipped, i=3 maps to item 2, and i=6 is the footer, which the size
            // check rejects because 6 > 5.
            if (i < rankList.getHeaderViewsCount())
                return;
            if (i > adapter.getItems().size())
                return;
            OnlineRankInfo.RankUserInfo rankUserInfo = adapter.getItem(i
                    - rankList.getHeaderViewsCount());
            // The dialog is created only while the activity exists and is not finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                //友盟统计
                UMengUtils.onEvent("b_homework_ranking");
                StudentInfoDialog studentInfoDialog = (StudentInfoDialog) FrameDialog.createDialog(getActivity(),
                        StudentInfoDialog.class, 35);
                studentInfoDialog.bindStudentInfo(new OnlineStudentInfo.StudentInfoItem(rankUserInfo));
                studentInfoDialog.show(null);
            }
        }
    };

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }
}
