/*
 * Declares a class with no fields or methods.
 */
package com.example.rapid.arena.Util;

public class UmengConstant {
}
