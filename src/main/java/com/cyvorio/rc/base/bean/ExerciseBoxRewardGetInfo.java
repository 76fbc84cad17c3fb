/*
 * Adds no fields or parsing, so it carries only what BaseObject provides.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

public class ExerciseBoxRewardGetInfo extends BaseObject {
}
