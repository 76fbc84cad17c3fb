/*
 * Anchor node created with a null name and zero width and height.
 */
package com.cyvorio.rc.modules.tranining.map.parser.node;

/**
 * 锚点元素
 */
public class MapNodeAnchor extends MapNode {

    protected MapNodeAnchor() {
        super(null, 0, 0);
    }
}
