package com.cyvorio.rc.modules.profile;

import com.cyvorio.rc.base.bean.CityModel;
import com.cyvorio.rc.modules.profile.searchschool.CityLoadListener;

/**
 * Load listener that switches the dialog between the list, loading and empty views. The raw values
 * 0 and 8 are View.VISIBLE and View.GONE.
 */
class ChooseCityDialog$3 implements CityLoadListener {
    CityModel city;
    ChooseCityDialog dialog;

    ChooseCityDialog$3(ChooseCityDialog chooseCityDialog, CityModel city) {
        super();
        this.dialog = chooseCityDialog;
        this.city = city;
    }

    @Override
    public void onLoadStart() {
        dialog.cityListView.setVisibility(8);
        dialog.loadingView.setVisibility(0);
        dialog.emptyView.setVisibility(8);
    }

    @Override
    public void onCityLoaded(CityModel loadedCity) {
        // A city given at construction takes precedence over the loaded one, so its children are
        // shown.
        if (city != null) {
            loadedCity = city;
        }
        // A null city, null children and an empty child list all end on the empty view.
        if (loadedCity != null && loadedCity.getChildren() != null) {
            if (loadedCity.getChildren().size() > 0) {
                dialog.cityAdapter.setItems(loadedCity.getChildren());
                dialog.cityListView.setVisibility(0);
                dialog.loadingView.setVisibility(8);
                dialog.emptyView.setVisibility(8);
            } else {
                dialog.cityListView.setVisibility(8);
                dialog.loadingView.setVisibility(8);
                dialog.emptyView.setVisibility(0);
            }
        } else {
            dialog.cityListView.setVisibility(8);
            dialog.loadingView.setVisibility(8);
            dialog.emptyView.setVisibility(0);
        }
    }
}
