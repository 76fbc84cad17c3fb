/*
 * Web page fragment for voice help that reads an extra mFromPlayHelp flag from its arguments and
 * turns off the audio resume that the parent runs on finish.
 */
package com.cyvorio.enmodule.widgets.web;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.enmodule.utils.EnUtils;

public class VoiceHelpWebFragment extends WebFragment {


    protected boolean fromPlayHelp = false;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        EnUtils.setupFragmentView(this, getView());
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View contentView = super.onCreateViewImpl(savedInstanceState);
        fromPlayHelp = getArguments().getBoolean("mFromPlayHelp");
        return contentView;
    }

    /**
     * Left empty, so finishing this page does not resume the previous page's background audio.
     */
    @Override
    public void resumeSound() {
    }

}
