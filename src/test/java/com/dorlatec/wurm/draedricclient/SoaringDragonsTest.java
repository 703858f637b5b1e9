/*
 * Drives the soaring feature through its server channel: GameServerStandIn.send delivers a message
 * whose byte 1 starts soaring and 0 ends it, and the tests then read the connection, player and
 * creature answers the mod rewrites. The channel is moved to test.soaring by a setting, so
 * messages on the default channel must change nothing. All tests share one started game and one
 * set of objects; a landing after each test keeps soaring from leaking into the next. The steering
 * test reads what the client sends back on the channel: byte 3 followed by a float yaw, throttled
 * over time.
 */
package com.dorlatec.wurm.draedricclient;

import static com.dorlatec.wurm.draedricclient.Game.call;
import static com.dorlatec.wurm.draedricclient.Game.get;
import static com.dorlatec.wurm.draedricclient.Game.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.gotti.wurmunlimited.modcomm.GameServerStandIn;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server's SOAR_START/SOAR_END on the configured channel switch soaring; while soaring the client steers. */
class SoaringDragonsTest {
    static final String CHANNEL = "test.soaring";
    /**
     * Shared by every test: the player rides carrier, while other carries no one and shows that
     * only the carrier is affected.
     */
    static Object connection, player, carrier, other;

    @BeforeAll
    static void start() throws Exception {
        Game.start("feature.soaringdragons.channelName=" + CHANNEL);
        connection = Game.make("client.comm.SimpleServerConnectionClass");
        player = Game.make("client.game.PlayerObj");
        carrier = Game.make("client.renderer.cell.CreatureCellRenderable");
        other = Game.make("client.renderer.cell.CreatureCellRenderable");
        set(player, "carrierCreature", carrier);
        // The creatures find the player, and through it the carrier, via the static world, so the
        // world must be linked before any creature is asked.
        Object world = Game.make("client.game.World");
        set(world, "player", player);
        set(Game.type("client.renderer.cell.CreatureCellRenderable"), "world", world);
    }

    @AfterEach
    void land() {
        // Sends 0 after every test so that the next test starts on the ground.
        GameServerStandIn.send(CHANNEL, (byte) 0);
    }

    /** canFly, isFlying, toggleFlying, getFinalHPos, applyMoveAnimation and setRotImmediately, in order. */
    static List<Object> answers() throws Exception {
        List<Object> a = new ArrayList<>();
        a.add(call(connection, "canFly"));
        a.add(call(player, "isFlying"));
        // The second toggle restores the state; the third answer shows what a toggle reports, and
        // while soaring isFlying is expected to stay true.
        call(player, "toggleFlying");
        a.add(call(player, "isFlying"));
        call(player, "toggleFlying");
        // Each creature adds three answers, so the list holds nine: indices 3 to 5 belong to the
        // carrier and 6 to 8 to the other creature.
        for (Object creature : new Object[] {carrier, other}) {
            set(creature, "h", -3f); // below its swim height of 0: drawn at 0, raw height -3
            a.add(call(creature, "getFinalHPos"));
            set(creature, "h", 10f); // above it: no swim animation unless the swim height is Float.MAX_VALUE
            a.add(call(creature, "applyMoveAnimation"));
            set(creature, "rot", 0f);
            // rot is reset to 0 first, so the result shows whether setRotImmediately's 90 took
            // effect.
            call(creature, "setRotImmediately", 90f);
            a.add(get(creature, "rot"));
        }
        return a;
    }

    @Test
    @SuppressWarnings("unchecked")
    void soaring() throws Exception {
        ((Set<Object>) get(player, "keys")).add(Game.constant("client.console.ActionClass", "MOVE_FORWARD"));
        // A tick with MOVE_FORWARD held records forward movement; while soaring, that is what
        // makes the carrier keep rot 0 instead of taking 90.
        call(player, "gametick");
        // Vanilla: no flying, a creature below its swim height is drawn at 0, no swim animation
        // above it, and setRotImmediately takes effect.
        List<Object> vanilla = List.of(false, false, true, 0f, false, 90f, 0f, false, 90f);
        assertEquals(vanilla, answers());
        GameServerStandIn.send(Game.SOARING_CHANNEL, (byte) 1); // the default channel is no longer the mod's
        assertEquals(vanilla, answers());

        GameServerStandIn.send(CHANNEL, (byte) 1);
        // While soaring, canFly and isFlying are true, and the carrier reports its raw height -3,
        // a swim animation at height 10, and rot 0; the other creature answers as in vanilla.
        assertEquals(List.of(true, true, true, -3f, true, 0f, 0f, false, 90f), answers());
        ((Set<Object>) get(player, "keys")).clear();
        call(player, "gametick");
        assertEquals(90f, answers().get(5), "without forward or back the carrier turns as told");

        GameServerStandIn.send(CHANNEL, (byte) 0);
        assertEquals(vanilla, answers());
    }

    @Test
    void emptyOrUnknownMessagesChangeNothing() throws Exception {
        for (int soaring = 0; soaring < 2; soaring++) {
            GameServerStandIn.send(CHANNEL, (byte) soaring);
            // An empty message and an unknown byte 7 follow each state, and the state set by the 0
            // or 1 before them must hold.
            GameServerStandIn.send(CHANNEL);
            GameServerStandIn.send(CHANNEL, (byte) 7);
            assertEquals(soaring == 1, call(player, "isFlying"));
        }
    }

    /** Ticks at each yaw in turn; returns the yaws that reached the server. */
    static List<Float> tick(float... yaws) throws Exception {
        // received keeps growing over the whole test class, so only the messages added after
        // before belong to this call.
        List<ByteBuffer> received = GameServerStandIn.received(CHANNEL);
        int before = received.size();
        for (float yaw : yaws) {
            set(player, "xRotUsed", yaw);
            call(player, "gametick");
        }
        List<Float> sent = new ArrayList<>();
        for (ByteBuffer message : received.subList(before, received.size())) {
            // duplicate reads through a copy's position, so the stored buffer stays readable for
            // later calls.
            ByteBuffer m = message.duplicate();
            // Each message must be exactly one byte 3 and one float, with nothing left over.
            assertEquals(3, m.get(), "YAW_UPDATE");
            sent.add(m.getFloat());
            assertEquals(0, m.remaining());
        }
        return sent;
    }

    @Test
    void steering() throws Exception {
        // Before soaring, no yaw is sent.
        assertTrue(tick(10f).isEmpty(), "not soaring");
        GameServerStandIn.send(CHANNEL, (byte) 1);
        // 2 is 3 degrees from 359 the short way; 4 is 5; 6 is 2 from 4.
        assertEquals(List.of(359f, 4f), tick(359f, 2f, 4f, 6f));
        // Waiting 250 ms passes the 200 ms hold the test expects; within the hold, only a yaw far
        // enough from the last one sent goes out, so 6 goes now while 7 right after it is held
        // back.
        Thread.sleep(250);
        assertEquals(List.of(6f), tick(6f, 7f), "after 200 ms any yaw goes, then the throttle holds again");
        GameServerStandIn.send(CHANNEL, (byte) 0);
        // After landing, ticks send nothing.
        assertTrue(tick(90f).isEmpty(), "landed");
    }
}
