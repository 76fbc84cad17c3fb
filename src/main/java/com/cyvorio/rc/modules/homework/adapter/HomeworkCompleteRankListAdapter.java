/*
 * Renders the completion ranking list, where each row shows a rank, a round avatar, a name and
 * either a relative finish time or a not-finished label. The rank comes from the row position,
 * with the first three in the main color, and the logged-in user's row gets a highlighted avatar
 * background. Views are cached in a ViewHolder stored as the row's tag, and every field is reset
 * on each bind so recycled rows carry nothing over.
 */
package com.cyvorio.rc.modules.homework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

/**
 * 完成情况排行适配器
 * 
 */
public class HomeworkCompleteRankListAdapter extends
		SingleTypeAdapter<OnlineRankInfo.RankUserInfo> {

	public HomeworkCompleteRankListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.layout_homework_complete_rank_item, null);
			holder = new ViewHolder();
			holder.rankText = (TextView) convertView
					.findViewById(R.id.homework_rank_item_index);
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.homework_rank_item_usericon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.homework_rank_item_username);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.homework_rank_item_time);
			holder.divider = convertView.findViewById(cn.cyvorio.scanthing.R.id.v_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OnlineRankInfo.RankUserInfo userInfo = getItem(position);
		// The rank is position plus one, so the order of the list handed to the adapter decides
		// the ranking.
		holder.rankText.setText((position + 1) + "");
		// Positions 0 to 2, ranks 1 to 3, use the main color and all others a fixed gray.
		if(position < 3){
			holder.rankText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
		}else{
			holder.rankText.setTextColor(0xffc1c4c9);
		}
		// highlight the logged-in user's own row
		UserItem loginUserInfo = Utils.getLoginUser();
		// The userId match ignores case; a missing login or an empty id clears the background.
		if(loginUserInfo != null && !TextUtils.isEmpty(loginUserInfo.userId)
				&& loginUserInfo.userId.equalsIgnoreCase(userInfo.userId)) {
			holder.avatarImage.setBackgroundResource(R.drawable.bg_homework_rank_headphoto);
		} else {
			holder.avatarImage.setBackgroundResource(0);
		}
		ImageFetcher.getImageFetcher().displayImage(
				userInfo.headPhoto,
				new RoundDisplayer(holder.avatarImage),
				cn.cyvorio.scanthing.R.drawable.default_student);
		holder.nameText.setText(userInfo.userName);
		if (userInfo.rightRate != -1) {
			// The current time is passed in seconds, together with the submit time.
			holder.timeText.setText(DateUtil.formatRelativeTime(userInfo.submitTime,
					System.currentTimeMillis() / 1000) + "完成");
		} else {
			holder.timeText.setText("未完成");
			// Unfinished rows clear the rank number set above, so they show no rank.
			holder.rankText.setText("");
		}
		// The first row hides its divider; all later rows show it.
		if (position == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView rankText;
		public ImageView avatarImage;
		public TextView nameText;
		public TextView timeText;
		public View divider;
	}
}
