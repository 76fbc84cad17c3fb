/*
 * Empty serializable base type that reading result beans such as OnlineReadingResultInfo extend.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

public class OnlineReadingResultBaseInfo extends BaseObject implements
		Serializable {

}
