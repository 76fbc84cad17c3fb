/*
 * Shows a purchase dialog that lists each VIP package in vipInfo as a row and reports which row's
 * pay button was tapped. The caller must assign vipInfo before the view is created, because
 * onViewCreatedImpl reads it once to inflate the rows. Each pay button is stored in
 * viewPositionMap with its row index. The shared payClickListener turns that index into a position
 * of 0, 1 or 2 and passes it to buyListener.onBuy.
 */
package com.cyvorio.rc.modules.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.base.bean.OnlineVipInfo;
import com.cyvorio.rc.commons.widgets.HorizontalLineTextView;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

import java.util.HashMap;

public class VipCenterBuyDialog extends FrameDialog {

	@AttachViewId(R.id.ll_vip_center_pay_container)
	private LinearLayout payContainer;
	@AttachViewId(R.id.close_btn)
	private View closeBtn;
	
	/**
	 * Maps each row's pay button to its index in vipInfo.vipPackageList, so one shared listener can
	 * tell the rows apart.
	 */
	private HashMap<View, Integer> viewPositionMap = new HashMap<View, Integer>();
	
	/**
	 * Read only while the view is being built, so assigning it later does not rebuild the rows.
	 */
	public OnlineVipInfo vipInfo;

	@Override
	public View createView() {
		return View.inflate(getActivityIn(), R.layout.dialog_layout_vip_buy_vip, null);
	}
	
	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);

		// With no data the method returns before wiring the close button, so the dialog then shows
		// no rows and no working close control.
		if(vipInfo == null) {
			return;
		}
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		if (vipInfo.vipPackageList != null && vipInfo.vipPackageList.size() > 0) {
            for(int i=0; i<vipInfo.vipPackageList.size(); i++) {
                View itemView = View.inflate(getActivity(),
                        R.layout.layout_vip_center_pay_item, null);
                TextView mTvMonth = (TextView) itemView
                        .findViewById(R.id.tv_item_vip_center_month);
                LinearLayout mOriginPricePanel = (LinearLayout) itemView.findViewById(R.id.ll_origin_price_panel);
                TextView mTvPrice = (TextView) itemView
                        .findViewById(R.id.tv_item_vip_center_price);
                HorizontalLineTextView mTvOriginPrice = (HorizontalLineTextView) itemView
                        .findViewById(R.id.tv_item_vip_center_origin_price);
                TextView mTvPay = (TextView) itemView
                        .findViewById(R.id.tv_item_vip_center_pay);
                TextView firstDiscountText = (TextView) itemView
                        .findViewById(R.id.tv_item_vip_center_first_discount);
                // An empty, null or too-short title (two characters or fewer) shows the fixed
                // error text instead of the title.
                if(!TextUtils.isEmpty(vipInfo.vipPackageList.get(i).title) && vipInfo.vipPackageList.get(i).title.length() > 2){
                    mTvMonth.setText(vipInfo.vipPackageList.get(i).title);
                }else{
                    mTvMonth.setText("描述错误");
                }
                
                mTvPrice.setText("￥" + vipInfo.vipPackageList.get(i).vipPrice);

                // An empty originPrice hides only the struck-through label. The panel's visibility
                // is decided next by a string comparison, so "30" and "30.00" count as different
                // prices and the panel stays visible.
                if (TextUtils.isEmpty(vipInfo.vipPackageList.get(i).originPrice)) {
                    mTvOriginPrice.setVisibility(View.GONE);
                } else {
                    mTvOriginPrice.setVisibility(View.VISIBLE);
                    mTvOriginPrice.setText("原价：￥" + vipInfo.vipPackageList.get(i).originPrice);
                    mTvOriginPrice.setLineColor(getResources()
                            .getColor(cn.cyvorio.scanthing.R.color.color_black_c1c1c1));
                }
                if(vipInfo.vipPackageList.get(i).originPrice.equals(vipInfo.vipPackageList.get(i).vipPrice)){
                    mOriginPricePanel.setVisibility(View.GONE);
                }else{
                    mOriginPricePanel.setVisibility(View.VISIBLE);
                }

                // For a title containing the one-month wording, and only when firstBuy is set,
                // this overrides the choices above: it shows the discount label, hides the
                // original-price panel and replaces vipPrice with discountPrice.
                if(!TextUtils.isEmpty(vipInfo.vipPackageList.get(i).title) && vipInfo.vipPackageList.get(i).title.length() > 2){
                	String descString = vipInfo.vipPackageList.get(i).title;
                	if(descString.contains("1个月") || descString.contains("一个月")){
                		if(vipInfo.firstBuy){
                			firstDiscountText.setVisibility(View.VISIBLE);
                			mOriginPricePanel.setVisibility(View.GONE);
                			mTvPrice.setText("￥" + vipInfo.vipPackageList.get(i).discountPrice);
                		}
                	}
                }
                
                // Only the first status entry counts. A positive balance means a current member,
                // so the button reads renew instead of buy.
                if(vipInfo.userVipList.size() > 0 && vipInfo.userVipList.get(0).balance > 0) {
                	mTvPay.setText("续费");
                } else {
                	mTvPay.setText("购买");
                }
                // Every row shares one listener, which tells the rows apart through
                // viewPositionMap.
                mTvPay.setOnClickListener(payClickListener);

                viewPositionMap.put(mTvPay, i);

                // Rows are appended; the container is not cleared here.
                payContainer.addView(itemView);
            }
		}
	}
	
	
	private View.OnClickListener payClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int productPosition;
			// The index is clamped to the three positions the listener knows. A missing entry or
			// index 0 gives 0, and 1 and 2 pass through. Any index of 3 or more also gives 0, so a
			// fourth row (index 3) reports the same position as the first.
			if(viewPositionMap.get(v) == null
					|| viewPositionMap.get(v) == 0) {
				productPosition = 0;
			} else if (viewPositionMap.get(v) == 1) {
				productPosition = 1;
			} else if (viewPositionMap.get(v) == 2) {
				productPosition = 2;
			} else {
				productPosition = 0;
			}
			
			// Without a listener a tap does nothing, and the dialog is never dismissed from here.
			if (buyListener != null) {
				buyListener.onBuy(productPosition);
			}
		}
	};
	
	
	interface OnBuyListener {
		public void onBuy(int buyPosition);
	}
	
	private OnBuyListener buyListener;
	public void setBuyListener(OnBuyListener buyListener) {
		this.buyListener = buyListener;
	}
}
