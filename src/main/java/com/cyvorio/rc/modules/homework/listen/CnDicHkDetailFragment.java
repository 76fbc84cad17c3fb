/*
 * Shows the detail view for Chinese dictation homework, with the question index strip hidden and
 * the bottom view removed. Views are injected before the superclass setup runs, and then the strip
 * is hidden. When the view moves to a question, it is positioned from the inherited questionIndex.
 */
package com.cyvorio.rc.modules.homework.listen;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.modules.homework.overview.HomeworkDetailFragment;
import com.cyvorio.rc.modules.utils.Utils;

public class CnDicHkDetailFragment extends HomeworkDetailFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        Utils.injectViews(this, view);
        super.onViewCreatedImpl(view, savedInstanceState);
        // The index strip is hidden, yet scrollToQuestion still keeps its scroll position and selection
        // in step with questionIndex.
        questionTotalRv.setVisibility(View.GONE);
    }

    /**
     * Uses only questionIndex, not the answer passed in. The list selection, the strip scroll and
     * the adapter highlight all take that same index, and the bottom view is hidden again on each
     * call.
     */
    @Override
    protected void scrollToQuestion(OnlineHomeworkResultInfo answerInfo) {
        homeworkListView.setSelection(questionIndex);
        questionTotalRv.scrollToPosition(questionIndex);
        totalAdapter.setSelectedPosition(questionIndex);
        bottomView.setVisibility(View.GONE);
    }
}
