/*
 * Callback that decides whether an ImageBean becomes selected or deselected.
 */
package com.cyvorio.rc.modules.imagepicker;

public interface ChoseImageListener {

    boolean onSelectImage(ImageBean image);

    boolean onDeselectImage(ImageBean image);
}
