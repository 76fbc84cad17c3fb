package com.cyvorio.rc.modules.homeworkCheck.guide;

/**
 * Second tip of the photo-check homework page, above its start button, drawn like the first.
 */
public class OcrUndoneGuideComponent2 extends OcrUndoneGuideComponent1 {

    @Override
    protected String getTipText() {
        return "写完后点这里拍照，马上检查对错";
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }
}
