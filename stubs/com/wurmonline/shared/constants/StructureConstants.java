// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.shared.constants;

public final class StructureConstants {
    private StructureConstants() {}

    public enum FloorMaterial {
        WOOD(0), STONE_BRICK(1), STANDALONE(12);

        public final byte code;

        FloorMaterial(int code) {
            this.code = (byte) code;
        }

        /** The material with that code, or null. */
        public static FloorMaterial fromByte(byte code) {
            for (FloorMaterial m : values()) {
                if (m.code == code) return m;
            }
            return null;
        }
    }

    public enum FloorState {
        PLANNING, BUILDING, COMPLETED
    }

    public enum FloorType {
        FLOOR(10), OPENING(12), STAIRCASE(15), STAIRCASE_RIGHT(17), STAIRCASE_LEFT(18);

        private final byte code;

        FloorType(int code) {
            this.code = (byte) code;
        }

        public byte getCode() {
            return code;
        }
    }
}
