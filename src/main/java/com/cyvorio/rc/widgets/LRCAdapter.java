/*
 * Abstract contract: an item count, and a View for each index i.
 */
package com.cyvorio.rc.widgets;

import android.view.View;

public abstract class LRCAdapter {
    public abstract int getCount();

    public abstract View getView(int i, View view);

}
