// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.renderer.structures;

import com.wurmonline.client.game.World;
import com.wurmonline.client.resources.textures.ResourceTextureLoader;
import com.wurmonline.client.resources.textures.Texture;
import com.wurmonline.shared.constants.StructureConstantsEnum;
import com.wurmonline.shared.constants.WallConstants;

public class WallData {
    public static World world;

    public final StructureConstantsEnum type;
    public Texture billboardTexture;
    public int lastSeason = -1;

    public WallData(long id, int tileX, int tileY, int heightOffset, byte direction, StructureConstantsEnum type,
            float damage, float quality, int color) {
        this.type = type;
    }

    public String getHoverName() {
        return WallConstants.getName(type);
    }

    /** Draws the wall from afar, loading its distance texture for the season when that changed. */
    public void renderDistant() {
        if (billboardTexture == null || lastSeason != world.getSeasonManager().getSeason()) {
            billboardTexture = ResourceTextureLoader.getTexture(
                    WallConstants.getTextureName(type) + ".distant" + world.getSeasonManager().getSeasonAppendix());
            lastSeason = world.getSeasonManager().getSeason();
        }
    }
}
