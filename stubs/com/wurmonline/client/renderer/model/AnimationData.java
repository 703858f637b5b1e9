// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.renderer.model;

public class AnimationData {
    public final String key;

    public AnimationData(String key) {
        this.key = key;
    }
}
