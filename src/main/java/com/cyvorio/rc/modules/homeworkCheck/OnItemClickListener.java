/*
 * Declares a click callback that passes the clicked view together with its position.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
