package com.cyvorio.enmodule.playnative.homework.dictation;

import com.cyvorio.rc.modules.homework.listen.CnPhotoEditFragment;

/**
 * The English dictation's photo edit page: the app's dictation photo edit page (crop, rotate,
 * then upload).
 */
public class EnPhotoEditFragment extends CnPhotoEditFragment {
}
