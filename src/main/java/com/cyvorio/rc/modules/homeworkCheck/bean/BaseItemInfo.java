/*
 * Generic list item holding one payload of type T and reporting which adapter view type renders
 * it.
 */
package com.cyvorio.rc.modules.homeworkCheck.bean;

/**
 * Description 通用的ItemInfo基类
 */
public abstract class BaseItemInfo<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 返回当前数据类型对应的Adapter ViewType
     */
    public abstract int getViewType();
}
