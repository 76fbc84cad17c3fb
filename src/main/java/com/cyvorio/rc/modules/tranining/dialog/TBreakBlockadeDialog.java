/*
 * A dialog offering a challenge on one section. It shows the knowledge point and fixed time-limit
 * and power-cost tips, and its action button opens the play screen for sectionId once power is
 * confirmed. Work of type 10 in onProcess posts a power-card request. When the result is
 * available, it pushes the new card and manual values into the card and manual services, and onGet
 * then shows a floating icon. createView must run before showBlockade, which uses rootView and
 * knowledgePointView.
 */
package com.cyvorio.rc.modules.tranining.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.config.OnlinePowerCardInfo;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.play.MainPlayFragment;
import com.cyvorio.rc.student.R;

public class TBreakBlockadeDialog extends FrameDialog implements View.OnClickListener {

	public String sectionId;
	public boolean lastSection = false;
	public View rootView;

	private TextView knowledgePointView;
	private ImageView closeView;
	private TextView timeLimitView;
	private TextView consumePowerView;
	private TextView actionView;

	private CardService cardService;
	private ManualService manualService;

	@Override
	public View createView() {
		// Activity.getSystemService returns null for a name it does not know, which is why
		// onProcess null-checks both services.
		cardService = (CardService) getActivityIn().getSystemService("com.cyvorio.card");
		manualService = (ManualService) getActivityIn().getSystemService("com.cyvorio.wb_manual");

		rootView = View.inflate(getActivityIn(), R.layout.dialog_layout_break_blockade, null);

		knowledgePointView = (TextView) rootView.findViewById(R.id.knowledge_point);
		closeView = (ImageView) rootView.findViewById(R.id.close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		timeLimitView = (TextView) rootView.findViewById(R.id.time_limit);
		// String.format with no arguments only resolves escapes such as %% in the resource text,
		// and Html.fromHtml then applies its markup.
		timeLimitView.setText(Html.fromHtml(String.format(getActivityIn().getString(R.string.video_explain_break_blockade_time_tips))));

		consumePowerView = (TextView) rootView.findViewById(R.id.consume_power);
		consumePowerView.setText(Html.fromHtml(String.format(getActivityIn().getString(R.string.video_explain_break_blockade_power_tips))));

		actionView = (TextView) rootView.findViewById(com.cyvorio.im.R.id.action);
		actionView.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Call only after createView: both rootView and knowledgePointView are assigned there.
	 */
	public void showBlockade(int bgResId, String knowledgePoint) {
		rootView.setBackgroundResource(bgResId);
		knowledgePointView.setText(knowledgePoint);
	}

	@Override
	public BaseObject onProcess(int type, int arg, Object... args) {
		// Type 10 posts the power-card parameters and returns the parsed result. The services are
		// updated only when isAvailable() is true. Other types fall through to the parent.
		if (type == 10) {
			String url = OnlineServices.getCardUseUrl();
			DataAcquirer<OnlinePowerCardInfo> acquirer = new DataAcquirer<OnlinePowerCardInfo>();
			OnlinePowerCardInfo info = acquirer.post(url, null, OnlineServices.getUsePowerCardParams(), new
					OnlinePowerCardInfo());
			if (info.isAvailable()) {
				if (cardService != null) {
					cardService.setPowerCard(info.powerCard);
				}
				if (manualService != null) {
					manualService.updateManual(info.manualValue);
				}
			}
			return info;
		}
		return super.onProcess(type, arg, args);
	}

	@Override
	public void onGet(int type, int arg, BaseObject ret, Object... values) {
		super.onGet(type, arg, ret, values);
		// The floating icon appears for every type-10 result; availability is not checked here.
		if (type == 10) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(R.drawable.icon_manual_added);
			getUIFragmentHelper().showFloatingView(imageView);
		}
	}

	@Override
	public void onClick(View v) {
		// Without enough power the dialog simply closes and no play screen opens.
		if (!getUIFragmentHelper().checkEnoughPower()) {
			dismiss();
			return;
		}

		Bundle bundle = new Bundle();
		// Scene 4, the homework source tag, sectionId and lastSection go to the play fragment.
		// sectionId and lastSection must be set on the dialog before the click.
		bundle.putInt("bundle_args_scene", 4);
		bundle.putString("bundle_args_from", "params_from_homework");
		bundle.putString("bundle_args_sectionId", sectionId);
		bundle.putBoolean("bundle_args_last_section", lastSection);
		MainPlayFragment playFragment = (MainPlayFragment) BaseUIFragment
				.newFragment(getActivity(), MainPlayFragment.class);
		playFragment.setArguments(bundle);
		showFragment(playFragment);
		dismiss();
	}
}
