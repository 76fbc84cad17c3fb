/*
 * List item wrapping one correction record; view type 1002 sets it apart from the 1001 and 1000
 * items.
 */
package com.cyvorio.rc.modules.homeworkCheck.bean;

import com.cyvorio.rc.base.bean.OnlineOcrCorrectRecordInfo;

public class CorrectRecordItemInfo extends BaseItemInfo<OnlineOcrCorrectRecordInfo.CorrectRecordInfo> {

    @Override
    public int getViewType() {
        return 1002;
    }
}
