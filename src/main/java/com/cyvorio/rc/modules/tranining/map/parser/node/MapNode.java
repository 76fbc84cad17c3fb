/*
 * Base data object for a parsed map node: name, width and height are fixed at construction, while
 * position, depth, rotation, alpha and text are set later through setters. Alpha and rotation
 * start at 0 until set. Actions go into a list that addAction creates on first use, so getActions
 * returns null for a node with no actions; the list is also a public field, so callers can read or
 * replace it directly.
 */
package com.cyvorio.rc.modules.tranining.map.parser.node;

import com.cyvorio.rc.modules.tranining.map.parser.action.MapAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点基类
 */
public class MapNode {

    /** 节点的类名 */
    private String name;

    /** X坐标 */
    private int x;

    /** Y坐标 */
    private int y;

    /** 节点宽 */
    private int width;

    /** 节点高 */
    private int height;

    /** 节点的偏移角度 */
    private float rotation = 0;

    /** z轴(深度)坐标 */
    private int zIndex;

    /** 透明度 */
    private float alpha = 0;

    /** 保存作用到该节点的所有动作 */
    public List<MapAction> actions;

    /** 保存节点附带的文字信息 */
    private String text;


    /**
     * Width and height have no setters, unlike x and y, so they can only be given here.
     */
    public MapNode(String name, int w, int h) {
        this.name   = name;
        this.width  = w;
        this.height = h;
    }


    /**
     * Actions keep insertion order, and adding the same action twice stores it twice.
     */
    public void addAction(MapAction action) {
        if (actions == null) {
            actions = new ArrayList<MapAction>();
        }
        actions.add(action);
    }


    public List<MapAction> getActions() {
        return actions;
    }


    public void setZIndex(int z) {
        this.zIndex = z;
    }


    public int getZIndex() {
        return zIndex;
    }


    public void setText(String text) {
        this.text = text;
    }


    public String getText() {
        return text;
    }


    public String getName() {
        return name;
    }


    public int getWidth() {
        return width;
    }


    public int getHeight() {
        return height;
    }


    public void setX(int x) {
        this.x = x;
    }


    public int getX() {
        return x;
    }


    public void setY(int y) {
        this.y = y;
    }


    public int getY() {
        return y;
    }


    public float getAlpha() {
        return alpha;
    }


    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }


    public float getRotation() {
        return rotation;
    }


    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
