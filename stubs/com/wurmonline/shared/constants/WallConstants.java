// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.shared.constants;

public final class WallConstants {
    private WallConstants() {}

    /** The wooden wall type value of the shape: 20 for solid, then one up for each shape. */
    public static short translateWallType(StructureTypeEnum type, String material) {
        return (short) (StructureConstantsEnum.WALL_SOLID_WOODEN.value + type.ordinal());
    }

    public static String getModelName(StructureConstantsEnum type, float damage, int heightOffset) {
        return "model.structure.wall." + type.name().toLowerCase() + (heightOffset > 0 ? ".upper" : "")
                + (damage >= 50 ? ".decayed" : "");
    }

    public static String getModelName(StructureConstantsEnum type, float damage, int heightOffset, boolean plan) {
        return plan ? "model.structure.wall.plan" : getModelName(type, damage, heightOffset);
    }

    public static String getName(StructureConstantsEnum type) {
        return type.name().toLowerCase();
    }

    public static String getTextureName(StructureConstantsEnum type) {
        return "img.texture.house." + type.name().toLowerCase();
    }

    public static int getIconId(StructureConstantsEnum type) {
        return type.value;
    }

    public static boolean isBlocking(StructureConstantsEnum type) {
        return !isGate(type);
    }

    public static boolean isGate(StructureConstantsEnum type) {
        return type.name().contains("DOOR");
    }

    public static float getCollisionHeight(StructureConstantsEnum type) {
        return type.value / 5f;
    }

    public static float getCollisionThickness(StructureConstantsEnum type) {
        return type.value / 80f;
    }
}
