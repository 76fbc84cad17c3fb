package com.cyvorio.enmodule.playnative.homework.dictation;

import com.cyvorio.rc.modules.homework.listen.CnDictationUploadPhotoFragment;

/**
 * The English dictation's photo upload page: the app's dictation photo upload page (compress,
 * upload, hand in the addresses).
 */
public class EnDictationUploadPhotoFragment extends CnDictationUploadPhotoFragment {
}
