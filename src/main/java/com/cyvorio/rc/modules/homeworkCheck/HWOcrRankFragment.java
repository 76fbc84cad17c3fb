/*
 * Shows a homework ranking page: the current student's own result in a list header, classmates'
 * ranks in the list, and a classmate count in the footer. onCreateViewImpl reads the homework and
 * result objects from the fragment arguments and sets the title by whether the homework is a
 * match. onViewCreatedImpl builds the header and footer, attaches the adapter and then calls
 * updateRankViews, which needs the adapter to exist. Tapping a classmate row copies that rank
 * entry into a RankUserInfo and opens a student-info dialog. Friend-data broadcasts either trigger
 * a reload or just redraw the rows.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.base.bean.OnlineStudentInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.classgroup.dialog.StudentInfoDialog;
import com.cyvorio.rc.modules.homeworkCheck.adapter.HomeworkOcrRankListAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

public class HWOcrRankFragment extends BaseUIFragment<UIFragmentHelper> {

    private HomeworkOcrRankListAdapter adapter;
    private ListView listView;

    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    private OnlineHomeworkResultInfo resultInfo;

    /**
     * 头像
     */
    private ImageView userIcon;
    /**
     * 名字
     */
    private TextView nameText;

    private View vipIcon;
    /**
     * 排名
     */
    private TextView rankNumText;
    /**
     * 得分
     */
    private TextView rightRateText;
    /**
     * 用时
     */
    private TextView timeCostText;
    /**
     * 等级
     */
    private ImageView levelIcon;

    /**
     * 同学总数
     */
    private TextView studentsSumText;

    private View headerView;
    private View footerView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle arguments) {
        // The "homeworkInfo" argument must be present, because isMatch() is called on it right
        // away. resultInfo may be null, and updateRankViews handles that case.
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        resultInfo = (OnlineHomeworkResultInfo) getArguments().getSerializable("onlineHomeworkResultInfo");
        if(homeworkInfo.isMatch()){
            getUIFragmentHelper().getBoxTitleBar().setTitle("比赛排行");
        }else {
            getUIFragmentHelper().getBoxTitleBar().setTitle("练习排行");
        }
        return View.inflate(getActivity(), R.layout.layout_homework_rank, null);
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (ActionUtils.ACTION_RELOAD.equals(action)){
            loadDefaultData(2);
        }else if ("com.cyvorio.rc.action_userinfochange".equals(action)){
            // This broadcast can arrive before onViewCreatedImpl has created the adapter. A
            // user-info change only redraws the existing rows and does not reload them.
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        //班级排名
        headerView = View.inflate(getActivity(),R.layout.layout_homework_rank_item_header,null);
        userIcon = (ImageView) headerView.findViewById(R.id.rank_item_usericon);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        vipIcon = headerView.findViewById(R.id.is_vip_img);
        rankNumText = (TextView) headerView.findViewById(R.id.tv_rank_num);
        // The level icon id comes from a different R class than the other header views.
        levelIcon = (ImageView) headerView.findViewById(cn.cyvorio.scanthing.R.id.tv_level);
        rightRateText = (TextView) headerView.findViewById(R.id.homework_rank_item_rightrate);
        timeCostText = (TextView) headerView.findViewById(R.id.homework_rank_item_timecost);

        footerView = View.inflate(getActivity(),R.layout.layout_homework_rank_item_line_header_footer,null);
        studentsSumText = (TextView) footerView.findViewById(R.id.tv_students_sum);

        listView = (ListView) view.findViewById(R.id.homework_rank_list);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        adapter = new HomeworkOcrRankListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        updateRankViews();
    }

    void updateRankViews(){
        if(resultInfo != null && resultInfo.personalData != null){
            //头像
            ImageFetcher.getInstance().loadImage(resultInfo.personalData.headIcon, new RoundDisplayer(userIcon), cn.cyvorio.scanthing.R.drawable.default_student);
            //用时
            String timeCost = DateUtil.formatDuration(resultInfo.personalData.timeCost);
            // If the formatted duration starts with "0", that character is dropped. For example,
            // "05:30" is shown as "5:30".
            if(timeCost.startsWith("0")){
                timeCostText.setText(timeCost.substring(1));
            }else {
                timeCostText.setText(timeCost);
            }

            nameText.setText(resultInfo.personalData.studentName);
            vipIcon.setVisibility(resultInfo.personalData.isVip ? View.VISIBLE: View.GONE);
            //排名
            rankNumText.setText("第"+resultInfo.personalData.rankNo +"名");
            levelIcon.setImageResource(Utils.getLevelIconResId(resultInfo.personalData.level));
            //正确率
            if(resultInfo.personalData.rightRate == -1){
                rightRateText.setText("未提交");
                ToastUtils.showToast(getActivity(), "稍后刷新重试");
            }else if(resultInfo.personalData.rightRate ==100){
                rightRateText.setText("全对");
            }else {
                rightRateText.setText(resultInfo.personalData.rightRate+"%");
            }
        }
        // When the rank list is null or empty, the footer is hidden, the framework's empty view is
        // shown, and the adapter keeps whatever items it already had.
        if(resultInfo != null && resultInfo.studentRanks != null && resultInfo.studentRanks.size() > 0){
            footerView.setVisibility(View.VISIBLE);
            studentsSumText.setText("共"+resultInfo.studentRanks.size()+"位小伙伴");
            // The homework info is handed to the adapter before the items, so the adapter already
            // has it when the new rows are set.
            adapter.setHomeworkInfo(homeworkInfo);
            adapter.setItems(resultInfo.studentRanks);
        }else {
            footerView.setVisibility(View.GONE);
            showEmptyView("没有同学排名信息");
        }
    }



    /**
     * 显示空视图
     *
     * @param emptyText
     */
    public void showEmptyView(String emptyText) {
        // Shows the rank-specific empty image with the given text and a fixed hint line. The last
        // two arguments are passed as null.
        getUIFragmentHelper().getBoxEmptyView().showEmpty(R.drawable.empty_homework_rank,emptyText,"~赶快第一个去提交练习吧~",null,null);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView positions count the header row, so with the one header added here, position
            // 0 is the student's own result and is ignored.
            if (position < listView.getHeaderViewsCount()) {
                return;
            }
            // With one header and N items, the rows sit at positions 1..N and the footer at N+1.
            // This check therefore filters out footer taps.
            if(position > adapter.getItems().size()){
                return;
            }

            // The header count is subtracted to get the adapter index, so tapping position 3 opens
            // item 2.
            OnlineHomeworkResultInfo.StudentRankInfo rankInfo = adapter.getItem(position - listView.getHeaderViewsCount());
            // The dialog needs a live activity, so taps that arrive while the activity is gone or
            // finishing are dropped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            //排行榜点击同学事件
            UMengUtils.onEvent("b_homework_ranking");

            // The dialog takes a StudentInfoItem, which is built here from a RankUserInfo filled
            // field by field from the rank entry.
            OnlineRankInfo.RankUserInfo userInfo = new OnlineRankInfo.RankUserInfo();
            userInfo.userId = rankInfo.studentId;
            userInfo.headPhoto = rankInfo.headIcon;
            userInfo.schoolName = rankInfo.school;
            userInfo.className = rankInfo.className;
            userInfo.userName = rankInfo.studentName;
            userInfo.gradeName = rankInfo.gradeName;
            userInfo.integral = rankInfo.integral;
            userInfo.level = rankInfo.level;
            userInfo.title = rankInfo.title;
            userInfo.isVip = rankInfo.isVip;

            // The factory returns a FrameDialog, which is cast back to the requested
            // StudentInfoDialog class.
            StudentInfoDialog studentInfoDialog = (StudentInfoDialog) FrameDialog.createDialog(
                    getActivity(), StudentInfoDialog.class, 35);

            studentInfoDialog.bindStudentInfo(new OnlineStudentInfo.StudentInfoItem(userInfo));
            studentInfoDialog.show(null);
        }
    };

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

}
