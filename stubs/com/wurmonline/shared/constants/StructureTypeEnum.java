// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.shared.constants;

public enum StructureTypeEnum {
    SOLID, WINDOW, WIDE_WINDOW, DOOR, DOUBLE_DOOR, ARCHED, ARCHED_T, BALCONY, CANOPY_DOOR, PLAN
}
