/*
 * Star node created with a null name and zero width and height by its protected constructor.
 */
package com.cyvorio.rc.modules.tranining.map.parser.node;

/**
 * 星星元素
 */
public class MapNodeStar extends MapNode {

    protected MapNodeStar() {
        super(null, 0, 0);
    }
}
