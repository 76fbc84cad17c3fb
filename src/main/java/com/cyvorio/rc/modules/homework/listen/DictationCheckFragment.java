/*
 * Lists the recorded times a dictation homework's answers were viewed. The DictationCheckCountInfo
 * comes from the arguments and feeds an adapter that draws one row per entry of recordTimes. Each
 * row gets a number counting down from times and a formatted time.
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
import com.cyvorio.rc.base.bean.DictationCheckCountInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.List;

public class DictationCheckFragment extends BaseUIFragment<UIFragmentHelper> {
    private RecyclerView recyclerView;
    private DictationAdapter dictationAdapter;
    private DictationCheckCountInfo checkCountInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        if (getArguments() != null) {
            // The key must match the one DictationDetailFragment uses. Without arguments,
            // checkCountInfo stays null, and onViewCreatedImpl shows no rows.
            checkCountInfo = (DictationCheckCountInfo) getArguments().getSerializable("dedication_homework");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_homework_ch_dictation_check, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);


        // Styles the shared title bar: white background, dark title "答案查看历史" (answer viewing
        // history) and a dark back button.
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitle("答案查看历史");
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(R.color.color_002332);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.enmodule.R.drawable.title_bar_back_dark);

        recyclerView = view.findViewById(R.id.rv_content);

        // The record list and the total are passed in once here, and the adapter keeps them in its
        // fields.
        dictationAdapter = new DictationAdapter(checkCountInfo == null ? null : checkCountInfo.recordTimes,
                checkCountInfo == null ? 0 : checkCountInfo.times);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(dictationAdapter);
    }

    public static class DictationAdapter extends RecyclerView.Adapter<DictationHolder> {
        public List<Integer> numbers;
        public int totalCount;

        public DictationAdapter(List<Integer> numbers, int totalCount) {
            this.numbers = numbers;
            this.totalCount = totalCount;
        }

        @NonNull
        @Override
        public DictationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DictationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ch_dictation_check_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DictationHolder holder, int position) {
            // Labels count down from totalCount rather than from the list size. With times 3 and
            // three records, the rows read 3, 2, 1. The time for each row is the matching
            // recordTimes entry, unboxed to int.
            holder.bindItem(totalCount - position, numbers.get(position));
        }

        @Override
        public int getItemCount() {
            return numbers == null ? 0 : numbers.size();
        }
    }

    public static class DictationHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;

        public DictationHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.cyvorio.enmodule.R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_time);
        }

        /**
         * Title reads "第 n 次" (the nth time). The int time is widened to long before
         * DateUtil.formatTime formats it.
         */
        public void bindItem(int title, int time) {
            titleView.setText("第" + " " + title + " " + "次");
            timeView.setText(DateUtil.formatTime(Long.valueOf(time)));
        }
    }
}
