/*
 * Guide page for the exercise book that sets the title bar from the "ocr_guide_title" argument,
 * falling back to 练习本 when there are no arguments or the title is empty. Its close button passes a
 * copy of the same arguments to HWDetailUnDoneFragment and opens that screen. It then finishes
 * itself, stores a per-user flag marking the guide as shown, and logs an event.
 */
package com.cyvorio.rc.modules.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

/**
 * desc：练习本引导
 */
public class OCRHomeworkGuideFragment extends BaseUIFragment<UIFragmentHelper> {
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_ocr_assign_guide, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (getArguments() != null) {
            String title = getArguments().getString("ocr_guide_title");
            if (!TextUtils.isEmpty(title)) {
                getUIFragmentHelper().getBoxTitleBar().setTitle(title);
            } else {
                getUIFragmentHelper().getBoxTitleBar().setTitle("练习本");
            }
        } else {
            getUIFragmentHelper().getBoxTitleBar().setTitle("练习本");
        }
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the arguments so the homework detail screen gets its own Bundle with
                // every key given to this guide, or an empty Bundle when there were none.
                Bundle bundle = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
                HWDetailUnDoneFragment hwDetailUnDoneFragment = BaseUIFragment.newFragment(getActivity(), HWDetailUnDoneFragment.class);
                hwDetailUnDoneFragment.setArguments(bundle);
                showFragment(hwDetailUnDoneFragment);
                finish();
                // The flag key includes the login user id, so each account on the device keeps its
                // own shown state.
                AppPreferences.setBoolValue("ocr_guide_show" + Utils.getLoginUserId(), true);
                BoxLogUtils.logEvent("600001", null, false);
            }
        });
    }
}
