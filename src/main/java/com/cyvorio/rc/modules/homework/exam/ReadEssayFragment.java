/*
 * Shows a read-only text page with a title and content. showReadEssay packs both into arguments
 * and opens a new instance from another fragment. onCreateImpl reads them back, and
 * onViewCreatedImpl styles the title bar and renders the content into the container.
 */
package com.cyvorio.rc.modules.homework.exam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class ReadEssayFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Both come from the arguments and stay null when no arguments are set.
     */
    private String title;
    private String content;

    /**
     * Bound from the layout by the annotation and used as the container the content text is
     * rendered into.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.ll_container)
    private LinearLayout containerLayout;

    @AttachViewId(R.id.content_question_view)
    private QuestionTextView contentView;

    @SuppressWarnings("unchecked")
    public static void showReadEssay(BaseUIFragment from, String title, String content) {
        if (from == null || TextUtils.isEmpty(content)) {
            return;
        }
        Bundle arguments = new Bundle();
        // These keys must match the ones read back in loadArguments.
        arguments.putString("TITLE", title);
        arguments.putString("CONTENT", content);
        BaseUIFragment reportFragment = BaseUIFragment.newFragment(from.getContext(), ReadEssayFragment.class);
        reportFragment.setArguments(arguments);
        from.showFragment(reportFragment);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        loadArguments();
    }

    private void loadArguments() {
        if (getArguments() != null) {
            title = getArguments().getString("TITLE");
            content = getArguments().getString("CONTENT");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_read_essay, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.title_bar_back_blue);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        // A null title, as when arguments were missing, is passed to the title bar unchanged.
        getUIFragmentHelper().getBoxTitleBar().setTitle(title);
        // The text is rendered into containerLayout with an empty first argument and a size of 16
        // scaled by Const.DP_1.
        contentView
                .getTextEnv(containerLayout, "", content)
                .setFontSize(16 * Const.DP_1)
                .setEditable(false)
                .build();
    }

}
