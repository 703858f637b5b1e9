package com.dorlatec.wurm.draedricclient.features.logwalls;

/**
 * Single source of truth for the log wall variant data.
 * 4 variants (Bark, Coniferous, Deciduous, Rustic) × 9 shapes = 36 type IDs,
 * numbered TYPE_ID_BASE + variant * SHAPE_COUNT + shape (500-535).
 */
public final class LogWallData {

    /**
     * Holds only constants and static lookups; it is never instantiated.
     */
    private LogWallData() {}

    /** Variant names as displayed in-game. */
    public static final String[] VARIANT_NAMES = {
        "Bark", "Coniferous", "Deciduous", "Rustic"
    };

    /** Variant keys used in model names and texture keys. */
    public static final String[] VARIANT_KEYS = {
        "bark", "coniferous", "deciduous", "rustic"
    };

    /**
     * These indices are positions in VARIANT_NAMES and VARIANT_KEYS.
     */
    public static final int VARIANT_BARK        = 0;
    public static final int VARIANT_CONIFEROUS  = 1;
    public static final int VARIANT_DECIDUOUS   = 2;
    public static final int VARIANT_RUSTIC      = 3;
    public static final int VARIANT_COUNT       = 4;

    /** Shape indices. */
    public static final int SHAPE_SOLID         = 0;
    /**
     * Shape indices are positions in SHAPE_NAMES, SHAPE_MODEL_KEYS and SHAPE_DISTANCE_KEYS.
     */
    public static final int SHAPE_WINDOW        = 1;
    public static final int SHAPE_WIDE_WINDOW   = 2;
    public static final int SHAPE_DOOR          = 3;
    public static final int SHAPE_DOUBLE_DOOR   = 4;
    public static final int SHAPE_ARCHED        = 5;
    public static final int SHAPE_T_ARCH        = 6;
    public static final int SHAPE_BALCONY       = 7;
    public static final int SHAPE_CANOPY        = 8;
    public static final int SHAPE_COUNT         = 9;

    /** Shape descriptions used in display names. */
    public static final String[] SHAPE_NAMES = {
        "wall", "window", "window wide", "door", "door double",
        "arch", "arch T", "balcony", "canopy"
    };

    /** Shape keys used in model names. */
    public static final String[] SHAPE_MODEL_KEYS = {
        "log", "window.log", "widewindow.log", "door.log",
        "doubledoor.log", "arched.log", "archt.log", "balcony.log", "canopy.log"
    };

    /** Base type ID: variant 0, shape 0. All 36 type IDs are TYPE_ID_BASE + variant*SHAPE_COUNT + shape. */
    public static final short TYPE_ID_BASE = 500;

    /** All 36 type IDs in [variant][shape] order. */
    public static final short[] ALL_TYPE_IDS = new short[VARIANT_COUNT * SHAPE_COUNT];

    static {
        // Fill the [variant][shape] grid as a flat array (idx = variant * SHAPE_COUNT + shape)
        for (int v = VARIANT_BARK; v <= VARIANT_RUSTIC; v++) {
            // ALL_TYPE_IDS is declared above this block, so the array already exists when the loop
            // writes to it.
            for (int s = SHAPE_SOLID; s <= SHAPE_CANOPY; s++) {
                ALL_TYPE_IDS[v * SHAPE_COUNT + s] = getTypeId(v, s);
            }
        }
    }

    /**
     * Calculate the type ID for a given variant and shape:
     * TYPE_ID_BASE + variant * SHAPE_COUNT + shape
     */
    public static short getTypeId(int variant, int shape) {
        // There is no range check. Variant 1, shape 3 gives 500 + 9 + 3 = 512, but out-of-range
        // arguments give IDs outside 500..535.
        return (short)(TYPE_ID_BASE + variant * SHAPE_COUNT + shape);
    }

    /**
     * Get the model name for a given type ID, or null if it is not a log wall type ID.
     * Model name: model.structure.wall.house.<shape>.<variant>
     */
    public static String getModelName(short typeId) {
        int shiftedId = typeId - TYPE_ID_BASE;
        // The short is widened to int, so the subtraction cannot wrap. For example, 512 gives
        // shiftedId 12, so variant 1 and shape 3, which yields
        // "model.structure.wall.house.door.log.coniferous".
        if (shiftedId < 0 || shiftedId >= VARIANT_COUNT * SHAPE_COUNT) return null;

        int variant = shiftedId / SHAPE_COUNT;
        int shape = shiftedId % SHAPE_COUNT;

        return "model.structure.wall.house." + SHAPE_MODEL_KEYS[shape] + "." + VARIANT_KEYS[variant];
    }

    /**
     * Get the display name for a given type ID (e.g. "Bark log wall"), or null if it is not a log wall type ID.
     */
    public static String getDisplayName(short typeId) {
        int shiftedId = typeId - TYPE_ID_BASE;
        if (shiftedId < 0 || shiftedId >= VARIANT_COUNT * SHAPE_COUNT) return null;

        int variant = shiftedId / SHAPE_COUNT;
        int shape = shiftedId % SHAPE_COUNT;

        // For example, 500 gives "Bark log wall" and 517 gives "Coniferous log canopy".
        return VARIANT_NAMES[variant] + " log " + SHAPE_NAMES[shape];
    }

    /** Shape keys used in distance texture keys. */
    public static final String[] SHAPE_DISTANCE_KEYS = {
        "wall", "window", "window.wide", "door", "door.double",
        "arch", "archt", "balcony", "canopy"
    };

    /** Texture name returned for all log wall type IDs (used by the getTextureName hook). */
    public static final String TEXTURE_LOG = "img.texture.house.log.deciduous";

    /**
     * Distance texture key for a given type ID:
     *   "img.texture.house.wall.log." + <shape-key> + "." + <variant>
     *
     * Returns null if the type ID is not a log wall type ID.
     */
    public static String getDistanceTextureKey(short typeId) {
        int shiftedId = typeId - TYPE_ID_BASE;
        if (shiftedId < 0 || shiftedId >= VARIANT_COUNT * SHAPE_COUNT) return null;

        int variant = shiftedId / SHAPE_COUNT;
        int shape = shiftedId % SHAPE_COUNT;

        // For example, 502 gives "img.texture.house.wall.log.window.wide.bark".
        return "img.texture.house.wall.log." + SHAPE_DISTANCE_KEYS[shape] + "." + VARIANT_KEYS[variant];
    }

    /** Icon ID returned for log walls; also the damage threshold for the decayed model. */
    public static final int ICON_WALL = 60;
}
