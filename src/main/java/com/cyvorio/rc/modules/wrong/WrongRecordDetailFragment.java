/*
 * Shows the answered questions of one cleanup record, identified by the public recordId field that
 * the caller fills in. Creating the view sets the title bar. Once the view exists, a header with
 * the type label and the right and total counts is added above the question list, and
 * loadDefaultData(2) requests the record. onProcess fetches that record by recordId, and onGet
 * spreads the result over the header and the adapter.
 */
package com.cyvorio.rc.modules.wrong;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewDetailAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class WrongRecordDetailFragment extends BaseUIFragment<UIFragmentHelper> {

    private ListView listView;
    private HomeworkNewDetailAdapter detailAdapter;
    private TextView typeText;
    private TextView rightCountText;
    private TextView totalCountText;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getBoxTitleBar().setTitle("错题扫除详情");
        return View.inflate(getActivity(), R.layout.layout_wrong_record_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_overview);
        detailAdapter = new HomeworkNewDetailAdapter(this);
        // The header's labels are read from the cn.cyvorio.scanthing resources.
        View headerView = View.inflate(getActivity(), R.layout.layout_wrong_record_detail_header, null);
        typeText = (TextView) headerView.findViewById(cn.cyvorio.scanthing.R.id.tv_type);
        rightCountText = (TextView) headerView.findViewById(cn.cyvorio.scanthing.R.id.tv_homework_right_question_count);
        totalCountText = (TextView) headerView.findViewById(cn.cyvorio.scanthing.R.id.tv_homework_total_question_count);
        // The header is added before the adapter is set, since older Android ListView versions
        // reject addHeaderView after setAdapter.
        listView.addHeaderView(headerView);
        listView.setAdapter(detailAdapter);
        loadDefaultData(2);
    }

    // 服务器数据请求入口
    @Override
    public BaseObject onProcess(int actionType, int flag, Object... params) {
        // recordId is read here, so it must be assigned before the view is created; whatever it
        // holds goes straight into the URL builder.
        String url = OnlineServices.getCleanupHomeworkAnswerUrl(recordId);
        DataAcquirer<OnlineHomeworkResultInfo> questionInfoAcquirer = new DataAcquirer<OnlineHomeworkResultInfo>();
        return questionInfoAcquirer.get(url, new OnlineHomeworkResultInfo());
    }

    @Override
    public void onGet(int actionType, int flag, BaseObject result, Object... params) {
        super.onGet(actionType, flag, result, params);
        OnlineHomeworkResultInfo resultInfo = (OnlineHomeworkResultInfo) result;
        if (null != resultInfo) {
            // A rightRate of -1 leaves the type label as inflated; otherwise subject 2 picks one
            // label and every other subject the second, both with the same color and background.
            if (resultInfo.rightRate != -1) {
                if (resultInfo.subject == 2) {
                    typeText.setText("课后巩固");
                } else {
                    typeText.setText("综合训练");
                }
                typeText.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_rc_mutiple_exercise));
                typeText.setBackgroundResource(R.drawable.bg_hw_list_normal_item_multi);
            }
        }
        detailAdapter.setItems(resultInfo.questions);
        detailAdapter.setExamType("-3");
        // Example: 7 right out of 10 shows "7 " in one view and "/ 10 道正确" in the other, so the
        // two read as a single fraction.
        rightCountText.setText(resultInfo.rightQuestionNum + " ");
        totalCountText.setText("/ " + resultInfo.questionNum + " 道正确");
    }

    /**
     * Public so the opening list can assign it between creating and showing this fragment.
     */
    public String recordId;
}
