/*
 * Shows a list of wrong answers for one poetry match, fetched from an endpoint chosen by the
 * homework type. onViewCreatedImpl reads the match id and type from the arguments, sets up the
 * title bar and adapter, and calls loadData. The framework then calls onProcess to fetch the data
 * and onGet to deliver the result, which either fills the adapter or shows an empty view.
 */
package com.cyvorio.rc.modules.homework.poetryExam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.OnlinePoetryWQuestionInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.widgets.NewListView;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewDetailAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

/**
 * 功能描述：错题列表
 */
@Scene("PoetryWrongQuestionFragment")
public class PoetryWrongQuestionFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(R.id.lv_homework)
    private NewListView listView;

    private HomeworkNewDetailAdapter homeworkNewDetailAdapter;

    private int mMatchId;

    private OnlinePoetryWQuestionInfo mOnlinePoetryWQuestionInfo;

    private String homeworkType;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_poetry_wrong_question, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("错题本");
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
        getUIFragmentHelper().getBoxTitleBar().setBackButton(R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = getArguments();
        // getInt yields 0 and getString yields null when the key is absent. A null type fails the
        // TextUtils.equals check in onProcess, so the wrong-questions URL is used.
        mMatchId = bundle.getInt("matchId");
        homeworkType = bundle.getString("homework_question_type");

        // The adapter is configured and attached before loadData starts, so onGet always has a
        // list to fill.
        homeworkNewDetailAdapter = new HomeworkNewDetailAdapter(getContext());
        homeworkNewDetailAdapter.setPracticeMode(true);
        homeworkNewDetailAdapter.setExamType("-5");
        listView.setAdapter(homeworkNewDetailAdapter);
        loadData(0, 1);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... objects) {
        String url = OnlineServices.getPoetryWrongQuestionsUrl(mMatchId + "");
        // Type "1009" switches to the wrong-note endpoint; any other value, including null, keeps
        // the wrong-questions endpoint.
        if (TextUtils.equals("1009", homeworkType)) {
            url = OnlineServices.getPoetryWrongNoteUrl(mMatchId + "");
        }
        return new DataAcquirer<OnlinePoetryWQuestionInfo>().get(url, new OnlinePoetryWQuestionInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... objects) {
        super.onGet(action, pageNo, result, objects);
        mOnlinePoetryWQuestionInfo = (OnlinePoetryWQuestionInfo) result;
        // An empty questions list shows the empty-state view instead of an empty list. The result
        // is cast without a check, so onProcess has to return an OnlinePoetryWQuestionInfo.
        if (mOnlinePoetryWQuestionInfo.questions.size() != 0) {
            homeworkNewDetailAdapter.setItems(mOnlinePoetryWQuestionInfo.questions);
        } else {
            getUIFragmentHelper().getBoxEmptyView().showEmpty(R.drawable.empty_homework, "错题数为0  大师级水平  再接再厉哦！", null, null, null);
        }
    }

}
