/*
 * Line node data: fromId and toId strings, color and style strings, and a dashed flag that
 * defaults to false.
 */
package com.cyvorio.rc.modules.tranining.map.parser.node;

/**
 * 直线节点对象
 */
public class MapNodeLine extends MapNode {

    public String fromId;

    public String toId;

    public String color;

    public String style;

    public boolean dashed = false;

    public MapNodeLine(String name, int w, int h) {
        super(name, w, h);
    }
}
