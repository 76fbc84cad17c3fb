package com.solsabex.framework.animation.nodes;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.sprite.CNode;

/**
 * A node of text, in its color.
 */
public class CTextNode extends CNode {

    protected CTextNode(Director director) {
        super(director);
    }
}
