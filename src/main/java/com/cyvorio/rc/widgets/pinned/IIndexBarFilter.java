package com.cyvorio.rc.widgets.pinned;

/**
 * An IIndexBarFilter interface will receive notifications when a section change is selected.
 * 
 */
public interface IIndexBarFilter {

	/**
	 * Called upon the selected position has been changed.
	 * 
	 * @param touchY
	 *            the y position of the event that trigger the change
	 * @param position
	 *            the new selected position of the IndexBarView
	 * @param text
	 *            the new selected section text of the IndexBarView
	 */
	public void onIndexSelected(float touchY, int position, String text);
}
