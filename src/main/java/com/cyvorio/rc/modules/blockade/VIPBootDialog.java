/*
 * A dialog with one button. Tapping it logs an analytics event, closes the dialog and opens
 * VipCenterFragment.
 */
package com.cyvorio.rc.modules.blockade;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.profile.VipCenterFragment;

public class VIPBootDialog extends FrameDialog {

	@Override
	public View createView() {
		LayoutInflater inflater = LayoutInflater.from(getActivityIn());
		FrameLayout rootView = (FrameLayout)
				inflater.inflate(com.cyvorio.rc.student.R.layout.dialog_layout_vip_boot, null);
		
		rootView.findViewById(com.cyvorio.rc.student.R.id.go_delocking_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMengUtils.onEvent("b_vip_intro");
				// The dialog is closed first, then the VIP center fragment is shown.
				dismiss();
				// The fragment is created with no arguments; the cast requires VipCenterFragment
				// to be a BaseSubFragment, or a ClassCastException is thrown here.
				showFragment((BaseSubFragment)Fragment.instantiate(getActivityIn(),
						VipCenterFragment.class.getName(), null));
			}
		});
		
		return rootView;
	}

}
