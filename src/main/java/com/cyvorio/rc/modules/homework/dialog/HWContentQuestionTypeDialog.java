/*
 * Lists the question types of an online homework with a total count and a start button. createView
 * builds the list with its adapter, and setQuestionInfo must follow to fill the list and the
 * total. Pressing start calls the confirm listener and then dismisses the dialog.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.adapter.HomeworkQuestionTypeListAdapter;

public class HWContentQuestionTypeDialog extends FrameDialog {
    private TextView startButton;
    private TextView questionTotalText;
    private HomeworkQuestionTypeListAdapter typeAdapter;
    private ListView contentList;
    private OnlineQuestionInfo questionInfo;
    private OnClickListener confirmListener;

    @Override
    public View createView() {
        View contentView = View.inflate(getActivityIn(),
                com.cyvorio.rc.student.R.layout.dialog_layout_hw_content_type, null);
        startButton = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.start_answer_btn);
        startButton.setOnClickListener(startClickListener);
        questionTotalText = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.question_total);
        contentList = (ListView) contentView.findViewById(com.cyvorio.rc.student.R.id.content_list);
        typeAdapter = new HomeworkQuestionTypeListAdapter(getActivityIn());
        contentList.setAdapter(typeAdapter);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    /**
     * Keeps the info, hands its type list to the adapter and formats questionNum into the total
     * string resource. The view must already exist and questionInfo must be non-null.
     */
    public  void setQuestionInfo(OnlineQuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        typeAdapter.setItems(this.questionInfo.questionTypeList);
        questionTotalText.setText(getActivityIn().getString(com.cyvorio.rc.student.R.string.homework_question_total,
                this.questionInfo.questionNum));
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Calls onConfirm before dismiss, so the listener runs while the dialog is still shown.
     * setConfirmListener must have been called before the button is tapped.
     */
    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            confirmListener.onConfirm();
            dismiss();
        }
    };

    /**
     * Single-method callback fired when start is pressed.
     */
    public interface OnClickListener {
        void onConfirm();
    }

    public void setConfirmListener(OnClickListener listener) {
        this.confirmListener = listener;
    }
}
