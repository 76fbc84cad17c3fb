/*
 * Shows a slideable completion certificate page: it inflates the layout, sets the title bar text
 * and asks for a default data load with code 2. It overrides neither onProcess nor onGet, so that
 * load is handled entirely by BaseUIFragment.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class SummerHolidayCourseCompletionCertificateFragment extends BaseUIFragment<UIFragmentHelper> {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Lets the user slide the page away, as the gather page also does.
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_summer_holiday_course_completion_certificate, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle("结业证书");

        // The request code 2 is handed to the base class unchanged.
        loadDefaultData(2);
    }
}
