package com.cyvorio.chmodule.playnative.wrong;

import com.cyvorio.chmodule.playnative.base.PlayResultFragment;

/**
 * Shown after the wrong questions are done again.
 */
public class WrongResultFragment extends PlayResultFragment {

    @Override
    protected String getMessage() {
        return "错题已重做完成";
    }
}
