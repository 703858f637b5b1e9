// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.renderer.cell;

public class MobileModelRenderable {
    public float h;
    public float swimHeight;

    public float getH() {
        return h;
    }

    public float getSwimHeightModified() {
        return swimHeight;
    }

    /** True when the swim animation applies: the creature is below its swim height. */
    public boolean applyMoveAnimation() {
        return getH() < getSwimHeightModified();
    }
}
