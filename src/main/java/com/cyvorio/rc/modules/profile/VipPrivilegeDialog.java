/*
 * A dialog showing a fixed VIP-privilege layout; its enter button only dismisses the dialog.
 */
package com.cyvorio.rc.modules.profile;

import android.view.View;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

public class VipPrivilegeDialog extends FrameDialog {

	@Override
	public View createView() {
		View view = View.inflate(getActivityIn(),
				com.cyvorio.rc.student.R.layout.dialog_layout_vip_privilege, null);
		view.setClickable(true);
		view.findViewById(cn.cyvorio.scanthing.R.id.enter_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
