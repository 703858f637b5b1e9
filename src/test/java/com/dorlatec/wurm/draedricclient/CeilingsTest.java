/*
 * Starts the mod once for the class, then builds floors the way the game does: a ceiling code
 * becomes a FloorMaterial through fromByte, and that material goes into a new FloorData whose
 * setupModel and getHoverName the mod's rewrite answers. Each case checks three things together:
 * the material fromByte returned, the model name setupModel picked and the hover name. A second
 * test checks that the ceiling channel was registered with GameServerStandIn during the start.
 */
package com.dorlatec.wurm.draedricclient;

import static com.dorlatec.wurm.draedricclient.Game.call;
import static com.dorlatec.wurm.draedricclient.Game.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.gotti.wurmunlimited.modcomm.GameServerStandIn;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Ceiling codes through FloorMaterial.fromByte into the FloorData built next; the handshake channel. */
class CeilingsTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    /** As the game builds a floor: the material from its byte, then the floor; answers its model name and hover name. */
    static List<Object> floor(int code, String type, String state) throws Exception {
        // Game.fits skips the type check for primitive parameters, so this cast is what makes
        // invoke work: an Integer would fail there, because reflection does not narrow int to
        // byte.
        Object material = call(Game.type("shared.constants.StructureConstants$FloorMaterial"), "fromByte", (byte) code);
        Object floor = Game.make("client.renderer.structures.FloorData", Game.constant("shared.constants.StructureConstants$FloorType", type),
                material, Game.constant("shared.constants.StructureConstants$FloorState", state));
        call(floor, "setupModel");
        // The loaded model must carry the same name the floor recorded, so a rewrite that sets
        // modelName without loading the matching model fails here.
        assertEquals(get(floor, "modelName"), get(get(floor, "model"), "name"));
        return List.of(String.valueOf(material), get(floor, "modelName"), call(floor, "getHoverName"));
    }

    @Test
    void ceilingModelsAndNames() throws Exception {
        String ceiling = "model.structure.ceiling.";
        // Every ceiling code tried, 100 to 104, is expected to come back as STANDALONE, while the
        // model path still varies by code and by floor type; for example, code 103 with
        // STAIRCASE_RIGHT gives staircase.right.wooden.rustic.
        assertEquals(List.of("STANDALONE", ceiling + "wooden", "wood ceiling"), floor(100, "FLOOR", "COMPLETED"));
        assertEquals(List.of("STANDALONE", ceiling + "opening.wooden.rendered", "rendered wood ceiling"), floor(101, "OPENING", "COMPLETED"));
        assertEquals(List.of("STANDALONE", ceiling + "staircase.wooden.squares", "squared wood ceiling"), floor(102, "STAIRCASE", "COMPLETED"));
        assertEquals(List.of("STANDALONE", ceiling + "staircase.right.wooden.rustic", "rustic wood ceiling"), floor(103, "STAIRCASE_RIGHT", "COMPLETED"));
        assertEquals(List.of("STANDALONE", ceiling + "staircase.left.pottery", "pottery brick ceiling"), floor(104, "STAIRCASE_LEFT", "COMPLETED"));
        // A state other than COMPLETED, here PLANNING and below BUILDING, drops the finish: the
        // path ends in plan and the hover name gains " plan".
        assertEquals(List.of("STANDALONE", ceiling + "opening.plan", "pottery brick ceiling plan"), floor(104, "OPENING", "PLANNING"));
        assertEquals(List.of("STANDALONE", ceiling + "plan", "wood ceiling plan"), floor(100, "FLOOR", "BUILDING"));

        // An ordinary floor code must still get the game's own naming, floor.<material> and
        // "<material> floor".
        assertEquals(List.of("STONE_BRICK", "model.structure.floor.stone_brick", "stone_brick floor"), floor(1, "FLOOR", "COMPLETED"));
        // With type, material and state all null, the test expects setupModel to cope and to load
        // the wooden floor model.
        Object noMaterial = Game.make("client.renderer.structures.FloorData", null, null, null);
        call(noMaterial, "setupModel");
        assertEquals("model.structure.floor.wooden", get(get(noMaterial, "model"), "name"));
    }

    @Test
    void handshakeChannel() {
        // channelNames lists what was registered during Game.start, so this holds only if the
        // ceiling feature set up its channel.
        assertTrue(GameServerStandIn.channelNames().contains(Game.CEILING_CHANNEL));
    }
}
