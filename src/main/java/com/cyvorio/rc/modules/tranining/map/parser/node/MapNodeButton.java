/*
 * Button node data whose public label field is assigned after construction.
 */
package com.cyvorio.rc.modules.tranining.map.parser.node;

/**
 * 用于定义按钮
 */
public class MapNodeButton extends MapNode {

    /** 按钮上面的文字 */
    public String label;

    public MapNodeButton(String name, int w, int h) {
        super(name, w, h);
    }
}
