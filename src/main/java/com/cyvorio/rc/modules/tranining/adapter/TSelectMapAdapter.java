/*
 * Binds map list entries to rows of a map selection list. Each row is inflated once, its child
 * views are cached in a holder stored as the view's tag, and recycled rows reuse that holder.
 * getView fills the texts from the entry's title, subtitle, joined count, unclaimed reward and
 * finished/total counts, and loads the background image through ImageFetcher. It shows a medal
 * only when every stage is finished and the map id has an entry in the static medal table.
 */
package com.cyvorio.rc.modules.tranining.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineMapListInfo;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.student.R;

import java.util.HashMap;

public class TSelectMapAdapter extends SingleTypeAdapter<OnlineMapListInfo.OnlineMapInfo> {

	/**
	 * Maps mapId to its medal drawable. Only ids "1" to "6" have a medal; a finished map with any
	 * other id shows no medal.
	 */
	public static final HashMap<String, Integer> mapMedalIcons = new HashMap<String, Integer>();

	static {
		mapMedalIcons.put("1", R.drawable.icon_select_map_medal_starcrossing);
		mapMedalIcons.put("2", R.drawable.icon_select_map_medal_rainforest);
		mapMedalIcons.put("3", R.drawable.icon_select_map_medal_maze);
		mapMedalIcons.put("4", R.drawable.icon_select_map_medal_underwater);
		mapMedalIcons.put("5", R.drawable.icon_select_map_medal_iceworld);
		mapMedalIcons.put("6", R.drawable.icon_select_map_medal_futureworld);
	}

	public TSelectMapAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			// Inflation, lookups and sizing run only for a fresh row. A recycled view already
			// carries its holder in its tag, which the else branch reads back.
			view = View.inflate(mContext, R.layout.layout_select_map_item, null);
			holder = new ViewHolder();
			view.setTag(holder);

			holder.titleView = (TextView) view.findViewById(R.id.tv_select_map_item_title);
			holder.subTitleView = (TextView) view.findViewById(R.id.tv_select_map_item_subTitle);
			holder.personView = (TextView) view.findViewById(R.id.tv_select_map_item_person);
			holder.bgView = (ImageView) view.findViewById(R.id.iv_select_map_item_bg);
			holder.medalView = (ImageView) view.findViewById(R.id.iv_select_map_item_medal);
			holder.lockView = (TextView) view.findViewById(R.id.tv_select_map_item_lock);
			holder.starLayout = (ViewGroup) view.findViewById(R.id.tv_select_map_item_star);
			holder.finishedView = (TextView) view.findViewById(R.id.tv_select_map_item_finished);
			holder.totalView = (TextView) view.findViewById(R.id.tv_select_map_item_total);
			holder.leftView = (TextView) view.findViewById(R.id.tv_select_map_item_left);

			// background keeps a 616:260 aspect ratio across the screen width
			int width = mContext.getResources().getDisplayMetrics().widthPixels - UIUtils.dip2px(12.0F);
			// Layout params are set once per inflated row. The int cast truncates: a width of 1000
			// px gives 260000 / 616 = 422.07, so 422 px.
			holder.bgView.getLayoutParams().width = width;
			holder.bgView.getLayoutParams().height = (int)(260f * width / 616f);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		OnlineMapListInfo.OnlineMapInfo info = getItem(position);
		holder.titleView.setText(info.title);
		holder.subTitleView.setText(info.subTitle);
		holder.personView.setText(info.personNum + "人已加入");
		holder.leftView.setText(info.leftNum + "学贝待领取");
		int state = info.state;
		// The count is split over two views, so 3 of 8 stages shows "3/" in one view and "8" in
		// the other.
		holder.finishedView.setText(info.finishedNum + "/");
		holder.totalView.setText("" + info.totalNum);

		ImageFetcher.getInstance().loadImage(info.imageUrl, new RoundedBitmapDisplayer(holder.bgView, 0, 0, 0),
				cn.cyvorio.scanthing.R.drawable.default_student);

		// Equal counts include 0 of 0, which also earns the medal. A null or unknown mapId fails
		// containsKey, so the get below never returns null.
		if (info.finishedNum == info.totalNum && mapMedalIcons.containsKey(info.mapId)) {
			holder.medalView.setImageResource(mapMedalIcons.get(info.mapId).intValue());
		} else {
			// The reset matters because rows are recycled: without it, a row could keep the medal
			// of the entry it showed before.
			holder.medalView.setImageResource(0x00);
		}
		return view;
	}

	/**
	 * Holds the views found once per inflated row, so getView skips findViewById on every recycled
	 * row.
	 */
	private class ViewHolder {
		public TextView titleView;
		public TextView subTitleView;
		public TextView personView;
		public ImageView bgView;
		public ImageView medalView;
		public TextView lockView;
		public ViewGroup starLayout;
		public TextView finishedView;
		public TextView totalView;
		public TextView leftView;
	}

}
