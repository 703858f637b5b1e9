/*
 * Checks the mod's log walls the way the game reaches them: translateWallType turns a structure
 * shape and a material name into a type id, getEnumByValue turns that id into a
 * StructureConstantsEnum, and WallConstants and WallData then answer for it. A log id is expected
 * to come back as the same WALL_SOLID_WOODEN constant, yet WallConstants then answers for it as a
 * log wall until a vanilla id is looked up again. The instance test follows WallData through hover
 * names and season-dependent distance textures.
 */
package com.dorlatec.wurm.draedricclient;

import static com.dorlatec.wurm.draedricclient.Game.call;
import static com.dorlatec.wurm.draedricclient.Game.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Log walls, as the game meets them: translateWallType, getEnumByValue, then WallConstants and WallData. */
class LogWallsTest {
    /**
     * Set once in start and read by every helper: the loaded WallConstants class and the enum
     * class that holds getEnumByValue.
     */
    static Class<?> walls, types;
    static Object solidWooden;

    @BeforeAll
    static void start() throws Exception {
        Game.start();
        walls = Game.type("shared.constants.WallConstants");
        types = Game.type("shared.constants.StructureConstantsEnum");
        // Kept so that tests can compare identities, since a log id and a vanilla id are both
        // expected to return this constant.
        solidWooden = Game.constant("shared.constants.StructureConstantsEnum", "WALL_SOLID_WOODEN");
    }

    /**
     * Looks up the StructureTypeEnum constant by name so callers can pass plain strings; the Short
     * cast unboxes translateWallType's short result.
     */
    static short translate(String structure, String name) throws Exception {
        return (Short) call(walls, "translateWallType", Game.constant("shared.constants.StructureTypeEnum", structure), name);
    }

    /** The wall type the game gets for a type id, as getEnumByValue hands it over. */
    static Object byValue(int value) throws Exception {
        return call(types, "getEnumByValue", (short) value);
    }

    /**
     * Gathers every WallConstants answer for one type in a fixed order, so a single list
     * comparison covers them all; the getModelName overloads differ in argument count, and
     * Game.call picks among them by that count.
     */
    static List<Object> answers(Object type) throws Exception {
        return List.of(call(walls, "getName", type), call(walls, "getModelName", type, 0f, 0),
                call(walls, "getModelName", type, 70f, 1), call(walls, "getModelName", type, 59f, 1, false),
                call(walls, "getModelName", type, 70f, 1, true), call(walls, "getTextureName", type),
                call(walls, "getIconId", type), call(walls, "isBlocking", type), call(walls, "isGate", type),
                call(walls, "getCollisionHeight", type), call(walls, "getCollisionThickness", type));
    }

    @Test
    void wallTypes() throws Exception {
        // The suffix after "log" picks the wood: log1 is expected to give the coniferous door 512,
        // and each of the four other names tried, log, log9, logx and log-1, gives the solid wall
        // 518.
        assertEquals(512, translate("DOOR", "log1"));
        for (String deciduous : new String[] {"log", "log9", "logx", "log-1"}) assertEquals(518, translate("SOLID", deciduous));
        assertEquals(535, translate("CANOPY_DOOR", "log3"));
        // PLAN with a log name, and SOLID with "wood", keep the vanilla ids 29 and 20.
        assertEquals(29, translate("PLAN", "log1"), "a plan stays vanilla");
        assertEquals(20, translate("SOLID", "wood"));

        // Taken before any log id is looked up, so it records the vanilla answers to compare
        // against once the proxy is cleared.
        List<Object> vanilla = answers(solidWooden);
        // Looking up 512 returns the vanilla constant itself, yet afterwards WallConstants answers
        // for that constant as the coniferous log door: name, four model names, texture, icon 60,
        // not blocking, a gate, and collision 3.0 by 0.2.
        assertSame(solidWooden, byValue(512));
        String door = "model.structure.wall.house.door.log.coniferous";
        assertEquals(List.of("Coniferous log door", door, door + ".upper.decayed", door + ".upper", door,
                "img.texture.house.log.deciduous", 60, false, true, 3.0f, 0.2f), answers(solidWooden));
        // assertEquals rather than assertSame, because what matters here is the side effect of
        // looking up vanilla id 20.
        assertEquals(solidWooden, byValue(20));
        assertEquals(vanilla, answers(solidWooden), "a vanilla value clears the proxy");

        // Shapes 0, 1, 2 and 7 block; 3, 4, 5 and 8 are gates; 6, the T arch, is neither.
        String blocking = "", gates = "";
        // Ids 527 to 535 are the nine log shapes in order; each shape that blocks or is a gate
        // appends its digit, so each result string lists those shapes.
        for (int shape = 0; shape < 9; shape++) {
            Object type = byValue(527 + shape);
            blocking += (Boolean) call(walls, "isBlocking", type) ? shape : "";
            gates += (Boolean) call(walls, "isGate", type) ? shape : "";
        }
        assertEquals("0127", blocking);
        assertEquals("3458", gates);
    }

    /**
     * Only the type argument matters to these tests; the byte cast is needed because reflection
     * will not narrow an Integer to byte.
     */
    static Object wall(Object type) throws Exception {
        return Game.make("client.renderer.structures.WallData", 1L, 2, 3, 0, (byte) 0, type, 0f, 50f, 0);
    }

    @Test
    void wallInstances() throws Exception {
        Object world = Game.make("client.game.World");
        // renderDistant reads the static world for its season manager, so the world must be set
        // before any wall is drawn.
        Game.set(Game.type("client.renderer.structures.WallData"), "world", world);
        Object seasons = get(world, "seasonManager");

        // log1 is expected to give the coniferous door and log0 the bark wall, while the vanilla
        // wooden wall keeps the game's own hover name.
        Object coniferousDoor = wall(byValue(translate("DOOR", "log1")));
        Object barkWall = wall(byValue(translate("SOLID", "log0")));
        Object woodenWall = wall(byValue(translate("SOLID", "wood")));
        assertEquals("Coniferous log door", call(coniferousDoor, "getHoverName"));
        assertEquals("Bark log wall", call(barkWall, "getHoverName"));
        assertEquals("wall_solid_wooden", call(woodenWall, "getHoverName"));

        // The first draw loads the spring texture (season 0); the expected log texture name has no
        // .distant part, unlike the wooden wall's below.
        call(coniferousDoor, "renderDistant");
        Object spring = get(coniferousDoor, "billboardTexture");
        assertEquals("img.texture.house.wall.log.door.coniferous.spring", get(spring, "name"));
        // A second draw in the same season must keep the same Texture object, because
        // renderDistant reloads only when the season changed.
        call(coniferousDoor, "renderDistant");
        assertSame(spring, get(coniferousDoor, "billboardTexture"), "loaded once a season");
        // Season 3 selects .winter, which forces a reload.
        Game.set(seasons, "season", 3);
        call(coniferousDoor, "renderDistant");
        assertEquals("img.texture.house.wall.log.door.coniferous.winter", get(get(coniferousDoor, "billboardTexture"), "name"));
        call(woodenWall, "renderDistant");
        assertEquals("img.texture.house.wall_solid_wooden.distant.winter", get(get(woodenWall, "billboardTexture"), "name"));
    }
}
