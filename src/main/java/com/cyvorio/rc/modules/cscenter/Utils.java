/*
 * Declares an empty class with no fields or methods.
 */
package com.cyvorio.rc.modules.cscenter;

public class Utils {
}
