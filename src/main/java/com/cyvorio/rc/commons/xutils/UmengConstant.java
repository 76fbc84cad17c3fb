package com.cyvorio.rc.commons.xutils;

/**
 * The analytics names shared by the modules; the modules' own classes extend it.
 */
public class UmengConstant {
}
