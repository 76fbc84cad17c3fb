package com.cyvorio.rc.commons.services;

/**
 * The common analytics service: the one the English module defines, under the name the app's
 * services extend.
 */
public class UmengServiceImpl extends com.cyvorio.enmodule.base.service.umeng.UmengServiceImpl {
}
