/*
 * Shows the schools of one city in a pinned-header list with a pinyin index bar and reports the
 * choice through a callback. createView inflates the layout and caches the views and the screen
 * density. bindCity must then be called with the city, since it relies on those views. It starts a
 * SchoolListLoader for the city's code, whose listener switches between the loading, list and
 * empty views. Picking a school, tapping the not-found text or touching the root view each calls
 * the callback.
 */
package com.cyvorio.rc.modules.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.base.bean.CityModel;
import com.cyvorio.rc.base.bean.PinyinIndexModel;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.profile.searchschool.SchoolListLoader;
import com.cyvorio.rc.modules.profile.searchschool.SchoolLoadListener;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.pinned.IndexBarView;
import com.cyvorio.rc.widgets.pinned.PinnedHeaderListView;
import com.cyvorio.rc.widgets.pinned.StudentSchoolPinnedHeaderAdapter;

import java.util.List;

public class ChooseSchoolDialog extends FrameDialog {

    private TextView notFoundText;
    private TextView cityNameText;
    private PinnedHeaderListView schoolListView;
    private View loadingView;
    private View emptyView;
    /**
     * Screen density is cached in initViews and used to turn dp sizes into pixels for the section
     * header and the dialog size.
     */
    private float density;

    @Override
    public View createView() {
        View rootView = View.inflate(getActivityIn(), R.layout.dialog_choose_school, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        density = BaseApp.getAppContext().getResources().getDisplayMetrics().density;
        ((TextView) rootView.findViewById(R.id.dialog_choose_school_header_title)).setText("选择学校");
        notFoundText = (TextView) rootView.findViewById(R.id.dialog_choose_school_not_found);
        rootView.findViewById(R.id.dialog_choose_school_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cityNameText = (TextView) rootView.findViewById(R.id.dialog_choose_school_city_name);
        loadingView = rootView.findViewById(cn.cyvorio.scanthing.R.id.loading);
        emptyView = rootView.findViewById(cn.cyvorio.scanthing.R.id.empty);
        schoolListView = (PinnedHeaderListView) rootView.findViewById(R.id.dialog_choose_school_list);
        setCanceledOnTouchOutside(false);
    }

    public void bindCity(final CityModel city, final DialogUtils.ChooseSchoolCallback callback) {
        // The not-found link passes back the bound city rather than a school.
        notFoundText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onSchoolNotFound(city);
            }
        });
        cityNameText.setText(city.getPinyin());

        SchoolListLoader loader = new SchoolListLoader(new SchoolLoadListener() {

            @Override
            public void onLoadStart() {
                schoolListView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onSchoolsLoaded(List<PinyinIndexModel> allSchools, List<Integer> sectionPositions) {
                // Any non-empty result builds the full list; a null or empty result shows only the
                // empty view.
                if (allSchools != null && allSchools.size() > 0) {
                    // allSchools and sectionPositions go to both the adapter and the index bar, so
                    // both work from the same section positions.
                    StudentSchoolPinnedHeaderAdapter adapter = new StudentSchoolPinnedHeaderAdapter(BaseApp.getAppContext(), allSchools, sectionPositions);
                    schoolListView.setAdapter(adapter);

                    LayoutInflater inflater = (LayoutInflater) BaseApp.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View sectionView = inflater.inflate(R.layout.dialog_choose_school_section_row_view, schoolListView, false);
                    // The pinned header row is full width and 23 dp high, for example 46 px at
                    // density 2.0.
                    sectionView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (23 * density)));
                    schoolListView.setPinnedHeaderView(sectionView);

                    IndexBarView indexBarView = (IndexBarView) inflater.inflate(R.layout.index_bar_view, schoolListView, false);
                    indexBarView.setData(schoolListView, allSchools, sectionPositions);
                    schoolListView.setIndexBarView(indexBarView);
                    View previewView = inflater.inflate(R.layout.index_bar_preview_view, schoolListView, false);
                    schoolListView.setPreviewView(previewView);
                    // The adapter also receives the list's scroll events.
                    schoolListView.setOnScrollListener(adapter);

                    schoolListView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    schoolListView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Loading starts as soon as the city is bound, keyed by the city's code; the listener
        // above handles the result.
        loader.execute(new String[]{city.getCode()});

        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The row item is cast to PinyinIndexModel and passed straight to the callback;
                // the dialog stays open here.
                PinyinIndexModel selectedSchool = (PinyinIndexModel) adapterView.getItemAtPosition(index);
                callback.onSchoolSelected(selectedSchool);
            }
        });

        if (getRootView() != null) {
            getRootView().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // A touch on the root view reports a null school and returns false, so the
                    // touch is not consumed.
                    callback.onSchoolSelected((PinyinIndexModel) null);
                    return false;
                }
            });
            RelativeLayout.LayoutParams rvLayoutParams = (RelativeLayout.LayoutParams) getRootView()
                    .getLayoutParams();
            // The same 320 by 450 dp size as the city dialog, converted with the cached density.
            rvLayoutParams.width = (int) (320 * density);
            rvLayoutParams.height = (int) (450 * density);
        }
    }
}
