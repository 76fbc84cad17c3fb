/*
 * Renders a list of CityModel items as rows of dialog_choose_city_item, each showing the city name
 * and an arrow icon whose visibility follows showArrows. A selected city can be stored and read
 * back through the adapter, but getView does not use it, so row content depends only on the item
 * and showArrows.
 */
package com.cyvorio.rc.modules.profile.searchschool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.base.bean.CityModel;
import com.cyvorio.rc.student.R;

public class CityListAdapter extends SingleTypeAdapter<CityModel>{

	private CityModel selectedCity;
	private boolean showArrows;
	
	public CityListAdapter(Context context) {
		super(context);
	}

	public void setSelectedCity(CityModel city){
		selectedCity = city;
	}
	
	public CityModel getSelectedCity(){
		return selectedCity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Holder holder;
		// Each new row gets a Holder stored as its tag, and a recycled convertView is assumed to
		// carry that same tag.
		if(convertView == null){
			view = View.inflate(mContext, R.layout.dialog_choose_city_item, null);
			holder = new Holder();
			holder.nameText = (TextView)view.findViewById(R.id.choose_city_item_txt);
			holder.arrowImage = (ImageView)view.findViewById(R.id.iv_arrows);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (Holder)view.getTag();
		}
		CityModel city = getItem(position);
		holder.nameText.setText(city.getName());
		holder.arrowImage.setVisibility(showArrows ? View.VISIBLE : View.GONE);
		
		return view;
	}
	
	class Holder{
		public TextView nameText;
		public ImageView arrowImage;
	}

}
