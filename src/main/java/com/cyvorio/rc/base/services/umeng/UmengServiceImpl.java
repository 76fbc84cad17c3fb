/*
 * Subclass of the commons UmengServiceImpl that adds nothing and inherits all its behavior.
 */
package com.cyvorio.rc.base.services.umeng;

public class UmengServiceImpl extends com.cyvorio.rc.commons.services.UmengServiceImpl {

}
