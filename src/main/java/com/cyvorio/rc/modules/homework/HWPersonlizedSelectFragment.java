/*
 * Lists the selectable questions of type 6 from the passed question info and lets the user tick
 * any number of them. Each tap toggles the row's checkbox, copies the state onto the QuestionInfo
 * object, and keeps selectedQuestions and the count label in step. Confirming with at least one
 * pick hands the list to the data-changed listener, then to the finish listener, and then closes
 * this screen. With no picks it shows a toast. Back actions go to PlayHWFragment the same way
 * HWPersonlizedFragment sends them.
 */
package com.cyvorio.rc.modules.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.modules.homework.adapter.HomeworkQuestionListAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.playnative.homework.PlayHWFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;

import java.util.ArrayList;
import java.util.List;

public class HWPersonlizedSelectFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    public interface OnDataChangedListener {
        void onDataChanged(List<QuestionInfo> list);
    }

    public interface OnFinishListener {
        void onFinish();
    }
    private OnDataChangedListener dataChangedListener;
    private OnFinishListener finishListener;

    private ListView listView;
    private TextView selectedCountView;

    private HomeworkQuestionListAdapter adapter;
    private List<QuestionInfo> selectedQuestions;
    private List<QuestionInfo> allQuestions;
    private OnlineQuestionInfo questionInfo;

    public void setDataChangedListener(OnDataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Unlike HWPersonlizedFragment, this does not check the arguments. They must hold a
        // question info whose questionList is non-null, because onViewCreatedImpl iterates it.
        questionInfo = (OnlineQuestionInfo) getArguments().getSerializable("hw_question_info");
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.hw_personalized_select_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(com.cyvorio.rc.student.R.id.homework_back).setOnClickListener(this);
        selectedCountView = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.continue_answer_btn);
        // The count label doubles as the confirm button. It starts at 0 and is still enabled, so
        // an early tap reaches the empty-selection toast in onClick.
        selectedCountView.setText(getString(com.cyvorio.rc.student.R.string.homework_question_selected, 0));
        selectedCountView.setOnClickListener(this);
        listView = (ListView) view.findViewById(com.cyvorio.rc.student.R.id.content_list);
        selectedQuestions = new ArrayList<>();
        allQuestions = new ArrayList<>();

        adapter = new HomeworkQuestionListAdapter(getActivity());
        for (QuestionInfo question :  questionInfo.questionList) {
            // Only questions of type 6 that are flagged selectable are offered; all others are
            // left out of the list.
            if (question.questionType == 6 && question.selectable) {
                allQuestions.add(question);
            }
        }
        adapter.setItems(allQuestions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case com.cyvorio.rc.student.R.id.homework_back:
                notifyFriendsDataChange();
                break;
            case com.cyvorio.rc.student.R.id.continue_answer_btn:
                if (selectedQuestions == null || selectedQuestions.isEmpty()) {
                    ToastUtils.showToast(getActivity(), "你还没有选择题目");
                } else {
                    // The listener receives the selectedQuestions list itself, not a copy. This
                    // happens before the finish listener closes the opening screen and before this
                    // screen finishes.
                    dataChangedListener.onDataChanged(selectedQuestions);
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                    finish();
                }

                break;
        }
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_SHOW_EXIT_DIALOG);
            notifyFriendsDataChange(bundle);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle data) {
        return new Class[]{PlayHWFragment.class};
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (i > adapter.getItems().size()) {
                return;
            }
            // Taps are ignored once there is no activity or it is finishing, because the handler
            // reads resources through getString.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // The row's tag must be the adapter's ViewHolder. The checkbox is toggled here in
            // code, so a tap anywhere on the row flips it.
            HomeworkQuestionListAdapter.ViewHolder viewHolder = (HomeworkQuestionListAdapter.ViewHolder) view.getTag();
            viewHolder.checkBox.toggle();
            QuestionInfo questionInfo = adapter.getItems().get(i);
            // Writes the tick onto the QuestionInfo that the adapter's list holds.
            questionInfo.selected = viewHolder.checkBox.isChecked();
            if (viewHolder.checkBox.isChecked()) {
                // The contains check keeps a question from being added twice. Removing a question
                // that is not in the list leaves it unchanged.
                if (!selectedQuestions.contains(questionInfo)) {
                    selectedQuestions.add(questionInfo);
                }
            } else {
                selectedQuestions.remove(questionInfo);
            }
            // Example: ticking two rows and unticking one leaves a size of 1, so the label is
            // enabled and shows 1. Unticking the last row disables it.
            if (selectedQuestions.size() == 0) {
                selectedCountView.setEnabled(false);
            } else {
                selectedCountView.setEnabled(true);
            }
            selectedCountView.setText(getString(com.cyvorio.rc.student.R.string.homework_question_selected, selectedQuestions.size()));
        }
    };
}
