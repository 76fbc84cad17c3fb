/*
 * Opens the VIP center from a button, like the boot dialog, and also reports to an optional
 * OnDialogListener. It sends code 0 when the button is tapped and code 1 when the back key is
 * pressed. Both reports are skipped while no listener is set.
 */
package com.cyvorio.rc.modules.blockade;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.profile.VipCenterFragment;

public class VIPPastDialog extends FrameDialog {

	private DialogFragment.OnDialogListener dialogListener;
	/**
	 * 重写父类的创建对话框方法，用以设置自定义布局内容
	 */
	@Override
	public View createView() {
		LayoutInflater inflater = LayoutInflater.from(getActivityIn());
		FrameLayout rootView = (FrameLayout)
				inflater.inflate(com.cyvorio.rc.student.R.layout.dialog_layout_vip_past, null);

		//给按钮设置监听
		rootView.findViewById(com.cyvorio.rc.student.R.id.go_delocking_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMengUtils.onEvent("b_vip_overtime");
				dismiss();
				showFragment((BaseSubFragment)Fragment.instantiate(getActivityIn(),
						VipCenterFragment.class.getName(), null));
				// Code 0 is sent after the dialog is dismissed and the VIP center fragment is
				// shown.
				if(null!=dialogListener){
					dialogListener.onDialogClick(VIPPastDialog.this, 0);
				}
				
			}
		});
		
		return rootView;
	}
	
	/**
	 * 监听键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK==keyCode){
			//如果是返回键，则回调取消
			if(null!=dialogListener){
				// Code 1 marks a cancel by the back key; other keys send nothing.
				dialogListener.onDialogClick(this, 1);
			}
		}
		
		// The key still goes to the superclass after the callback, so the back key's default
		// handling is kept.
		return super.onKeyDown(keyCode, event);
	}

}
