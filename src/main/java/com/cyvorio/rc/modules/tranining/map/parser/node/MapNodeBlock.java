/*
 * Block node holding public image, align and text2 strings, all set after construction.
 */
package com.cyvorio.rc.modules.tranining.map.parser.node;

/**
 * 直角节点元素
 */
public class MapNodeBlock extends MapNode {

    /** 图片资源名 */
    public String image;

    /** 对齐策略 */
    public String align;
    public String text2;


    public MapNodeBlock(String name, int w, int h) {
        super(name, w, h);
    }
}
