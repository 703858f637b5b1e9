// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.shared.constants;

public enum StructureConstantsEnum {
    WALL_SOLID_WOODEN(20), WALL_DOOR_WOODEN(23);

    public final short value;

    StructureConstantsEnum(int value) {
        this.value = (short) value;
    }

    /** The constant with that value, or null. */
    public static StructureConstantsEnum getEnumByValue(short value) {
        for (StructureConstantsEnum e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
