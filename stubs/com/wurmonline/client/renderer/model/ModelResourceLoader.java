// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.renderer.model;

public final class ModelResourceLoader {
    private ModelResourceLoader() {}

    public static Model getModel(String name) {
        return new Model(name);
    }
}
