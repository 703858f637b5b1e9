// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.renderer.cell;

import com.wurmonline.client.game.World;
import com.wurmonline.client.renderer.model.AnimationData;

public class CreatureCellRenderable extends MobileModelRenderable {
    public static World world;

    public float rot;

    public AnimationData getAnimation(String key) {
        return new AnimationData(key);
    }

    /** A creature is drawn no lower than its swim height. */
    public float getFinalHPos() {
        return Math.max(getH(), getSwimHeightModified());
    }

    public void setRotImmediately(float rot) {
        this.rot = rot;
    }
}
