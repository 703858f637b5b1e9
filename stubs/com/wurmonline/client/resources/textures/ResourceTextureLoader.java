// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.resources.textures;

public final class ResourceTextureLoader {
    private ResourceTextureLoader() {}

    /** Loads the texture anew on every call. */
    public static Texture getTexture(String name) {
        return new Texture(name);
    }
}
