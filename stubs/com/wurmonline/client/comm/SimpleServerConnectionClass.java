// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.comm;

public class SimpleServerConnectionClass {
    /** The player's power on the server; any power may fly. */
    public int power;

    public boolean canFly() {
        return power > 0;
    }
}
