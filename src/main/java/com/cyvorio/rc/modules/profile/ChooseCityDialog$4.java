package com.cyvorio.rc.modules.profile;

import android.view.View;
import android.widget.AdapterView;

import com.cyvorio.rc.base.bean.CityModel;
import com.cyvorio.rc.modules.utils.DialogUtils;

/**
 * Clicking a city with children descends one level. A leaf, or a null item, is handed to the
 * callback.
 */
class ChooseCityDialog$4 implements AdapterView.OnItemClickListener {
    DialogUtils.ChooseCityCallback callback;
    ChooseCityDialog dialog;

    ChooseCityDialog$4(ChooseCityDialog chooseCityDialog, DialogUtils.ChooseCityCallback chooseCityCallback) {
        super();
        this.dialog = chooseCityDialog;
        this.callback = chooseCityCallback;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CityModel cityModel = (CityModel) adapterView.getItemAtPosition(position);
        if (cityModel != null && cityModel.getChildren() != null && cityModel.getChildren().size() > 0) {
            dialog.cityAdapter.setSelectedCity(cityModel);
            dialog.cityAdapter.setItems(cityModel.getChildren());
            // The adapter is set again and the position reset to 0 so the new level starts at the
            // top.
            dialog.cityListView.setAdapter(dialog.cityAdapter);
            dialog.cityListView.setSelection(0);
            dialog.cityNameText.setVisibility(0);
            dialog.cityNameText.setText(cityModel.getPinyin());
        } else {
            // cityModel may be null here, because a null item also falls into this branch.
            callback.onCitySelected(cityModel);
        }
    }
}
