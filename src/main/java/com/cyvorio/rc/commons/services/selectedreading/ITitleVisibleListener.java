package com.cyvorio.rc.commons.services.selectedreading;

/**
 * Told when the title of a reading page shows or hides.
 */
public interface ITitleVisibleListener {

    void onShow();

    void onHide();
}
