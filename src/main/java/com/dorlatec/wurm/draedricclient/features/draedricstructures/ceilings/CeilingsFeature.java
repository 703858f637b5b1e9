package com.dorlatec.wurm.draedricclient.features.draedricstructures.ceilings;

import com.dorlatec.wurm.draedricclient.ClientFeature;

import java.nio.ByteBuffer;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtField;
import javassist.CtMethod;
import javassist.NotFoundException;

import org.gotti.wurmunlimited.modcomm.IChannelListener;
import org.gotti.wurmunlimited.modcomm.ModComm;
import org.gotti.wurmunlimited.modloader.classhooks.HookManager;

/**
 * Client-side ceiling rendering for the draedricstructures-ceilings feature.
 *
 * <p>Ceiling material bytes (100..104) are proxied through
 * {@code FloorMaterial.fromByte} and remembered per floor instance.
 *
 * <p>This feature installs these bytecode hooks via javassist:
 * <ol>
 *   <li>{@code FloorMaterial.fromByte} — proxy ceiling bytes to
 *       {@code STANDALONE}, sink them via a static
 *       {@code _draedricstructures_pendingCeiling} field.</li>
 *   <li>{@code FloorData.getHoverName} — return the ceiling display name
 *       when the instance has a real ceiling material.</li>
 *   <li>{@code FloorData.<init>} (before body, every constructor) — pick
 *       up the pending ceiling code and remember it on the instance as
 *       <code>_draedricstructures_realCeilingMaterial</code>.</li>
 *   <li>{@code FloorData.setupModel} (before body) — when the instance
 *       has a real ceiling material, set
 *       <code>modelName = "model.structure.ceiling.[type]&lt;mat&gt;"</code> and
 *       resolve via {@code ModelResourceLoader.getModel}.</li>
 * </ol>
 *
 * <p>{@link #init()} registers a no-op ModComm listener as an opt-in
 * handshake signal for the server.</p>
 */
public class CeilingsFeature implements ClientFeature {

    private static final Logger logger = Logger.getLogger("DraedricClient/ceilings");

    private static final int PROXY_MATERIAL_VALUE = 12;
    /**
     * Ceiling codes are base..base+count-1, here 100..104. They travel in a signed byte, so base +
     * count must not exceed 128.
     */
    private static final int CEILING_MATERIAL_BASE = 100;
    private static final int CEILING_MATERIAL_COUNT = 5;

    /** ModComm channel name. */
    public static final String CEILING_CHANNEL_NAME = "dorlatec.draedricstructures";

    @Override
    public String name() {
        return "draedricstructures-ceilings";
    }

    @Override
    public void configure(Properties props) {
        // No flag-driven configuration — the feature is gated by
        // feature.draedricstructures-ceilings.enabled (defaults true).
    }

    @Override
    public void preInit() throws Exception {
        ClassPool classPool = HookManager.getInstance().getClassPool();
        // Order matters: the constructor code compiled in hookFloorDataInstance names the static
        // field added here, and setupModel's code reads the instance field added by
        // hookFloorDataInstance.
        hookFloorMaterialFromByte(classPool);
        hookFloorDataInstance(classPool);
        hookFloorDataSetupModel(classPool);
        logger.info("draedricstructures-ceilings: hooks installed (FloorMaterial.fromByte proxy, FloorData per-instance snapshot, setupModel ceiling resolver)");
    }

    @Override
    public void init() throws Exception {
        try {
            // A failure is only logged, so this feature stays active even without the channel.
            ModComm.registerChannel(CEILING_CHANNEL_NAME, new CeilingClientListener());
            logger.info("draedricstructures-ceilings: ModComm channel opened (" + CEILING_CHANNEL_NAME + ")");
        } catch (Throwable t) {
            logger.log(Level.WARNING, "draedricstructures-ceilings: failed to open ModComm channel \u2014 server may treat client as vanilla and hide ceilings", t);
        }
    }

    /** No-op listener; registering the channel is the signal itself. */
    public static final class CeilingClientListener implements IChannelListener {
        @Override
        public void handleMessage(ByteBuffer msg) {
        }
    }

    /**
     * FloorMaterial.fromByte: for bytes 100..104 (our ceiling codes),
     *   - stash into a static pendingCeiling field
     *   - return STANDALONE
     * For other bytes, reset pendingCeiling to -1 and run the stock
     * implementation.
     */
    private void hookFloorMaterialFromByte(ClassPool classPool) throws Exception {
        CtClass ctFM = classPool.get("com.wurmonline.shared.constants.StructureConstants$FloorMaterial");
        try {
            // Static slot handing a ceiling code from fromByte to the next FloorData constructor;
            // -1 means none.
            ctFM.addField(CtField.make(
                "public static byte _draedricstructures_pendingCeiling = -1;", ctFM));
        } catch (Exception ignore) {
            // Already present on re-run — fine.
        }
        CtMethod fromByte = ctFM.getDeclaredMethod("fromByte");
        // Worked example: byte 102 is stored as pending and STANDALONE is returned; FloorData then
        // records 2, which selects "wooden.squares". Any other byte clears the slot so a stale
        // code cannot tag a later ordinary floor.
        fromByte.insertBefore(
            "{ if ($1 >= " + CEILING_MATERIAL_BASE + " && $1 < " + (CEILING_MATERIAL_BASE + CEILING_MATERIAL_COUNT) + ") { " +
            " com.wurmonline.shared.constants.StructureConstants$FloorMaterial._draedricstructures_pendingCeiling = $1;" +
            " return com.wurmonline.shared.constants.StructureConstants$FloorMaterial.STANDALONE;" +
            "} else { " +
            " com.wurmonline.shared.constants.StructureConstants$FloorMaterial._draedricstructures_pendingCeiling = -1;" +
            "} }");
        logger.info("draedricstructures-ceilings: hooked FloorMaterial.fromByte (proxy STANDALONE for bytes " + CEILING_MATERIAL_BASE + "-" + (CEILING_MATERIAL_BASE + CEILING_MATERIAL_COUNT - 1) + ")");
    }

    /**
     * FloorData.setupModel: when this instance was constructed with a real
     * ceiling material, override modelName before the stock body runs.
     * Models live at:
     *   model.structure.ceiling.&lt;shape&gt;&lt;material&gt;   for built
     *   model.structure.ceiling.&lt;shape&gt;plan               for plans
     * where &lt;shape&gt; follows the wurm convention ("opening." /
     *   "staircase." / "staircase.left." / "staircase.right." / "" for
     *   default) and &lt;material&gt; can be "wooden" / "wooden.rendered" /
     *   "wooden.squares" / "wooden.rustic" / "pottery".
     */
    private void hookFloorDataSetupModel(ClassPool classPool) throws Exception {
        CtClass ctFD = classPool.get("com.wurmonline.client.renderer.structures.FloorData");
        CtMethod setupModel;
        try {
            // A missing setupModel only disables the model override; hover-name and snapshot hooks
            // are already installed.
            setupModel = ctFD.getDeclaredMethod("setupModel");
        } catch (NotFoundException nfe) {
            logger.warning("draedricstructures-ceilings: FloorData.setupModel not found, ceilings will render as vanilla floors");
            return;
        }
        // Build the material / state / shape → model name mapping.
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        // Runs for every floor, not just ceilings: a null material skips the stock body and loads
        // the wooden floor model.
        sb.append("if (this.material == null) {");
        sb.append("  this.modelName = \"model.structure.floor.wooden\";");
        sb.append("  this.model = com.wurmonline.client.renderer.model.ModelResourceLoader.getModel(this.modelName);");
        sb.append("  return;");
        sb.append("}");
        // Real ceiling resolution runs BEFORE proxy-material handling.
        sb.append("byte _rcm = this._draedricstructures_realCeilingMaterial;");
        // Instance values are 0..4 (code minus base); -1 marks an ordinary floor, which falls
        // through to the stock body.
        sb.append("if (_rcm >= 0 && _rcm < ").append(CEILING_MATERIAL_COUNT).append(") {");
        // Shape prefix from FloorType byte.
        sb.append("  String _shape = \"\";");
        sb.append("  if (this.type != null) {");
        sb.append("    byte _tb = this.type.getCode();");
        // Type codes not listed keep an empty prefix. Example: a built pottery ceiling with type
        // code 15 gets "model.structure.ceiling.staircase.pottery".
        sb.append("    if (_tb == 12) _shape = \"opening.\";");
        sb.append("    else if (_tb == 15) _shape = \"staircase.\";");
        sb.append("    else if (_tb == 18) _shape = \"staircase.left.\";");
        sb.append("    else if (_tb == 17) _shape = \"staircase.right.\";");
        sb.append("  }");
        // PLANNING and BUILDING both use the material-less plan model, e.g.
        // "model.structure.ceiling.opening.plan".
        sb.append("  boolean _isPlan = (this.state != null && (");
        sb.append("    this.state == com.wurmonline.shared.constants.StructureConstants$FloorState.PLANNING");
        sb.append("    || this.state == com.wurmonline.shared.constants.StructureConstants$FloorState.BUILDING));");
        sb.append("  if (_isPlan) {");
        sb.append("    this.modelName = \"model.structure.ceiling.\" + _shape + \"plan\";");
        sb.append("  } else {");
        sb.append("    String _mat;");
        sb.append("    if (_rcm == 0) _mat = \"wooden\";");
        sb.append("    else if (_rcm == 1) _mat = \"wooden.rendered\";");
        sb.append("    else if (_rcm == 2) _mat = \"wooden.squares\";");
        sb.append("    else if (_rcm == 3) _mat = \"wooden.rustic\";");
        sb.append("    else if (_rcm == 4) _mat = \"pottery\";");
        sb.append("    else _mat = \"wooden\";");
        sb.append("    this.modelName = \"model.structure.ceiling.\" + _shape + _mat;");
        sb.append("  }");
        // Returning here skips the stock setupModel body for ceilings.
        sb.append("  this.model = com.wurmonline.client.renderer.model.ModelResourceLoader.getModel(this.modelName);");
        sb.append("  return;");
        sb.append("} }");
        setupModel.insertBefore(sb.toString());
        logger.info("draedricstructures-ceilings: hooked FloorData.setupModel (per-instance ceiling model resolver)");
    }

    /**
     * FloorData.<init> + getHoverName — snapshot the pending ceiling
     * material so per-instance code (setupModel / getHoverName) can read
     * it without racing on the static slot.
     */
    private void hookFloorDataInstance(ClassPool classPool) {
        // This method never throws: failures are only logged, so preInit still succeeds and the
        // feature stays enabled. The setupModel hook then still needs the instance field added
        // here to compile.
        try {
            CtClass ctFD = classPool.get("com.wurmonline.client.renderer.structures.FloorData");
            try {
                // Default -1 marks an instance as an ordinary floor until a constructor snapshot
                // overwrites it.
                ctFD.addField(CtField.make(
                    "public byte _draedricstructures_realCeilingMaterial = -1;", ctFD));
            } catch (Exception ignore) {}
            CtMethod getHover = null;
            try {
                getHover = ctFD.getDeclaredMethod("getHoverName");
            } catch (NotFoundException nfe) {
                logger.warning("draedricstructures-ceilings: FloorData.getHoverName not found, skipping hover-name hook");
            }
            if (getHover != null) {
                // The range check keeps _names[_rcm] in bounds. Name order must match the material
                // order in setupModel, e.g. index 4 is pottery in both. PLANNING or BUILDING
                // appends " plan", e.g. "rustic wood ceiling plan".
                getHover.insertBefore(
                    "{ byte _rcm = this._draedricstructures_realCeilingMaterial;" +
                    "if (_rcm >= 0 && _rcm < " + CEILING_MATERIAL_COUNT + ") {" +
                    "  String _names[] = new String[]{" +
                    "    \"wood ceiling\"," +
                    "    \"rendered wood ceiling\"," +
                    "    \"squared wood ceiling\"," +
                    "    \"rustic wood ceiling\"," +
                    "    \"pottery brick ceiling\"" +
                    "  };" +
                    "  boolean _isPlan = (this.state != null && (" +
                    "    this.state == com.wurmonline.shared.constants.StructureConstants$FloorState.PLANNING" +
                    "    || this.state == com.wurmonline.shared.constants.StructureConstants$FloorState.BUILDING));" +
                    "  return _isPlan ? _names[_rcm] + \" plan\" : _names[_rcm];" +
                    "} }");
                logger.info("draedricstructures-ceilings: hooked FloorData.getHoverName (ceiling display name)");
            }
            // Snapshot: before every constructor body, copy the pending ceiling
            // code into the instance field. The static _pendingCeiling field is
            // added by hookFloorMaterialFromByte, which runs first; each
            // constructor injection is still wrapped in try/catch.
            for (CtConstructor ctor : ctFD.getDeclaredConstructors()) {
                try {
                    // Inserted code runs after the super or this call. It reads the static slot
                    // without clearing it, so the slot keeps the last fromByte result until the
                    // next call.
                    ctor.insertBeforeBody(
                        "{ byte _pc = com.wurmonline.shared.constants.StructureConstants$FloorMaterial._draedricstructures_pendingCeiling;" +
                        "if (_pc >= " + CEILING_MATERIAL_BASE + " && _pc < " + (CEILING_MATERIAL_BASE + CEILING_MATERIAL_COUNT) + ") {" +
                        "  this._draedricstructures_realCeilingMaterial = (byte)(_pc - " + CEILING_MATERIAL_BASE + ");" +
                        "} }");
                } catch (Exception ignore) {}
            }
            logger.info("draedricstructures-ceilings: hooked FloorData.<init> (per-instance ceiling material snapshot)");
        } catch (Exception e) {
            logger.warning("draedricstructures-ceilings: FloorData per-instance hooks failed: " + e.getMessage());
        }
    }
}
