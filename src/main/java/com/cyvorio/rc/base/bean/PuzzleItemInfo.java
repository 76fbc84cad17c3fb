/*
 * Serializable data object with no fields beyond those of BaseObject.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

public class PuzzleItemInfo extends BaseObject implements Serializable{

    public PuzzleItemInfo() {

    }
}
