/*
 * Shows a summary of one AI homework: a header with description, publish and due times, lesson
 * count, star rating and time spent, above a list of nodes. The homework id comes from the
 * "HomeWorkId" argument. onProcess fetches the preview for that id, and onGet stores it, flattens
 * its sections into nodes for the adapter and fills the header. loadDefaultData(1) runs once the
 * view is ready and again whenever a redo challenge closes, so the page reflects the newest
 * attempt. Tapping a frequency entry opens an AI practice page built from that entry's cells.
 */
package com.cyvorio.rc.modules.homework;

import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.OnlineHomeworkAIPreview;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.ai.PlayAiNativeFragment;
import com.cyvorio.rc.commons.ai.bean.OnlineAICellInfo;
import com.cyvorio.rc.modules.homework.adapter.HomeworkPreviewAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.playnative.base.PlayResultFragment;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class HomeworkPreviewAiFragment extends PlayResultFragment {
    @AttachViewId(R.id.rv_node)
    private RecyclerView recyclerView;
    @AttachViewId(R.id.homework_detail_desc)
    private TextView descText;
    @AttachViewId(R.id.publish_time)
    private TextView publishTimeText;
    @AttachViewId(R.id.end_time)
    private TextView endTimeText;
    @AttachViewId(R.id.count)
    private TextView countText;
    @AttachViewId(R.id.iv_stars)
    private ImageView starsImage;
    @AttachViewId(R.id.tv_cost_time)
    private TextView costTimeText;
    private HomeworkPreviewAdapter adapter;
    private OnlineHomeworkAIPreview preview;
    private List<OnlineHomeworkAIPreview.Node> nodes;
    /**
     * Read in onCreateImpl and stays null when no arguments are given; it is used both in the
     * preview request URL and in redo challenges.
     */
    private String homeworkId;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // 是否可以滑动切换
        setSlideable(true);
        if (null != getArguments()) {
            homeworkId = getArguments().getString("HomeWorkId");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_homework_detail_ai, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("练习概览");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; the list is filled later by setNewData in onGet.
        adapter = new HomeworkPreviewAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnWrongQuestionClickListener(new HomeworkPreviewAdapter.OnWrongQuestionClickListener() {

            @Override
            public void onFrequencyClick(OnlineHomeworkAIPreview.Frequency frequency) {
                openAiPractice(frequency.cellList);
            }

            @Override
            public void onRedoClick(String id) {
                // Replays the node with the given id within this homework. When that scene closes,
                // the data is reloaded so the figures shown here are refreshed.
                getUIFragmentHelper().startNodeChallenge(
                        HomeworkPreviewAiFragment.this.homeworkId,
                        id,
                        "params_from_homework",
                        "2004",
                        new UIFragmentHelper.SceneCloseListener() {
                            @Override
                            public void onSceneClosed(BaseObject baseObject) {
                                loadDefaultData(1);
                            }
                        });
            }
        });

        loadDefaultData(1);
    }

    /**
     * Builds the preview URL for this homework and returns the parsed OnlineHomeworkAIPreview,
     * which onGet casts back from the result.
     */
    @Override
    public BaseObject onProcess(int type, int start, Object... params) {
        String url = OnlineServices.getAiHomeworkPreviewUrl(homeworkId, "0");
        DataAcquirer<OnlineHomeworkAIPreview> dataAcquirer = new DataAcquirer<>();
        return dataAcquirer.get(url, new OnlineHomeworkAIPreview());
    }

    @Override
    public void onGet(int type, int start, BaseObject result, Object... params) {
        super.onGet(type, start, result, params);
        preview = (OnlineHomeworkAIPreview) result;
        // Nodes are rebuilt from scratch on each load and replace the adapter's data as a whole.
        nodes = collectNodes();
        adapter.setNewData(nodes);

        descText.setText(preview.homework.sectionName);
        descText.setText(preview.homework.sectionName);

        // Times are in seconds, since they are compared with the current time divided by 1000. The
        // label is the relative publish time followed by "布置".
        publishTimeText.setText(DateUtil.formatRelativeTime(preview.homework.pubTime, System.currentTimeMillis() / 1000) + " 布置");

        String endText = "";
        // An endTime of -1 shows "不限时间". Any other value shows the relative due time, with "(已截止)"
        // appended when overTimeFlag is 1.
        if (preview.homework.endTime == -1) {
            endText = "不限时间";
        } else {
            endText = DateUtil.formatRelativeTime(preview.homework.endTime, System.currentTimeMillis() / 1000) + " 截止";
            if (preview.homework.overTimeFlag == 1) {
                endText += "(已截止)";
            }
        }

        endTimeText.setText(endText);

        countText.setText(preview.homework.questionNum + "课");

        // ClipDrawable levels run from 0 to 10000, so the rightRate percentage is scaled by 100.
        // For example, rightRate 75 gives 0.75 * 10000 = 7500, which shows three quarters of the
        // stars. The cast needs the layout's drawable to be a ClipDrawable.
        int level = (int) (preview.homework.rightRate / 100.0 * 10000);
        ((ClipDrawable) starsImage.getDrawable()).setLevel(level);

        // Fully qualified because the imported DateUtil is a different class; spendTime is
        // narrowed to int before formatting.
        costTimeText.setText(com.cyvorio.rc.commons.xutils.DateUtil.formatCostTime((int) preview.homework.spendTime));
    }

    /**
     * Concatenates each section's nodes in section order, and an empty sections list gives an
     * empty list. It reads preview, so it can only run after onGet has set it.
     */
    private List<OnlineHomeworkAIPreview.Node> collectNodes() {
        List<OnlineHomeworkAIPreview.Node> nodes = new ArrayList<>();
        for (int i = 0; i < preview.sections.size(); i++) {
            nodes.addAll(preview.sections.get(i).nodes);
        }
        return nodes;
    }

    /**
     * Passes the cell list as a Serializable argument under "bundle_args_cellInfos", then shows
     * the new practice fragment through showFragment.
     */
    private void openAiPractice(ArrayList<OnlineAICellInfo> onlineAICellInfos) {
        PlayAiNativeFragment fragment = (PlayAiNativeFragment) PlayAiNativeFragment.newFragment(getActivity(), PlayAiNativeFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_args_cellInfos", onlineAICellInfos);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * notifyResultClosed is called only after the base class finish has run.
     */
    @Override
    public void finish() {
        super.finish();
        notifyResultClosed();
    }
}
