/*
 * Membership-center screen that runs in one of two modes, chosen when its view is created. If a
 * per-user "h5Url" preference is set, it hosts a WebFragment that loads that URL and handles two
 * JavaScript callbacks. Otherwise it builds a native page from the OnlineVipInfo that onProcess
 * fetches and onGet renders into a header, package rows, a privilege list and background images.
 * The buy buttons open VipCenterBuyDialog with that result, and its OnBuyListener logs an
 * analytics event and assembles a product bundle. vipCenterType is set in onCreateViewImpl and
 * later read by onViewCreatedImpl and onFriendsDataChange, so that order of calls matters.
 */
package com.cyvorio.rc.modules.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.coretext.Html;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineVipInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.widgets.HorizontalLineTextView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.base.BaseWebViewFragment;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.ObservableScrollView;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 会员中心页面
 */
@Scene("vipCenter")
public class VipCenterFragment extends BaseUIFragment<UIFragmentHelper> {
	/**
	 * Key under which this fragment's own arguments are nested inside the purchase bundle.
	 */
	public static final String BUY_PRODUCT_BY_VIP = "from_for_vip";
	
	@AttachViewId(R.id.v_vip_center_header_buy)
	private TextView mTvHeaderBuy;
	@AttachViewId(R.id.v_vip_center_header_not_vip)
	private View mNotVip;
	@AttachViewId(R.id.v_vip_center_header_is_vip)
	private View mIsVip;
	@AttachViewId(R.id.tv_vip_center_header_name)
	private TextView mVipCenterHeaderName;
    @AttachViewId(R.id.iv_vip_center_header)
    private ImageView mVipCenterHeader;
	@AttachViewId(R.id.tv_vip_center_last_day)
	private TextView mVipLeftDay;
	@AttachViewId(R.id.ll_vip_center_pay_container)
	private LinearLayout mVipCenterPayContainer;
	@AttachViewId(R.id.tv_vip_center_manual)
	private TextView mTvManualTxt;
	@AttachViewId(R.id.tv_vip_center_bag)
	private TextView mTvBagTxt;
	@AttachViewId(R.id.tv_vip_center_cartoon)
	private TextView mTvCartoonTxt;
	@AttachViewId(R.id.tv_vip_center_map)
	private TextView mTvMapTxt;
	@AttachViewId(R.id.vip_center_scrollview)
	private ObservableScrollView mScrollView;
	@AttachViewId(R.id.rl_vip_center_bottom)
	private RelativeLayout mVipCenterBottom;
	@AttachViewId(R.id.vip_center_bottom_btn)
	private TextView mTvBottomBuy;
	@AttachViewId(R.id.v_vip_center_header_bg)
	private ImageView topBg;
	@AttachViewId(R.id.ll_vip_center_privilege)
	private View llPrivilege;
	@AttachViewId(R.id.ll_vip_center_privilege_inner)
	private LinearLayout llPrivilegeInner;
	@AttachViewId(R.id.iv_vip_center_bottom)
	private ImageView bottomBg;
	@AttachViewId(R.id.web_container)
	private View webLayout;
	
	
	/**
	 * Stays null until the first onGet; the header and bottom buy buttons ignore taps until then.
	 */
	private OnlineVipInfo mResult;

    /**
     * Maps each package row's pay button to its index in mResult.vipPackageList. It is filled in
     * onGet.
     */
    private HashMap<View, Integer> map = new HashMap<View, Integer>();
    /**
     * Logs one analytics event for row index 0, 1 or 2; higher indices log nothing. It then looks
     * up the package at the tapped index.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (map.get(v) != null) {
                if (map.get(v) == 0) {
                    UMengUtils.onEvent("b_vip_purchase_one");
                } else if (map.get(v) == 1) {
                    UMengUtils.onEvent("b_vip_purchase_three");
                } else if (map.get(v) == 2) {
                    UMengUtils.onEvent("b_vip_purchase_twelve");
                }
            }
            int buyPosition = map.get(v);
            OnlineVipInfo.OnlineVipPackageInfo info = mResult.vipPackageList.get(buyPosition);
        }
    };

	
	private static final int TYPE_NATIVE = 0;
	private static final int TYPE_H5 = 1;
	
	/**
	 * Defaults to the native layout and switches to H5 only when a stored URL is found.
	 */
	private int vipCenterType = TYPE_NATIVE;
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		//设置可滑动关闭
        setSlideable(true);
	}
	
	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		// The preference key is "h5Url" plus the logged-in user id, so each user can have a
		// different web page or none.
		String mStartWebUrl = AppPreferences.getStringValue("h5Url" + Utils.getLoginUserId());
		if(!TextUtils.isEmpty(mStartWebUrl)) {
			vipCenterType = TYPE_H5;
			// A URL carrying hideTitleBar=true switches to title style 1; any other URL gets the
			// normal title.
			if (mStartWebUrl.contains("hideTitleBar=true")) {
				setTitleStyle(1);
			} else {
				getUIFragmentHelper().getBoxTitleBar().setTitle("会员中心");
			}
			View view = View.inflate(getActivity(), R.layout.layout_h5_vip_center, null);
			return view;
			
		} else {
			getUIFragmentHelper().getBoxTitleBar().setTitle("会员中心");
			return View.inflate(getActivity(), R.layout.layout_vip_center, null);
		}
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		UMengUtils.onEvent("page_vip");
        BoxLogUtils.logEvent("vip", null, false);

		// Relies on vipCenterType having been set in onCreateViewImpl, which runs first.
		if (vipCenterType == TYPE_H5) {
			initH5();
		} else {
			initNative();
		}
	}
	
	public void initH5() {
		String webUrl = AppPreferences.getStringValue("h5Url" + Utils.getLoginUserId());
		
		if (getArguments() != null) {
			// Appends the caller's from_type as arena_from_type, using "&" when the URL already
			// has a query and "?" otherwise. For example, "page?a=1" with from_type 3 becomes
			// "page?a=1&arena_from_type=3". A missing from_type reads as 0.
			webUrl += (webUrl.contains("?") ? "&" : "?") + "arena_from_type=" + getArguments().getInt("from_type");
		}
		Bundle bundle = new Bundle();
		bundle.putString("weburl", webUrl);
		final WebFragment webFragment = (WebFragment) newFragment(getActivity(), WebFragment.class);
		webFragment.setArguments(bundle);
		// Handles two methods from the page. showRightMenu puts a text menu in the title bar that
		// runs jsCallBack when tapped, and exit closes this fragment. Returning false for any
		// other method leaves it to the WebFragment.
		webFragment.setOnCallMethodInterListener(new BaseWebViewFragment.OnCallMethodInterceptListener() {
			@Override
			public boolean onCallMethodIntercept(String method,
					Hashtable<String, String> args) {
				if("showRightMenu".equals(method)) {
					// Null args give empty strings for both the menu text and the callback.
					String mTxt = args == null ? "" : args.get("txt");
                    final String jsCallBack = args == null ? "" : args.get("jsCallBack");
	    	        getUIFragmentHelper().getBoxTitleBar().setMenuText(mTxt, new View.OnClickListener() {
	    	        	@Override
	    	        	public void onClick(View v) {
							webFragment.runJs(jsCallBack);
	    	        	}
	    	        });
	    	        return true;
				} else if ("exit".equals(method)) {
					finish();
					return true;
				}
				return false;
			}
		});
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.web_container, webFragment);
		// commitAllowingStateLoss lets the replace go ahead even after state has been saved, but
		// the transaction is not restored with that state.
		transaction.commitAllowingStateLoss();
	}
	
	public void initNative() {

		// The header and bottom buy buttons share one listener, which tells them apart by view id.
		mTvBottomBuy.setOnClickListener(mOnClickListener);
		mTvHeaderBuy.setOnClickListener(mOnClickListener);
		mScrollView.setScrollViewListener(mScrollViewListener);

		// The four privilege texts come from string resources parsed as HTML.
		mTvManualTxt.setText(Html.fromHtml(this.getResources().getString(R.string.vip_center_manual)));
		mTvBagTxt.setText(Html.fromHtml(this.getResources().getString(R.string.vip_center_bag)));
		mTvCartoonTxt.setText(Html.fromHtml(this.getResources().getString(R.string.vip_center_cartoon)));
		mTvMapTxt.setText(Html.fromHtml(this.getResources().getString(R.string.vip_center_map)));
		
		// Only static text and listeners are set up here; all data-driven views are filled in
		// onGet.
		loadDefaultData(1);
	}
	
	@Override
	public BaseObject onProcess(int action, int results, Object... objects) {
		// Fetches the VIP center URL into a fresh OnlineVipInfo, which onGet then receives as its
		// instance.
		return new DataAcquirer<OnlineVipInfo>().get(
				OnlineServices.getVipCenterUrl(), new OnlineVipInfo());
	}

	@Override
	public void onGet(int action, int results, BaseObject instance,
			Object... objects) {
		super.onGet(action, results, instance, objects);
		mResult = (OnlineVipInfo) instance;
		
		// Membership means the first userVipList entry has a positive balance, the same test the
		// dialog uses. That balance is shown in red in the days-left view.
		if(mResult.userVipList.size() > 0 && mResult.userVipList.get(0).balance > 0) {
			mNotVip.setVisibility(View.GONE);
			mIsVip.setVisibility(View.VISIBLE);
			mVipLeftDay.setText(Html.fromHtml("<font color='#ff6666'>" + mResult.userVipList.get(0).balance + "</font>"));
			mVipCenterHeaderName.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_rank_deadline));
		} else {
			mNotVip.setVisibility(View.VISIBLE);
			mIsVip.setVisibility(View.GONE);
			mVipCenterHeaderName.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_787878));
		}

		mVipCenterHeaderName.setText(mResult.userName);

        // The avatar comes from the locally logged-in user, not from the fetched result, with
        // default_student as the placeholder.
        UserItem item = Utils.getLoginUser();
        ImageFetcher.getFetcher().loadImage(item.headPhoto, new RoundDisplayer(mVipCenterHeader), cn.cyvorio.scanthing.R.drawable.default_student);

		// Rows, privileges and backgrounds are all rendered only when the package list has
		// entries, so an empty list leaves those sections as they were.
		if(mResult.vipPackageList != null && mResult.vipPackageList.size() > 0){
			// Clearing first keeps a reload from stacking a second set of rows.
			mVipCenterPayContainer.removeAllViews();
			for (int i = 0; i < mResult.vipPackageList.size(); i++) {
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
				
				if(!TextUtils.isEmpty(mResult.vipPackageList.get(i).title) && mResult.vipPackageList.get(i).title.length() > 2){
					mTvMonth.setText(mResult.vipPackageList.get(i).title);
				}else{
					mTvMonth.setText("描述错误");
				}
				
				mTvPrice.setText("￥" + mResult.vipPackageList.get(i).vipPrice);

				if (TextUtils.isEmpty(mResult.vipPackageList.get(i).originPrice)) {
                    mTvOriginPrice.setVisibility(View.GONE);
				} else {
                    mTvOriginPrice.setVisibility(View.VISIBLE);
                    mTvOriginPrice.setText("原价：￥" + mResult.vipPackageList.get(i).originPrice);
                    mTvOriginPrice.setLineColor(getResources()
                            .getColor(cn.cyvorio.scanthing.R.color.color_black_c1c1c1));
				}

                if(mResult.vipPackageList.get(i).originPrice.equals(mResult.vipPackageList.get(i).vipPrice)){
                    mOriginPricePanel.setVisibility(View.GONE);
                }else{
                    mOriginPricePanel.setVisibility(View.VISIBLE);
                }
				
				if(!TextUtils.isEmpty(mResult.vipPackageList.get(i).title) && mResult.vipPackageList.get(i).title.length() > 2){
                	String descString = mResult.vipPackageList.get(i).title;
                	if(descString.contains("1个月") || descString.contains("一个月")){
                		if(mResult.firstBuy){
                			firstDiscountText.setVisibility(View.VISIBLE);
                			mOriginPricePanel.setVisibility(View.GONE);
                			mTvPrice.setText("￥" + mResult.vipPackageList.get(i).discountPrice);
                		}
                	}
                }

				// The bottom button's text is set again on every iteration, always to the same
				// value.
				if(mResult.userVipList.size() > 0 && mResult.userVipList.get(0).balance > 0) {
					mTvPay.setText("续费");
					mTvBottomBuy.setText("立即续费");
				} else {
					mTvPay.setText("购买");
					mTvBottomBuy.setText("立即购买");
				}
				mTvPay.setOnClickListener(mClickListener);

				map.put(mTvPay, i);

				mVipCenterPayContainer.addView(itemView);
			}
			
			if(mResult.vipRewardIntro != null && mResult.vipRewardIntro.size() > 0) {
				llPrivilege.setVisibility(View.VISIBLE);
				llPrivilegeInner.removeAllViews();
				// Alternates the two item layouts by index parity. For example, the third entry (i
				// = 2) uses item_1 and the fourth uses item_2.
				for (int i = 0; i < mResult.vipRewardIntro.size(); i++) {
					int resId = 0;
					if ((i % 2) == 0) {
						resId = R.layout.layout_vip_center_privilege_item_1;	
					} else if ((i % 2) == 1) {
						resId = R.layout.layout_vip_center_privilege_item_2;
					}

					OnlineVipInfo.OnlineVipRewardIntroInfo rewardIntroInfo = mResult.vipRewardIntro.get(i);
					
					View itemView = View.inflate(getActivity(), resId, null);
					ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_vip_center_privilege_icon);
					TextView title = (TextView) itemView.findViewById(R.id.iv_vip_center_privilege_title);
					TextView desc = (TextView) itemView.findViewById(R.id.iv_vip_center_privilege_desc);
					
					ImageFetcher.getFetcher().loadImage(rewardIntroInfo.rewardIcon, iconView, 0);
					title.setText(rewardIntroInfo.rewardTitle);
					// If the description's HTML cannot be parsed, the exception is only printed
					// and the layout's own text stays.
					try {
						desc.setText(Html.fromHtml(rewardIntroInfo.rewardDesc));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					llPrivilegeInner.addView(itemView);
				}
			}
			
			if(!TextUtils.isEmpty(mResult.backgroundUrl)) {
				// Sizes the header background to the window width with a 0.55 aspect ratio. For
				// example, a width of 1080 gives a height of 594.
				ViewGroup.LayoutParams lp = topBg.getLayoutParams();
				lp.width = UIUtils.getWindowWidth(getActivity());
				lp.height = (int) (lp.width * 0.55f);
				ImageFetcher.getFetcher().loadImage(mResult.backgroundUrl, topBg, 0);
			}
			
			if(!TextUtils.isEmpty(mResult.studyPlanetUrl)) {
				ImageFetcher.getFetcher().loadImage(mResult.studyPlanetUrl, bottomBg, 0);
			}
		}
	}



	@Override
	public void onFriendsDataChange(Intent intent) {
		// Reloads the page data when a data-change broadcast arrives on the native layout.
		super.onFriendsDataChange(intent);
		//数据更新
		if (vipCenterType == TYPE_NATIVE) {
			loadDefaultData(2);
		}
		
	}

    /**
     * Shows the bottom buy button once the header buy button's top has scrolled up to or behind
     * the title bar, and hides it otherwise. The location array is reused on each scroll event.
     */
    private ObservableScrollView.ScrollViewListener mScrollViewListener = new ObservableScrollView.ScrollViewListener() {

        int[] location = new int[2];

        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl,
                      int oldt) {
            mTvHeaderBuy.getLocationInWindow(location);
            if (location[1] - getUIFragmentHelper().getBoxTitleBar().getHeight() <= 0) {
                mTvBottomBuy.setVisibility(View.VISIBLE);
            } else {
                mTvBottomBuy.setVisibility(View.GONE);
            }
        }
        
    };
    
    /**
     * Opens the purchase dialog from either buy button, but only after data has loaded.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            int resId = v.getId();
            if (resId == R.id.v_vip_center_header_buy || resId == R.id.vip_center_bottom_btn) {
                if(mResult == null)
                    return;
    			
                final VipCenterBuyDialog buyDialog = (VipCenterBuyDialog) FrameDialog.createDialog(getActivity(), VipCenterBuyDialog.class, 0);
                buyDialog.setBuyListener(new VipCenterBuyDialog.OnBuyListener() {

					@Override
					public void onBuy(int buyPosition) {
						// Positions above 2 log no event; the dialog clamps its positions to 0
						// through 2.
						switch (buyPosition) {
						case 0:
		                    UMengUtils.onEvent("b_vip_purchase_one");
							break;
						case 1:
		                    UMengUtils.onEvent("b_vip_purchase_three");
							break;
						case 2:
		                    UMengUtils.onEvent("b_vip_purchase_twelve");
							break;
						default:
							break;
						}
	                    // The price chosen here follows the dialog's display rule: discountPrice
	                    // for a one-month title on a first purchase, and vipPrice otherwise. The
	                    // bundle price therefore matches the price the row showed.
	                    OnlineVipInfo.OnlineVipPackageInfo info = mResult.vipPackageList.get(buyPosition);
	                    Bundle bundle = new Bundle();
	                    bundle.putString("product_name", info.title);
	                    bundle.putString("product_desc", info.productDesc);
	    				
	    				if(!TextUtils.isEmpty(info.title) && info.title.length() > 2){
	    					String descString = info.title;
	    					if((descString.contains("1个月") || descString.contains("一个月")) && mResult.firstBuy){
	    						bundle.putString("product_price", info.discountPrice);
	    					}else{
			                    bundle.putString("product_price", info.vipPrice);
	    					}
	    				}else{
		                    bundle.putString("product_price", info.vipPrice);
	    				}
	                    bundle.putString("productID", info.productId);
	                    bundle.putString("ad_title", info.adTitle);
	                    bundle.putString("ad_desc", info.adDesc);
	                    bundle.putString("ad_url", info.adUrl);
	                    bundle.putBoolean("ad_is_show", info.isShow);
	                    bundle.putInt("payment_come_from", 2);
	    				// When this fragment was opened with arguments, they are nested in the
	    				// bundle and the fragment then finishes.
	    				if(getArguments() != null) {
	    					bundle.putBundle(BUY_PRODUCT_BY_VIP, getArguments());
	    				}
	    				if(getArguments() != null) {
	    					finish();
	    				}
	    				buyDialog.vipInfo = mResult;
	    				buyDialog.dismiss();
	
					}
				});
                // Tapping outside does not close it; the close button or a purchase is needed.
                buyDialog.setCanceledOnTouchOutside(false);
                // Must be set before show, because the dialog reads vipInfo while building its
                // rows.
                buyDialog.vipInfo = mResult;
                buyDialog.show(VipCenterFragment.this);
            }
        }
    };
}
