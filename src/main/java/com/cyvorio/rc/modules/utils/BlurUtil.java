/*
 * Declares an empty BlurUtil class that has no members.
 */
package com.cyvorio.rc.modules.utils;

public class BlurUtil {
}
