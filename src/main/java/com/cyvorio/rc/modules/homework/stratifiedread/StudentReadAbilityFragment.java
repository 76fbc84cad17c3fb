/*
 * Shows one student's reading-ability result for a homework. The homework id comes from the
 * fragment arguments, and the base class's top hook inflates a header with name, score and score
 * range. onProcess builds the request URL from homeworkId and fetches the ability record, and
 * onGet casts that result back, so both must agree on ChStudentReadAbilityInfo; onGet then fills
 * the header and the radar chart. Tapping the intro icon opens a web page in a new WebFragment,
 * and finishing the screen also reports that the result was closed.
 */
package com.cyvorio.rc.modules.homework.stratifiedread;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.ChAbilityStudentInfo;
import com.cyvorio.rc.base.bean.ChStudentReadAbilityInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.student.R;

public class StudentReadAbilityFragment extends BaseReadAbilityFragment {

    private String homeworkId;
    private TextView nameView;
    private TextView scoreView;
    private TextView periodView;
    private View introView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Without arguments homeworkId stays null and is passed as is to the URL builder.
        if (getArguments() != null) {
            homeworkId = getArguments().getString("bundle_args_homeworkId");
        }
    }

    @Override
    public boolean hasAbilityTop() {
        return true;
    }

    @Override
    public View createAbilityTopView() {
        View view = View.inflate(getContext(), R.layout.layout_student_read_ability_top, null);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        scoreView = (TextView) view.findViewById(R.id.tv_scoreL);
        periodView = (TextView) view.findViewById(R.id.tv_score_period);
        introView = view.findViewById(R.id.iv_introduce);
        introView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String url = OnlineServices.getReadLevelIntroUrl();
                openWebPage(url);
            }
        });
        return view;
    }

    private void openWebPage(String url) {
        WebFragment webFragment = (WebFragment) newFragment(getContext(), WebFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("weburl", url);
        bundle.putString("title", "什么是分级阅读？");
        webFragment.setArguments(bundle);
        showFragment(webFragment);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // The super call must come first so the header views exist before loading starts.
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("阅读能力");
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int loaderId, int taskType, Object... params) {
        String url = OnlineServices.getStudentReadAbilityUrl(homeworkId);
        return new DataAcquirer<ChStudentReadAbilityInfo>().get(url, new ChStudentReadAbilityInfo());
    }

    @Override
    public void onGet(int loaderId, int taskType, BaseObject baseObject, Object... params) {
        super.onGet(loaderId, taskType, baseObject, params);
        ChStudentReadAbilityInfo info = (ChStudentReadAbilityInfo) baseObject;
        ChAbilityStudentInfo data = info.studentInfo;
        nameView.setText(data.name);
        // For example, score 520 shows as "520L" and a range of 400 to 600 shows as "400-600".
        scoreView.setText(data.score + "L");
        periodView.setText(data.scorePeriodStart + "-" + data.scorePeriodEnd);

        setRadarInfo(info.radarInfos);
    }

    @Override
    public void finish() {
        super.finish();
        notifyResultClosed();
    }
}
