/*
 * Reads one attribute value from a DOM node and returns null when the node or the attribute is
 * absent.
 */
package com.cyvorio.rc.modules.tranining.map.parser.utils;

import org.w3c.dom.Node;

/**
 * XML 解析工具类
 *
 */
public class XMLUtils {

    /** 获取 XML 节点的属性值 */
    public static String getAttribute(Node node, String key) {
        // A null node, a node with no attribute map (any non-element), or an empty map all give
        // null.
        if (node == null || node.getAttributes() == null || node.getAttributes().getLength() == 0) {
            return null;
        }
        Node attr = node.getAttributes().getNamedItem(key);
        return attr == null ? null : attr.getNodeValue();
    }
}
