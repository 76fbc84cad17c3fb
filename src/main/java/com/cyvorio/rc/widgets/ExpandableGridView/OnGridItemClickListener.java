/*
 * Callback taking the clicked view, its group index and its index in that group.
 */
package com.cyvorio.rc.widgets.ExpandableGridView;

import android.view.View;

public interface OnGridItemClickListener {
	public void onItemClick(View view, int groupPosition, int position);
}
