/*
 * Text node data: content, color, font size and name, shadow and stroke colors, and alignment. All
 * are public fields set after construction, and colors are kept as strings.
 */
package com.cyvorio.rc.modules.tranining.map.parser.node;

/**
 * 文本节点，用于显示一串文字
 */
public class MapNodeText extends MapNode {

    /** 字母颜色 */
    public String color;

    /** 字母大小 */
    public int fontSize;

    /** 字体名称 */
    public String fontName;

    /** 阴影颜色 */
    public String shadowColor;

    /** 描边颜色 */
    public String strokeColor;

    /** 文字内容 */
    public String content;

    /** 对齐策略 */
    public String align;

    public MapNodeText(String name, int w, int h) {
        super(name, w, h);
    }
}
