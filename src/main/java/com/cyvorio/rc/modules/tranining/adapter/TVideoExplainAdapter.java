/*
 * Renders knowledge-point rows for a video explanation list, reusing row views through a holder
 * kept in the view tag. Each row shows a 1-based index and the section name. It also shows an
 * action text or a status icon chosen from status, and a reward icon and label chosen from
 * rewardType.
 */
package com.cyvorio.rc.modules.tranining.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.base.bean.OnlineVideoExplainInfo;
import com.cyvorio.rc.student.R;

public class TVideoExplainAdapter extends SingleTypeAdapter<OnlineVideoExplainInfo.KnowledgePointInfo> {

	public TVideoExplainAdapter(Context context) {
		// mContext is the application context, and View.inflate below uses it for every row.
		super(context.getApplicationContext());
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = View.inflate(mContext, R.layout.layout_video_explain_item, null);
			holder = new ViewHolder();
			holder.serialNumberView = (TextView) view.findViewById(R.id.serial_number);
			holder.describeView = (TextView) view.findViewById(R.id.tv_blockade_content_row_describe);
			holder.statusView = (ImageView) view.findViewById(R.id.status);
			holder.actionView = (TextView) view.findViewById(com.cyvorio.im.R.id.action);
			holder.prizeTextView = (TextView) view.findViewById(R.id.tv_blockade_content_row_prize_text);
			holder.prizeImageView = (ImageView) view.findViewById(R.id.tv_blockade_content_row_prize_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		OnlineVideoExplainInfo.KnowledgePointInfo info = getItem(position);

		// position starts at 0, so the first row reads "1".
		holder.serialNumberView.setText(String.valueOf(position + 1));
		holder.describeView.setText(info.sectionName);

		// Status 0 shows the action text and hides the icon, and 1 shows the success icon. Any
		// other value, negatives included, shows the lock icon. Every branch sets both
		// visibilities, so a recycled row takes nothing from its earlier entry.
		if(info.status == 0){
			holder.actionView.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.GONE);
		}else if(info.status == 1){
			holder.actionView.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setImageResource(R.drawable.video_explain_challenge_success);
		}else{
			holder.actionView.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setImageResource(R.drawable.video_explain_challenge_lock);
		}

		// Reward types 1 to 4 each set both the icon and the "+value" text. Any other type clears
		// both views.
		switch (info.rewardType){
			case 1:
				// For example, rewardType 1 with rewardValue 2 shows the tips icon and "提示卡+2".
				holder.prizeTextView.setText("提示卡+" + info.rewardValue);
				holder.prizeImageView.setImageResource(R.drawable.icon_tips);
				break;
			case 2:
				holder.prizeImageView.setImageResource(R.drawable.icon_answer);
				holder.prizeTextView.setText("答案卡+" + info.rewardValue);
				break;
			case 3:
				holder.prizeImageView.setImageResource(com.cyvorio.enmodule.R.drawable.goldcoin_small_icon);
				holder.prizeTextView.setText("学贝+"+ info.rewardValue);
				break;
			case 4:
				holder.prizeImageView.setImageResource(R.drawable.science_power_card);
				holder.prizeTextView.setText("体力卡+" + info.rewardValue);
				break;
			default:
				// Clearing both views keeps a recycled row from showing the previous entry's
				// reward.
				holder.prizeImageView.setImageDrawable(null);
				holder.prizeTextView.setText("");
				break;
		}

		return view;
	}

	private class ViewHolder {
		public TextView serialNumberView;
		public TextView describeView;
		public ImageView statusView;
		public TextView actionView;
		public TextView prizeTextView;
		public ImageView prizeImageView;
	}

}
