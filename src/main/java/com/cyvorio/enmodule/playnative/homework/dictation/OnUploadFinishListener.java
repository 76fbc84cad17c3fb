/*
 * Callback that receives uploaded URLs; EnShootFragment forwards it after finishing.
 */
package com.cyvorio.enmodule.playnative.homework.dictation;

import java.util.List;

public interface OnUploadFinishListener {
    void onUploadFinish(List<String> urls);
}
