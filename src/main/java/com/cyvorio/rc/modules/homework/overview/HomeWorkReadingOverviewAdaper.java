/*
 * List adapter for role-reading results. Each row shows an optional section header, a title, the
 * pack name, the score and, when present, two role buttons. A role click builds arguments from the
 * pack id, the role name and the homework id set through setHomeworkId. It then shows the role
 * detail fragment through the owning fragment.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.base.bean.HWReadingBean;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.homework.analysis.EnRoleStudentDetailFragment;
import com.cyvorio.rc.student.R;

import java.util.List;

/**
 * 角色分集详情overview 适配器
 *
 */
public class HomeWorkReadingOverviewAdaper extends SingleTypeAdapter<HWReadingBean> {


	/**
	 * Read at click time by RoleClickListner, so it must be set before a role is tapped; otherwise
	 * the detail screen receives null.
	 */
	private String homeworkId;

	private BaseUIFragment fragment;
	
	public HomeWorkReadingOverviewAdaper(Context context,BaseUIFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void setItems(List<HWReadingBean> items) {
		super.setItems(items);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given. Because rows are reused, every branch below
		// resets visibility, text and listeners.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_homework_overview_reading, parent, false);
		}
		TextView sectionText = (TextView) convertView.findViewById(R.id.text_overview_section);
		TextView itemThemeText = (TextView) convertView.findViewById(R.id.text_item_theme);
		TextView itemScoreText = (TextView) convertView.findViewById(R.id.text_item_score);
		TextView itemDestext = (TextView) convertView.findViewById(com.cyvorio.enmodule.R.id.text_des);
		TextView itemRoleFirstText = (TextView) convertView.findViewById(R.id.text_role_first);
		TextView itemRoleSecondText = (TextView) convertView.findViewById(R.id.text_role_second);

		final HWReadingBean item = getItem(position);

		// Rows with flagged set show their label as a section header; all other rows hide the
		// header.
		if(item.flagged){
			sectionText.setVisibility(View.VISIBLE);
			sectionText.setText(item.label);
		}else{
			sectionText.setVisibility(View.GONE);
		}
		itemThemeText.setText(item.title);
		itemDestext.setText(item.questionPackName);
		itemScoreText.setText(item.score + "分");
		// Role buttons need at least two roles, and only the first two are used. With fewer roles,
		// both buttons are blanked and their listeners cleared, so a recycled row keeps no stale
		// click.
		if(item.roles != null && item.roles.size() > 1){
			itemRoleFirstText.setText("角色:" + item.roles.get(0));
			itemRoleSecondText.setText("角色:" + item.roles.get(1));
			itemRoleFirstText.setOnClickListener(new RoleClickListner(item.questionPackId,item.roles.get(0)));
			itemRoleSecondText.setOnClickListener(new RoleClickListner(item.questionPackId,item.roles.get(1)));
		}else{
			itemRoleFirstText.setText("");
			itemRoleSecondText.setText("");
			itemRoleFirstText.setOnClickListener(null);
			itemRoleSecondText.setOnClickListener(null);
		}

		return convertView;
	}



	public void setHomeworkId(String homeworkId){
		this.homeworkId = homeworkId;
	}

	class RoleClickListner implements View.OnClickListener {

		private String sectionId;

		private String roleName;

		/**
		 * sectionId receives the row's questionPackId and is passed under the question package
		 * key.
		 */
		public RoleClickListner(String sectionId,String roleName) {
			this.sectionId = sectionId;
			this.roleName = roleName;
		}

		@Override
		public void onClick(View v) {
			// Records two analytics events before navigating.
			UMengUtils.onEvent("click_quetion_number");
			BoxLogUtils.logEvent("8034",null,false);

			Bundle bundle = new Bundle();
			bundle.putString(EnRoleStudentDetailFragment.homeWorkIdKey, homeworkId);
			bundle.putString(EnRoleStudentDetailFragment.questionPackageIdKey, sectionId);
			bundle.putString(EnRoleStudentDetailFragment.rolesKey, roleName);
			// Fragment.instantiate attaches the bundle as the fragment's arguments; the owning
			// fragment then shows it.
			EnRoleStudentDetailFragment mQuestionFragment = (EnRoleStudentDetailFragment) Fragment
					.instantiate(mContext, EnRoleStudentDetailFragment.class.getName(), bundle);
			fragment.showFragment(mQuestionFragment);
		}
	}


}
