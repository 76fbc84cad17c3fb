/*
 * Layer that groups MapNode objects in insertion order, together with a display order, an opacity
 * and an overall size. There is no constructor, so every field keeps its Java default (0 or null)
 * until a setter runs. The node list is created by the first addNode, so getNodes returns null for
 * an empty layer.
 */
package com.cyvorio.rc.modules.tranining.map.parser.node;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层对象，包含一个节点队列
 */
public class MapNodeLayer {

    private String name;

    /** 显示顺序 */
    private int order;

    /** 当前图层的透明度 */
    private float opacity;

    /** 当前图层的总宽 */
    private int layerWidth;

    /** 当前图层的总高 */
    private int layerHeight;

    /** 节点队列 */
    private List<MapNode> nodes;


    /**
     * Layer totals are stored apart from the node sizes; getWidth and getHeight return only these
     * values.
     */
    public void setSize(int w, int h) {
        layerWidth  = w;
        layerHeight = h;
    }


    public int getWidth() {
        return layerWidth;
    }


    public int getHeight() {
        return layerHeight;
    }


    public void setOrder(int order) {
        this.order = order;
    }


    public int getOrder() {
        return order;
    }


    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }


    public float getOpacity() {
        return opacity;
    }


    public void addNode(MapNode node) {
        if (nodes == null) {
            nodes = new ArrayList<MapNode>();
        }
        nodes.add(node);
    }


    public void setName(String name) {
        this.name = name;
    }


    /**
     * 获得节点队列
     */
    public List<MapNode> getNodes() {
        return nodes;
    }
}
