package com.dorlatec.wurm.draedricclient.features.soaringdragons;

import com.dorlatec.wurm.draedricclient.ClientFeature;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.expr.ExprEditor;
import javassist.expr.MethodCall;

import org.gotti.wurmunlimited.modcomm.Channel;
import org.gotti.wurmunlimited.modcomm.ModComm;
import org.gotti.wurmunlimited.modcomm.PacketWriter;
import org.gotti.wurmunlimited.modloader.classhooks.HookManager;

/**
 * Client-side implementation of the soaring dragons feature.
 *
 * Client patches:
 *
 *   1. SimpleServerConnectionClass.canFly() returns true while soaring.
 *   2. PlayerObj.isFlying() returns true while soaring.
 *   3. PlayerObj.toggleFlying() is suppressed while soaring.
 *   4. CreatureCellRenderable.getFinalHPos() returns the raw height of the
 *      creature carrying the player while soaring.
 *   5. PlayerObj.gametick() records whether forward/back is held and, while
 *      soaring, sends the yaw to the server (onSteeringTick).
 *   6. CreatureCellRenderable.setRotImmediately() is ignored for the
 *      creature carrying the player while soaring and steering.
 *   7. MobileModelRenderable.applyMoveAnimation() sees Float.MAX_VALUE as the
 *      swim height of the creature carrying the player while soaring.
 *
 * A MOD_COMM listener toggles the local soaring flag on MSG_SOAR_START /
 * MSG_SOAR_END from the server.
 */
public class SoaringDragonsFeature implements ClientFeature {

    private static final Logger logger = Logger.getLogger("DraedricClient/soaringdragons");

    /**
     * The listener compares a message's first byte against these two values; any other value
     * changes nothing.
     */
    static final byte MSG_SOAR_START = 1;
    static final byte MSG_SOAR_END   = 0;

    /** MOD_COMM message type: local client → server. Carries the current
     *  yaw. Sent while soaring when at least ~200 ms have passed since the
     *  last send or the yaw has rotated 5° or more.
     */
    static final byte MSG_YAW_UPDATE = 3;

    /** True while the server has put the client into soaring mode. */
    private static volatile boolean soaring = false;

    /** True when forward or back is held. */
    private static volatile boolean steeringInput = false;

    /** Last yaw value we sent for this soar session. Reset on SOAR_START. */
    private static volatile float lastSentYaw   = -999f;

    /** Wall-clock millis of the last YAW_UPDATE we sent. */
    private static volatile long  lastYawSentMs = 0L;

    /** Throttle: minimum interval between updates… */
    private static final long YAW_THROTTLE_MS = 200L;
    /** …unless the yaw has rotated at least this far since last send. */
    private static final float YAW_DELTA_DEG = 5.0f;

    /** Shared MOD_COMM channel — registered in init(), used to send yaw. */
    private static Channel channel = null;

    /** True if the client is currently in soaring mode. */
    public static boolean isSoaring() {
        return soaring;
    }

    /** True if the player is actively holding forward/back. */
    public static boolean isSteering() {
        return steeringInput;
    }

    /** Called by the gametick hook each frame to update steering state. */
    public static void setSteering(boolean v) { steeringInput = v; }

    /** Called by SoaringClientListener on SOAR_START / SOAR_END. */
    static void setSoaring(boolean value) {
        soaring = value;
        if (value) {
            // Force an immediate first send when soaring starts.
            lastSentYaw = -999f;
            // Zero makes now - lastYawSentMs far exceed the throttle, so the first tick after
            // SOAR_START sends whatever the angle.
            lastYawSentMs = 0L;
        }
    }

    /** Sends the current yaw to the server, throttled by time and angle. */
    public static void onSteeringTick(float xRotUsed) {
        if (!soaring) return;            // safety
        // channel stays null until init() registers it, so ticks before then send nothing.
        if (channel == null) return;
        long now = System.currentTimeMillis();
        // Assumes both yaws lie in 0..360; e.g. 359 and 1 give 358, wrapped to 2.
        float delta = Math.abs(xRotUsed - lastSentYaw);
        // Wrap delta so 359°→0° counts as 1° not 359°.
        if (delta > 180f) delta = 360f - delta;
        // E.g. 150 ms after the last send, 3° of turn sends nothing, but 6° sends at once.
        boolean timeOk = (now - lastYawSentMs) >= YAW_THROTTLE_MS;
        boolean angleOk = delta >= YAW_DELTA_DEG;
        // Send if EITHER the throttle interval has elapsed OR the angle
        // moved enough.
        if (!timeOk && !angleOk) return;
        try {
            PacketWriter writer = new PacketWriter();
            writer.writeByte(MSG_YAW_UPDATE);
            writer.writeFloat(xRotUsed);
            channel.sendMessage(writer.getBytes());
            // The last-sent values are updated only after sendMessage returns, so a failed send
            // leaves them unchanged and a later tick tries again.
            lastSentYaw = xRotUsed;
            lastYawSentMs = now;
        } catch (Exception e) {
            // Never propagate.
        }
    }

    /**
     * configure() may override this; init() registers whatever value is set when it runs.
     */
    private String channelName = "dorlatec.soaringdragons";

    @Override public String name() { return "soaringdragons"; }

    @Override
    public void configure(Properties p) {
        channelName = p.getProperty("feature.soaringdragons.channelName", channelName).trim();
        logger.log(Level.INFO, "soaringdragons: channel={0}", channelName);
    }

    @Override
    public void preInit() throws Exception {
        ClassPool pool = HookManager.getInstance().getClassPool();

        // The inserted source is compiled inside the patched classes, so the static helpers are
        // called by their fully qualified name.
        String self = SoaringDragonsFeature.class.getName();

        // ── SimpleServerConnectionClass.canFly() ────────────────────────
        // Inserts a guard at the top of canFly() so it short-circuits to true
        // whenever we're in soaring mode.
        CtClass connCls = pool.get("com.wurmonline.client.comm.SimpleServerConnectionClass");
        // getMethod throws if the signature is absent, which aborts preInit before any later patch
        // is installed.
        CtMethod canFly = connCls.getMethod("canFly", "()Z");
        // Runs before the original body; returning true skips it entirely.
        canFly.insertBefore(
            "if (" + self + ".isSoaring()) return true;"
        );
        logger.log(Level.INFO, "soaringdragons: canFly() hook installed");

        // ── PlayerObj.isFlying() ────────────────────────────────────────
        // When soaring mode is active, always report the player as flying.
        CtClass playerCls = pool.get("com.wurmonline.client.game.PlayerObj");
        CtMethod isFlying = playerCls.getMethod("isFlying", "()Z");
        isFlying.insertBefore(
            "if (" + self + ".isSoaring()) return true;"
        );
        logger.log(Level.INFO, "soaringdragons: isFlying() hook installed");

        // ── PlayerObj.toggleFlying() ────────────────────────────────
        // Suppress toggling the flying state while we're in soaring mode.
        CtMethod toggleFlying = playerCls.getMethod("toggleFlying", "()V");
        // The early return skips the original body, so the flying state cannot be toggled off
        // mid-soar.
        toggleFlying.insertBefore(
            "if (" + self + ".isSoaring()) return;"
        );
        logger.log(Level.INFO, "soaringdragons: toggleFlying() guard installed");

        // ── PlayerObj.gametick() — record steering, send yaw each frame ─
        // Inserted at the top of gametick(): steering is true while the
        // MOVE_FORWARD or MOVE_BACK action key is held, and the player's yaw goes
        // to onSteeringTick, which sends it only while soaring.
        CtMethod gametick = playerCls.getMethod("gametick", "()F");
        // Runs on every tick whether or not soaring, so isSteering() is already current when
        // soaring starts.
        gametick.insertBefore(
            "boolean _steer = this.keys.contains(com.wurmonline.client.console.ActionClass.MOVE_FORWARD)"
            + " || this.keys.contains(com.wurmonline.client.console.ActionClass.MOVE_BACK);"
            + self + ".setSteering(_steer);"
            + self + ".onSteeringTick(this.xRotUsed);"
        );
        logger.log(Level.INFO, "soaringdragons: gametick steering-flag and yaw hook installed");

        // ── CreatureCellRenderable.getFinalHPos() ──────────────────────
        // While soaring, the creature carrying the player reports its raw
        // height from getH().
        CtClass ccrCls = pool.get("com.wurmonline.client.renderer.cell.CreatureCellRenderable");

        CtMethod getFinalHPos = ccrCls.getMethod("getFinalHPos", "()F");
        // The identity check limits this to the creature carrying the player; every other creature
        // runs the original body.
        getFinalHPos.insertBefore(
            "if (" + self + ".isSoaring() && com.wurmonline.client.renderer.cell.CreatureCellRenderable.world != null && com.wurmonline.client.renderer.cell.CreatureCellRenderable.world.getPlayer() != null && com.wurmonline.client.renderer.cell.CreatureCellRenderable.world.getPlayer().getCarrierCreature() == this) { return this.getH(); }"
        );
        logger.log(Level.INFO, "soaringdragons: getFinalHPos altitude hook installed");

        // ── CreatureCellRenderable.setRotImmediately(float) guard ──────
        // During soaring AND while the player is actively steering, ignore
        // incoming rotation writes on the creature carrying the player so
        // its current rotation is kept.
        CtMethod setRot = ccrCls.getMethod("setRotImmediately", "(F)V");
        // Both soaring and steering must hold; with neither key pressed, incoming rotation writes
        // apply as usual.
        setRot.insertBefore(
            "if (" + self + ".isSoaring() && " + self + ".isSteering()"
            + " && com.wurmonline.client.renderer.cell.CreatureCellRenderable.world != null"
            + " && com.wurmonline.client.renderer.cell.CreatureCellRenderable.world.getPlayer() != null"
            + " && com.wurmonline.client.renderer.cell.CreatureCellRenderable.world.getPlayer().getCarrierCreature() == this) { return; }"
        );
        logger.log(Level.INFO, "soaringdragons: setRotImmediately yaw-clobber guard installed");

        // ── MobileModelRenderable.applyMoveAnimation() swim hijack ────
        // Every getSwimHeightModified() call inside applyMoveAnimation yields
        // Float.MAX_VALUE for the creature carrying the player while soaring;
        // otherwise the original call runs.
        CtClass mmrCls = pool.get("com.wurmonline.client.renderer.cell.MobileModelRenderable");
        CtMethod applyMoveAnim = mmrCls.getMethod("applyMoveAnimation", "()Z");
        // instrument() rewrites every getSwimHeightModified call site inside applyMoveAnimation,
        // not just the first.
        applyMoveAnim.instrument(new SwimHeightRewriter(self));
        logger.log(Level.INFO, "soaringdragons: applyMoveAnimation swim-branch hijack installed");
    }

    @Override
    public void init() {
        // Register the MOD_COMM channel and wire up the listener.
        channel = ModComm.registerChannel(channelName, new SoaringClientListener());
        logger.log(Level.INFO, "soaringdragons: ready (channel={0})", channelName);
    }

    /**
     * Replaces calls to getSwimHeightModified() so the creature carrying the
     * player reports Float.MAX_VALUE while soaring.
     */
    public static final class SwimHeightRewriter extends ExprEditor {
        private final String selfName;
        public SwimHeightRewriter(String selfName) { this.selfName = selfName; }

        @Override
        public void edit(MethodCall m) throws CannotCompileException {
            // Matches by method name only, so every call of that name in the method is rewritten,
            // whatever its class or signature.
            if (!m.getMethodName().equals("getSwimHeightModified")) return;
            // $0 is the object the call is made on, so the check is against the creature whose
            // swim height is being asked for; $proceed($$) makes the original call with the
            // original arguments.
            m.replace("{ if (" + selfName + ".isSoaring()"
                + " && com.wurmonline.client.renderer.cell.CreatureCellRenderable.world != null"
                + " && com.wurmonline.client.renderer.cell.CreatureCellRenderable.world.getPlayer() != null"
                + " && com.wurmonline.client.renderer.cell.CreatureCellRenderable.world.getPlayer().getCarrierCreature() == $0)"
                + " {  $_ = java.lang.Float.MAX_VALUE;}"
                + " else {  $_ = $proceed($$);} }");
        }
    }
}
