// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.game;

public class World {
    public PlayerObj player;
    public SeasonManager seasonManager = new SeasonManager();

    public PlayerObj getPlayer() {
        return player;
    }

    public SeasonManager getSeasonManager() {
        return seasonManager;
    }
}
