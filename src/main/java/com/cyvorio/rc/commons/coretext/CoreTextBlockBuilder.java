package com.cyvorio.rc.commons.coretext;

public class CoreTextBlockBuilder {
    public static class ParagraphStyle {
    }
}
