/*
 * Shows the rank-top dialog; closing it with its button or the back key reports click code 1 to
 * the dialog listener, if one is set.
 */
package com.cyvorio.rc.modules.blockade.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class RankTopDialog extends FrameDialog {

	private DialogFragment.OnDialogListener dialogListener;
	private ImageView rankImage;
	private TextView rankText;
	private TextView rankDescText;
	
	@Override
	public View createView() {
		View view = View.inflate(getActivityIn(), R.layout.dialog_layout_rank_top, null);
		view.findViewById(R.id.close_dialog_btn).setOnClickListener(closeClickListener);
		rankImage = (ImageView) view.findViewById(R.id.dialog_rank_img);
		rankText = (TextView) view.findViewById(R.id.dialog_rank_text);
		rankDescText = (TextView) view.findViewById(R.id.dialog_rank_desc_text);
		return view;
	}
	
	/**
	 * Dismisses the dialog before notifying the listener, so the listener runs once the dialog is
	 * already closing.
	 */
	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
			if(dialogListener != null){
				dialogListener.onDialogClick(RankTopDialog.this, 1);
			}
		}
	};
	
	/**
	 * The back key reports the same code 1 as the close button, then leaves the actual key
	 * handling to the base dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(dialogListener != null){
				dialogListener.onDialogClick(RankTopDialog.this, 1);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
