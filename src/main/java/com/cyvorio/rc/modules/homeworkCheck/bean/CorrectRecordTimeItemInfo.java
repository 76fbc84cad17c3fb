/*
 * Time-section list item with a String payload and a separate public timeText field; view type
 * 1001.
 */
package com.cyvorio.rc.modules.homeworkCheck.bean;

/**
 * Description 订正页面时间段Item
 */
public class CorrectRecordTimeItemInfo extends BaseItemInfo<String> {

    public String timeText;

    @Override
    public int getViewType() {
        return 1001;
    }
}
