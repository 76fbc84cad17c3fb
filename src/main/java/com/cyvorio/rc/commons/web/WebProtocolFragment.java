package com.cyvorio.rc.commons.web;

import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseWebFragment;

/**
 * The base of the app's web pages that call into the app through its "hybird" protocol: the
 * framework's web fragment, whose onCallMethodImpl a page overrides.
 */
public class WebProtocolFragment<T extends BaseUIFragmentHelper> extends BaseWebFragment<T> {
}
