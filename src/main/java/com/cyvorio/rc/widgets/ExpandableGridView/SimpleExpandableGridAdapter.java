/*
 * Adds no members, so concrete subclasses still supply item counts and item views.
 */
package com.cyvorio.rc.widgets.ExpandableGridView;

public abstract class SimpleExpandableGridAdapter extends ExpandableGridAdapter {
	
}
