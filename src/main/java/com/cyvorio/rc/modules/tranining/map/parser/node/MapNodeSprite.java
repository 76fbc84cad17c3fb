/*
 * Sprite node data with default, selected and disabled image names, a frame string, and nested
 * children: blocks, texts and further sprites, so sprites can form a tree. Each child list is
 * created by its first add call, so its getter returns null until then. The lists are also public
 * fields that callers may read or replace directly.
 */
package com.cyvorio.rc.modules.tranining.map.parser.node;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于定义精灵节点
 *
 */
public class MapNodeSprite extends MapNode {

    /** 默认图片 */
    public String image;

    /** 选中状态的图片 */
    public String selectedImage;

    /** 置灰状态的图片 */
    public String disabledImage;

    /**
     * 精灵表动画的帧索引标志
     */
    public String frame;

    /**
     * 直角类元素队列
     */
    public List<MapNodeBlock> blocks;

    /**
     * 文本元素队列
     */
    public List<MapNodeText> texts;

    /**
     * 精灵表元素队列
     */
    public List<MapNodeSprite> sprites;


    public MapNodeSprite(String name, int w, int h) {
        super(name, w, h);
    }


    /**
     * Each child kind has its own list, so insertion order is kept within blocks, texts and
     * sprites but not between them.
     */
    public void addBlock(MapNodeBlock block) {
        if (blocks == null) {
            blocks = new ArrayList<MapNodeBlock>();
        }
        blocks.add(block);
    }


    public List<MapNodeBlock> getBlocks() {
        return blocks;
    }


    public void addText(MapNodeText text) {
        if (texts == null) {
            texts = new ArrayList<MapNodeText>();
        }
        texts.add(text);
    }


    public List<MapNodeText> getTexts() {
        return texts;
    }


    public void addSprite(MapNodeSprite sprite) {
        if (sprites == null) {
            sprites = new ArrayList<MapNodeSprite>();
        }
        sprites.add(sprite);
    }


    public List<MapNodeSprite> getSprites() {
        return sprites;
    }
}
