package com.solsabex.framework.animation.utils;

/**
 * The framework's UIUtils (dp to pixels and the like) under the animation package's name.
 */
public class UIUtils extends com.solsabex.framework.utils.UIUtils {
}
