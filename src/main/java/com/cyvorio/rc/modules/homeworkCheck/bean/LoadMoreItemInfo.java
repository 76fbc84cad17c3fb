/*
 * Load-more footer item, declared with a raw type and no payload type; view type 1000.
 */
package com.cyvorio.rc.modules.homeworkCheck.bean;

/**
 * Description 通用底部查看更多Item
 */
public class LoadMoreItemInfo extends BaseItemInfo {

    @Override
    public int getViewType() {
        return 1000;
    }
}
