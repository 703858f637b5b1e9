// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.renderer;

import com.wurmonline.client.renderer.model.AnimationData;

public class PlayerBodyRenderable {
    public AnimationData getAnimation(String key) {
        return new AnimationData(key);
    }
}
