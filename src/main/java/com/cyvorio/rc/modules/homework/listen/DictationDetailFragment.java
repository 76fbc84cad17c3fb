/*
 * Shows one homework's dictation answers grouped by group name, plus how many times the answers
 * have been viewed. Loading is a chain: type 18 posts homeworkId to the glance update url, and its
 * return starts type 2. Type 2 stores the glance records in checkCountInfo and shows the count,
 * then starts type 1, whose question list is grouped and given to the adapter. The count row opens
 * DictationCheckFragment with whatever checkCountInfo holds at that moment.
 */
package com.cyvorio.rc.modules.homework.listen;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.DictationCheckCountInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.DictationGroupView;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DictationDetailFragment extends BaseUIFragment<UIFragmentHelper> {
    private RecyclerView recyclerView;
    private DictationAdapter dictationAdapter;
    private DictationCheckCountInfo checkCountInfo;
    private String homeworkId;
    private TextView countView;
    private OnlineQuestionInfo questionInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        if (getArguments() != null) {
            // This is the only source of homeworkId, which both the type 18 and the type 2 loads
            // use.
            homeworkId = getArguments().getString("dedication_homework_id");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_homework_ch_dictation, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitle("听写答案");
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(R.color.color_002332);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.enmodule.R.drawable.title_bar_back_dark);

        countView = view.findViewById(R.id.tv_check_count);
        recyclerView = view.findViewById(R.id.rv_content);
        // Passes the current checkCountInfo. Until the type 2 load returns it is null, and the
        // history screen then shows no rows.
        view.findViewById(R.id.ll_check_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("dedication_homework", checkCountInfo);
                DictationCheckFragment fragment = BaseUIFragment.newFragment(getActivity(), DictationCheckFragment.class);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }
        });

        dictationAdapter = new DictationAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(dictationAdapter);

        // Starts the chain with type 18. homeworkId travels as data[0], which the type 18 branch
        // of onProcess reads.
        loadData(18, 1, homeworkId);
    }

    @Override
    public BaseObject onProcess(int type, int tag, Object... data) {
        // The superclass result is discarded; each branch returns its own result.
        super.onProcess(type, tag, data);
        if (type == 1) {
            DataAcquirer<OnlineQuestionInfo> acquirer = new DataAcquirer<>();
            return acquirer.get("", new OnlineQuestionInfo());
        } else if (type == 18) {
            // homeworkId goes both into the url and into the form parameters. The response is
            // parsed as DictationCheckCountInfo, but onGet does not read it for type 18.
            String url = OnlineServices.updateGlanceUrl((String) data[0]);
            List<KeyValuePair> params = new ArrayList<>();
            params.add(new KeyValuePair("homeworkId", (String) data[0]));
            DataAcquirer<DictationCheckCountInfo> acquirer = new DataAcquirer<>();
            return acquirer.post(url, params, new DictationCheckCountInfo());
        } else {
            // Any other type, 2 in this chain, reads the homeworkId field rather than data,
            // because loadData(2, 1) passes no extra data.
            String url = OnlineServices.getGlanceRecordsUrl(homeworkId);
            DataAcquirer<DictationCheckCountInfo> acquirer = new DataAcquirer<>();
            return acquirer.get(url, new DictationCheckCountInfo());
        }
    }

    @Override
    public void onGet(int type, int tag, BaseObject object, Object... data) {

        if (type == 1) {
            questionInfo = (OnlineQuestionInfo) object;

            // Groups questions by groupName. questionIds keeps first-seen order because the
            // HashMap has none: names A, B, A give the keys [A, B], with A holding two questions.
            // A null groupName becomes one group like any other key.
            HashMap<String, List<QuestionInfo>> questionMap = new HashMap<>();
            List<String> questionIds = new ArrayList<>();
            for (QuestionInfo questionInfo : questionInfo.questionList) {
                if (questionMap.containsKey(questionInfo.groupName)) {
                    questionMap.get(questionInfo.groupName).add(questionInfo);
                } else {
                    List<QuestionInfo> questionInfoList = new ArrayList<>();
                    questionInfoList.add(questionInfo);

                    questionMap.put(questionInfo.groupName, questionInfoList);
                    questionIds.add(questionInfo.groupName);
                }
            }
            dictationAdapter.setData(questionIds, questionMap);

            // Only the type 1 branch calls the superclass onGet; types 18 and 2 return without it.
            super.onGet(type, tag, object, data);
        } else if (type == 18) {
            // The type 18 result is only a signal to load the view records.
            loadData(2, 1);
        } else {
            checkCountInfo = (DictationCheckCountInfo) object;
            // Shows "当前第N次查看" (currently the Nth view) from times. The answers load only after
            // this count arrives.
            countView.setText("当前第" + checkCountInfo.times + "次查看");

            loadData(1, 1);
        }
    }

    /**
     * groupKeys fixes the row order and questionMap supplies each row's questions. Both are null
     * until setData, so getItemCount is 0 until then.
     */
    public static class DictationAdapter extends RecyclerView.Adapter<DictationHolder> {
        private List<String> groupKeys;
        private HashMap<String, List<QuestionInfo>> questionMap;

        public void setData(List<String> questionIds, HashMap<String, List<QuestionInfo>> questionMap) {
            this.groupKeys = questionIds;
            this.questionMap = questionMap;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public DictationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DictationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ch_dictation_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DictationHolder holder, int position) {
            holder.bindGroup(groupKeys.get(position), questionMap.get(groupKeys.get(position)));
        }

        @Override
        public int getItemCount() {
            return groupKeys == null ? 0 : groupKeys.size();
        }
    }

    public static class DictationHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private DictationGroupView groupView;

        public DictationHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.cyvorio.enmodule.R.id.tv_title);
            groupView = itemView.findViewById(R.id.tg_view);
        }

        /**
         * Each question's content is parsed as a JSON object and its "content" field is taken; a
         * missing field gives an empty string through optString. Content that fails to parse
         * leaves that slot null in the array passed to setTags, so the tag count always equals the
         * question count.
         */
        public void bindGroup(String title, List<QuestionInfo> questionInfos) {
            titleView.setText(title);
            String[] temp = new String[questionInfos.size()];
            for (int i = 0; i < questionInfos.size(); i++) {
                try {
                    JSONObject object = new JSONObject(questionInfos.get(i).content);
                    temp[i] = object.optString("content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            groupView.setTags(temp);
        }
    }
}
