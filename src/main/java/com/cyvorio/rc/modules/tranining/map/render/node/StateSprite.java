/*
 * Switches a sprite's texture among three stored textures according to a state: 1 is normal, 2
 * selected and 3 disabled.
 */
package com.cyvorio.rc.modules.tranining.map.render.node;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.sprite.CSprite;
import com.solsabex.framework.animation.texture.CTexture;

public class StateSprite extends CSprite {
    private CTexture normalTexture;
    private CTexture selectedTexture;
    private CTexture disabledTexture;

    /**
     * Starts at 1, so the first setTextures call shows the normal texture.
     */
    private int state = 1;

    private String tag;

    public static StateSprite create(Director director, CTexture texture) {

        // A null texture is replaced by CTexture.create(director, null) before construction.
        if (texture == null)
            texture = CTexture.create(director, null);

        return new StateSprite(director, texture);
    }

    protected StateSprite(Director director, CTexture texture) {
        super(director, texture);
    }

    public void setTextures(CTexture normal, CTexture selected, CTexture disabled) {
        normalTexture = normal;
        selectedTexture = selected;
        disabledTexture = disabled;

        // Re-applies the current state so the new textures take effect at once.
        setState(state);
    }

    public void setState(int state) {
        this.state = state;
        // Any other value is stored but leaves the current texture unchanged.
        switch (this.state) {
            case 1:
                setTexture(normalTexture);
                break;
            case 2:
                setTexture(selectedTexture);
                break;
            case 3:
                setTexture(disabledTexture);
                break;
        }
    }

    /**
     * The tag is only stored; nothing shown here reads it.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
