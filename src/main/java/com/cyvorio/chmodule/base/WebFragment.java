package com.cyvorio.chmodule.base;

/**
 * The Chinese module's web screen: the app's web screen (weburl, title and the page's hybrid
 * calls).
 */
public class WebFragment extends com.cyvorio.rc.modules.main.WebFragment {
}
