package com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity;

/**
 * An item of a list whose rows differ by the item's type.
 */
public interface MultiItemEntity {
    int getItemType();
}
