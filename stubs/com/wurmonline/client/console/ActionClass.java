// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.console;

public enum ActionClass {
    MOVE_FORWARD, MOVE_BACK
}
