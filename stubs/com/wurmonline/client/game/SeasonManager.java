// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.game;

public class SeasonManager {
    private static final String[] APPENDIX = {".spring", ".summer", ".autumn", ".winter"};

    public int season;

    public int getSeason() {
        return season;
    }

    public String getSeasonAppendix() {
        return APPENDIX[season];
    }
}
