/*
 * Declares no fields or methods, so it adds no behavior.
 */
package com.cyvorio.rc.modules.utils;

public class RandomUtils {
}
