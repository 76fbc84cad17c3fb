/*
 * Adds an image URL, which IconSpriteLoadListener reads, to a StateSprite.
 */
package com.cyvorio.rc.modules.tranining.map.render.node;

public class IconSprite extends StateSprite {

    String imageUrl;

    protected IconSprite() {
        super(null, null);
    }
}
