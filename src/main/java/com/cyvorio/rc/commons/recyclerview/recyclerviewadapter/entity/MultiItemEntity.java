package com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity;

public interface MultiItemEntity {
}
