/*
 * Extends UmengConstant without adding or changing any members.
 */
package com.cyvorio.enmodule.utils;

import com.cyvorio.rc.commons.xutils.UmengConstant;

public class EnUmengConstant extends UmengConstant {

}
