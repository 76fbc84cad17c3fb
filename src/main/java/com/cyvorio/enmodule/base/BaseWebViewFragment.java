package com.cyvorio.enmodule.base;

/**
 * The English module's web screens build on the app's web screen (hybrid calls, payment and
 * study-card callbacks).
 */
public class BaseWebViewFragment extends com.cyvorio.rc.modules.base.BaseWebViewFragment {
}
