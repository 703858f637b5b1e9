// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.resources.textures;

public class Texture {
    public final String name;

    public Texture(String name) {
        this.name = name;
    }
}
