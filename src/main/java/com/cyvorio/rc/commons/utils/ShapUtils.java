/*
 * Declares a utility class with no members.
 */
package com.cyvorio.rc.commons.utils;

public class ShapUtils {

}
