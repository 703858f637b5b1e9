// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.renderer.model;

public class Model {
    public final String name;

    public Model(String name) {
        this.name = name;
    }
}
