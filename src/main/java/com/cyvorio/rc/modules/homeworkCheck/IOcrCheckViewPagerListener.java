/*
 * Declares callbacks for a paging view reaching its top, changing page and resetting, plus a
 * TOP/BOTTOM status query.
 */
package com.cyvorio.rc.modules.homeworkCheck;

public interface IOcrCheckViewPagerListener {

    enum Statue{
        TOP,
        BOTTOM
    }

    void onPageTop();

    void onPageChanged(int position, boolean scrolled);

    void onPageReset();

    Statue getStatue();
}
