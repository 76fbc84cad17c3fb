/*
 * Shows the closing screen of the parent ability test. onCreateImpl reads the subject type from
 * the arguments, and onViewCreatedImpl styles the title bar and picks the header icons and root
 * background by that type. The finish button closes the fragment and then reports through the
 * PlayResultFragment base that the result screen was closed.
 */
package com.cyvorio.rc.modules.parentTest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyvorio.rc.modules.playnative.base.PlayResultFragment;

public class ParentTestDoingStatisticsFragment extends PlayResultFragment {

    private View rootLayout;
    private View finishButton;
    private ImageView leftIcon;
    private ImageView rightIcon;
    /**
     * Stays 0 when there are no arguments or no "subjectType" key, since Bundle.getInt returns 0
     * for a missing key, so such a screen gets the type-0 drawables.
     */
    private int subjectType;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        Bundle params = getArguments();
        if (params != null) {
            subjectType = params.getInt("subjectType");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.fragment_parent_test_doing_statics, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("能力测验");
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.rc.student.R.drawable.title_bar_back_blue);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        rootLayout = view.findViewById(com.cyvorio.rc.student.R.id.layout_root);
        finishButton = view.findViewById(com.cyvorio.rc.student.R.id.txt_finish);
        finishButton.setOnClickListener(finishClickListener);
        leftIcon = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.image_icon_left);
        rightIcon = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.image_icon_right);

        // Only the value 0 selects the first drawable set; any other value, such as 1 or 2, takes
        // the else branch.
        if(subjectType == 0){
            leftIcon.setImageResource(com.cyvorio.rc.student.R.drawable.icon_parent_test_doing_header_math);
            rightIcon.setImageResource(com.cyvorio.rc.student.R.drawable.icon_parent_test_doing_header_math);
            rootLayout.setBackgroundResource(com.cyvorio.rc.student.R.drawable.parent_test_start_answer_math);
        }else {
            leftIcon.setImageResource(com.cyvorio.rc.student.R.drawable.icon_parent_test_doing_header_eng);
            rightIcon.setImageResource(com.cyvorio.rc.student.R.drawable.icon_parent_test_doing_header_eng);
            rootLayout.setBackgroundResource(com.cyvorio.rc.student.R.drawable.parent_test_start_answer_eng);
        }
    }

    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fragment is finished first, and only then is the base class told that the result
            // screen closed.
            finish();
            notifyResultClosed();
        }
    };
}
