package com.cyvorio.rc.widgets.pinned;

import android.view.View;

/**
 * 
 * An IPinnedHeader interface can change the data of this interface to dynamically control the Pinned Header View.
 */
public interface IPinnedHeader {

	/**
	 * Retrieve the header view state accordingly based on different section.
	 *
	 * @param sectionPosition
	 *          current selected section position
	 *
	 * @return the state of header view: 0 when gone, 1 when visible, 2 when pushed up
	 */
	int getHeaderState(int sectionPosition);

	/**
	 * Configure header view accordingly based on different position.
	 *
	 * @param header
	 *          The header view
	 *
	 * @param position
	 * 			The position of the list view
	 */
	void configureHeader(View header, int position);
}
