/*
 * Extends a push item with an optional grade info that starts as null.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.base.db.PushInfoItem;

public class ColdTimePushInfo extends PushInfoItem {

    public OnlineGradeInfo onlineGradeInfo = null;
}
