/*
 * Lets the user pick a region by walking down a tree of CityModel nodes in a fixed-size dialog.
 * createView inflates the layout, and initViews wires the back button, the root-view touch and the
 * adapter. CityLoadViewListener fills the list once loading reports a result.
 * CityItemClickListener either descends into a clicked node's children or hands a node without
 * children to the callback. The adapter's selected city records the current level, and the back
 * button uses it to climb one level per press.
 */
package com.cyvorio.rc.modules.profile;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.base.bean.CityModel;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.profile.searchschool.CityListAdapter;
import com.cyvorio.rc.modules.profile.searchschool.CityLoadListener;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;

/**
 * Dialog that drills down through a city tree. Its fields are package-visible because
 * CityLoadViewListener and CityItemClickListener update them directly.
 */
public class ChooseCityDialog extends FrameDialog {

    View loadingView;
    View emptyView;
    CityListAdapter cityAdapter;
    ListView cityListView;
    TextView cityNameText;

    @Override
    public View createView() {
        View rootView = View.inflate(getActivityIn(), R.layout.dialog_choose_city, null);
        initViews(rootView);
        return rootView;
    }

    public void initViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.dialog_choose_city_header_title)).setText("选择地区");
        cityNameText = (TextView) rootView.findViewById(R.id.dialog_choose_city_name);
        loadingView = rootView.findViewById(cn.cyvorio.scanthing.R.id.loading);
        emptyView = rootView.findViewById(cn.cyvorio.scanthing.R.id.empty);
        cityListView = (ListView) rootView.findViewById(R.id.dialog_choose_city_list);

        cityAdapter = new CityListAdapter(BaseApp.getAppContext());
        cityListView.setAdapter(cityAdapter);

        rootView.findViewById(R.id.dialog_choose_city_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected city is the node whose children are listed. With none selected, or
                // at a node without a parent, back closes the dialog.
                CityModel currentSelectedCity = cityAdapter.getSelectedCity();
                if (currentSelectedCity != null) {
                    if (currentSelectedCity.getParent() != null) {
                        cityAdapter.setSelectedCity(currentSelectedCity.getParent());
                        cityAdapter.setItems(currentSelectedCity.getParent().getChildren());

                        // Going back to a parent whose code is "0" hides the header name; any
                        // other parent shows its pinyin there.
                        if ("0".equals(currentSelectedCity.getParent().getCode())) {
                            cityNameText.setVisibility(View.GONE);
                        } else {
                            cityNameText.setVisibility(View.VISIBLE);
                            cityNameText.setText(currentSelectedCity.getParent().getPinyin());
                        }
                    } else {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });

        if (getRootView() != null) {
            // Touches that reach the root view itself dismiss the dialog and are consumed; any
            // failure thrown by dismiss is only printed.
            getRootView().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        ChooseCityDialog.this.dismiss();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return true;
                }
            });
            RelativeLayout.LayoutParams rvLayoutParams = (RelativeLayout.LayoutParams) getRootView().getLayoutParams();
            float density = BaseApp.getAppContext().getResources().getDisplayMetrics().density;
            // A fixed 320 by 450 density-independent size converted to pixels; for example,
            // density 2.0 gives 640 by 900 px.
            rvLayoutParams.width = (int) (320 * density);
            rvLayoutParams.height = (int) (450 * density);
        }

        setCanceledOnTouchOutside(false);
    }

    /**
     * Load listener that switches the dialog between the list, loading and empty views.
     */
    static class CityLoadViewListener implements CityLoadListener {
        /**
         * When set at construction, this node is shown instead of whatever onCityLoaded receives.
         */
        CityModel city;
        ChooseCityDialog dialog;

        CityLoadViewListener(ChooseCityDialog chooseCityDialog, CityModel city) {
            super();
            this.dialog = chooseCityDialog;
            this.city = city;
        }

        @Override
        public void onLoadStart() {
            dialog.cityListView.setVisibility(View.GONE);
            dialog.loadingView.setVisibility(View.VISIBLE);
            dialog.emptyView.setVisibility(View.GONE);
        }

        @Override
        public void onCityLoaded(CityModel loadedCity) {
            // For example, a listener built with a city that has three child districts lists those
            // three, even if the loader delivered another node.
            if (city != null) {
                loadedCity = city;
            }
            // A null node, null children or an empty child list all end on the empty view, with
            // the loading view hidden.
            if (loadedCity != null && loadedCity.getChildren() != null) {
                if (loadedCity.getChildren().size() > 0) {
                    dialog.cityAdapter.setItems(loadedCity.getChildren());
                    dialog.cityListView.setVisibility(View.VISIBLE);
                    dialog.loadingView.setVisibility(View.GONE);
                    dialog.emptyView.setVisibility(View.GONE);
                } else {
                    dialog.cityListView.setVisibility(View.GONE);
                    dialog.loadingView.setVisibility(View.GONE);
                    dialog.emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                dialog.cityListView.setVisibility(View.GONE);
                dialog.loadingView.setVisibility(View.GONE);
                dialog.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Click handler that drills into a node with children or reports a node without children
     * through the callback.
     */
    static class CityItemClickListener implements AdapterView.OnItemClickListener {
        DialogUtils.ChooseCityCallback callback;
        ChooseCityDialog dialog;

        CityItemClickListener(ChooseCityDialog chooseCityDialog, DialogUtils.ChooseCityCallback chooseCityCallback) {
            super();
            this.dialog = chooseCityDialog;
            this.callback = chooseCityCallback;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            CityModel cityModel = (CityModel) adapterView.getItemAtPosition(position);
            // Drilling in makes the clicked node the selected city, so the back button can later
            // return to its parent's children.
            if (cityModel != null && cityModel.getChildren() != null && cityModel.getChildren().size() > 0) {
                dialog.cityAdapter.setSelectedCity(cityModel);
                dialog.cityAdapter.setItems(cityModel.getChildren());
                // The adapter is set again and the list moved to the first row, so the new level
                // starts at its top.
                dialog.cityListView.setAdapter(dialog.cityAdapter);
                dialog.cityListView.setSelection(0);
                dialog.cityNameText.setVisibility(View.VISIBLE);
                dialog.cityNameText.setText(cityModel.getPinyin());
            } else {
                // Nodes with no children, and a null item, go to the callback as the final choice;
                // the dialog is not dismissed here.
                callback.onCitySelected(cityModel);
            }
        }
    }
}
