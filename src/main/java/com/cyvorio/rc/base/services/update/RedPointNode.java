package com.cyvorio.rc.base.services.update;

/**
 * A node of the red point tree; it has room for the given number of child points.
 */
public class RedPointNode {

    private final RedPointNode[] children;

    public RedPointNode(int childCount) {
        children = new RedPointNode[Math.max(0, childCount)];
    }
}
