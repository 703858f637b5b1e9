package com.dorlatec.wurm.draedricclient.features.logwalls;

import com.dorlatec.wurm.draedricclient.ClientFeature;

import java.util.Properties;
import java.util.logging.Logger;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtField;
import javassist.CtMethod;

import org.gotti.wurmunlimited.modloader.classhooks.HookManager;

/**
 * Log Walls — 36 custom wall type IDs (4 variants × 9 shapes).
 *
 * 1. WallConstants hooks map "log"/"logN" wall types to variant type IDs (500..535) and
 *    answer model, name, texture, icon, blocking, gate and collision queries for them.
 *    A static proxy field (_logwalls_pendingTypeId) carries the last resolved type ID.
 *
 * 2. WallData hooks snapshot the proxy into a per-instance field at construction time and
 *    use it for hover names and distance textures.
 */
public class LogWallsFeature implements ClientFeature {

    private static final Logger logger = Logger.getLogger("DraedricClient/logwalls");

    @Override
    public String name() {
        return "logwalls";
    }

    @Override
    public void configure(Properties props) {
        // No runtime-tunable properties — variant data is fixed by LogWallData.
    }

    @Override
    public void preInit() throws Exception {
        ClassPool classPool = HookManager.getInstance().getClassPool();

        // The injected code reads model names, display names and distance keys back through
        // System.getProperty, so these must be set before any hooked method is called.
        storeSystemProperties();
        hookRendering(classPool);
        // This must run after hookRendering. The constructor code compiled here reads
        // WallConstants._logwalls_pendingTypeId, which exists only once hookRendering has added
        // it.
        hookWallDataInstance(classPool);

        logger.info("logwalls: hooked WallConstants + WallData (per-instance variant via _logwalls_realTypeId, v1.0.6)");
    }

    private void storeSystemProperties() {
        // Each ID is fenced by commas, giving ",500,501,...,535,", so a search for ",<id>,"
        // matches whole IDs only.
        StringBuilder ids = new StringBuilder(",");
        for (short id : LogWallData.ALL_TYPE_IDS) {
            ids.append(id).append(",");
        }
        System.setProperty("logwalls.typeIds", ids.toString());

        for (short id : LogWallData.ALL_TYPE_IDS) {
            String model = LogWallData.getModelName(id);
            // Every ID in ALL_TYPE_IDS is in range, so these lookups never return null here.
            if (model != null) {
                System.setProperty("logwalls.model." + id, model);
            }
            String dispName = LogWallData.getDisplayName(id);
            if (dispName != null) {
                System.setProperty("logwalls.name." + id, dispName);
            }
            String distKey = LogWallData.getDistanceTextureKey(id);
            if (distKey != null) {
                System.setProperty("logwalls.disttex." + id, distKey);
            }
        }
    }

    private void hookRendering(ClassPool classPool) throws Exception {
        // A missing WallConstants or StructureConstantsEnum, or a failed insert into
        // translateWallType, getEnumByValue or getModelName, propagates out of preInit.
        CtClass ctWC = classPool.get("com.wurmonline.shared.constants.WallConstants");

        // Proxy field — written by the translateWallType + getEnumByValue hooks below.
        // Read by the dispatch hooks as a "this is a logwalls variant" signal.
        ctWC.addField(CtField.make(
            "public static short _logwalls_pendingTypeId = 0;", ctWC));

        // --- translateWallType — returns the variant type ID (500..535) for log walls ---
        //
        // The variant is parsed from the type name ("logN", default 2 = deciduous) and
        // the type ID = 500 + N*9 + shape, where $1 is the StructureTypeEnum parameter.
        //
        // Also sets _pendingTypeId to the same value so the dispatch hooks can resolve it;
        // any other wall type clears it.
        CtMethod translateWallType = ctWC.getDeclaredMethod("translateWallType");
        // $1 is the structure type and $2 the wall type name, and plans keep vanilla handling.
        // "log3" with DOOR gives 500 + 27 + 3 = 530, while "log", "log9" and "logx" all fall back
        // to variant 2. A structure type not listed leaves _typeId at -1, so vanilla runs and the
        // proxy field keeps its previous value.
        translateWallType.insertBefore(
            "{ " +
            "if ($2 != null && $2.startsWith(\"log\") " +
            "    && $1 != com.wurmonline.shared.constants.StructureTypeEnum.PLAN) { " +
            " int _variant = " + LogWallData.VARIANT_DECIDUOUS + "; " +
            " if ($2.length() > 3) { " +
            "   try { _variant = Integer.parseInt($2.substring(3)); } catch (NumberFormatException _nfe) {} " +
            " } " +
            " if (_variant < 0 || _variant >= " + LogWallData.VARIANT_COUNT + ") _variant = " + LogWallData.VARIANT_DECIDUOUS + "; " +
            " int _base = " + LogWallData.TYPE_ID_BASE + " + _variant * " + LogWallData.SHAPE_COUNT + "; " +
            " short _typeId = -1; " +
            " if      ($1 == com.wurmonline.shared.constants.StructureTypeEnum.SOLID)        _typeId = (short)(_base + " + LogWallData.SHAPE_SOLID + "); " +
            " else if ($1 == com.wurmonline.shared.constants.StructureTypeEnum.WINDOW)       _typeId = (short)(_base + " + LogWallData.SHAPE_WINDOW + "); " +
            " else if ($1 == com.wurmonline.shared.constants.StructureTypeEnum.WIDE_WINDOW)  _typeId = (short)(_base + " + LogWallData.SHAPE_WIDE_WINDOW + "); " +
            " else if ($1 == com.wurmonline.shared.constants.StructureTypeEnum.DOOR)         _typeId = (short)(_base + " + LogWallData.SHAPE_DOOR + "); " +
            " else if ($1 == com.wurmonline.shared.constants.StructureTypeEnum.DOUBLE_DOOR)  _typeId = (short)(_base + " + LogWallData.SHAPE_DOUBLE_DOOR + "); " +
            " else if ($1 == com.wurmonline.shared.constants.StructureTypeEnum.ARCHED)       _typeId = (short)(_base + " + LogWallData.SHAPE_ARCHED + "); " +
            " else if ($1 == com.wurmonline.shared.constants.StructureTypeEnum.ARCHED_T)     _typeId = (short)(_base + " + LogWallData.SHAPE_T_ARCH + "); " +
            " else if ($1 == com.wurmonline.shared.constants.StructureTypeEnum.BALCONY)      _typeId = (short)(_base + " + LogWallData.SHAPE_BALCONY + "); " +
            " else if ($1 == com.wurmonline.shared.constants.StructureTypeEnum.CANOPY_DOOR)  _typeId = (short)(_base + " + LogWallData.SHAPE_CANOPY + "); " +
            " if (_typeId >= 0) { " +
            "   com.wurmonline.shared.constants.WallConstants._logwalls_pendingTypeId = _typeId; " +
            "   return _typeId; " +
            " } " +
            "} else { " +
            "   com.wurmonline.shared.constants.WallConstants._logwalls_pendingTypeId = 0; " +
            "} " +
            "}"
        );

        // --- getEnumByValue — variant IDs map to WALL_SOLID_WOODEN ---
        //
        // For values 500..535 the real type ID is stored in _pendingTypeId and
        // WALL_SOLID_WOODEN is returned as a stand-in; other values clear _pendingTypeId.
        CtClass ctSCE = classPool.get("com.wurmonline.shared.constants.StructureConstantsEnum");
        CtMethod getByValue = ctSCE.getDeclaredMethod("getEnumByValue");
        // Only 500..535 set the proxy field. Every other value clears it to 0, which the dispatch
        // hooks never treat as a log wall.
        getByValue.insertBefore(
            "{ if ($1 >= " + LogWallData.TYPE_ID_BASE + " && $1 < " + (LogWallData.TYPE_ID_BASE + LogWallData.VARIANT_COUNT * LogWallData.SHAPE_COUNT) + ") { " +
            " com.wurmonline.shared.constants.WallConstants._logwalls_pendingTypeId = $1; " +
            " return com.wurmonline.shared.constants.StructureConstantsEnum.WALL_SOLID_WOODEN; " +
            "} else { " +
            " com.wurmonline.shared.constants.WallConstants._logwalls_pendingTypeId = 0; " +
            "} }"
        );

        int typeBase = LogWallData.TYPE_ID_BASE;
        int total = LogWallData.VARIANT_COUNT * LogWallData.SHAPE_COUNT;
        int shapeCount = LogWallData.SHAPE_COUNT;
        // Only a value equal to 20 consults the proxy field, which is read as left by the most
        // recent translateWallType or getEnumByValue call.
        int proxyValue = 20;

        // --- Dispatch hooks: resolve the real type ID, return logwalls values ---
        // A value in 500..535 is used directly; the proxy value falls back to
        // _pendingTypeId. Anything else runs the vanilla method.

        // getModelName
        for (CtMethod m : ctWC.getDeclaredMethods("getModelName")) {
            // Only the 3- and 4-parameter overloads are hooked; any other overload runs vanilla
            // for every value.
            CtClass[] params = m.getParameterTypes();
            // A $3 above 0 appends ".upper", then a $2 at or above ICON_WALL (60) appends
            // ".decayed"; when $4 is true neither suffix is added. For 512 with $2 = 70 and $3 = 1
            // the result is "model.structure.wall.house.door.log.coniferous.upper.decayed".
            if (params.length == 4) {
                m.insertBefore("{ if ($1 != null) { " +
                    " short _v = $1.value; short _real = -1; " +
                    " if (_v >= " + typeBase + " && _v < " + (typeBase + total) + ")  _real = _v; " +
                    " else if (_v == " + proxyValue + ") { " +
                    "   short _p = com.wurmonline.shared.constants.WallConstants._logwalls_pendingTypeId; " +
                    "   if (_p >= " + typeBase + " && _p < " + (typeBase + total) + ") _real = _p; " +
                    " } " +
                    " if (_real >= 0) { " +
                    "   String _m = System.getProperty(\"logwalls.model.\" + _real); " +
                    "   if (_m != null) { " +
                    "     if (!$4) { " +
                    "       if ($3 > 0) _m = _m + \".upper\"; " +
                    "       if ($2 >= " + LogWallData.ICON_WALL + ") _m = _m + \".decayed\"; " +
                    "     } " +
                    "     return _m; " +
                    "   } " +
                    " } " +
                    "} }");
            } else if (params.length == 3) {
                // This follows the same rules as the 4-parameter form, except that the suffixes
                // are always applied.
                m.insertBefore("{ if ($1 != null) { " +
                    " short _v = $1.value; short _real = -1; " +
                    " if (_v >= " + typeBase + " && _v < " + (typeBase + total) + ")  _real = _v; " +
                    " else if (_v == " + proxyValue + ") { " +
                    "   short _p = com.wurmonline.shared.constants.WallConstants._logwalls_pendingTypeId; " +
                    "   if (_p >= " + typeBase + " && _p < " + (typeBase + total) + ") _real = _p; " +
                    " } " +
                    " if (_real >= 0) { " +
                    "   String _m = System.getProperty(\"logwalls.model.\" + _real); " +
                    "   if (_m != null) { " +
                    "     if ($3 > 0) _m = _m + \".upper\"; " +
                    "     if ($2 >= " + LogWallData.ICON_WALL + ") _m = _m + \".decayed\"; " +
                    "     return _m; " +
                    "   } " +
                    " } " +
                    "} }");
            }
        }

        // Shared dispatch prelude — used by getName, getTextureName, getIconId, isBlocking,
        // isGate, getCollisionHeight and getCollisionThickness. Computes _real from the
        // value, falling back to the proxy field for the proxy value.
        String resolvePrelude =
            " short _v = $1.value; short _real = -1; " +
            " if (_v >= " + typeBase + " && _v < " + (typeBase + total) + ")  _real = _v; " +
            " else if (_v == " + proxyValue + ") { " +
            "   short _p = com.wurmonline.shared.constants.WallConstants._logwalls_pendingTypeId; " +
            "   if (_p >= " + typeBase + " && _p < " + (typeBase + total) + ") _real = _p; " +
            " } ";

        // getName — e.g. "Bark log wall"
        hookAllOverloads(ctWC, "getName",
            "{ if ($1 != null) {" + resolvePrelude +
            " if (_real >= 0) { " +
            "   String _n = System.getProperty(\"logwalls.name.\" + _real); " +
            "   if (_n != null) return _n; " +
            " } " +
            "} }");

        // getTextureName — the deciduous log texture for all variants
        hookAllOverloads(ctWC, "getTextureName",
            "{ if ($1 != null) {" + resolvePrelude +
            " if (_real >= 0) return \"" + LogWallData.TEXTURE_LOG + "\"; " +
            "} }");

        // getIconId
        hookAllOverloads(ctWC, "getIconId",
            "{ if ($1 != null) {" + resolvePrelude +
            " if (_real >= 0) return " + LogWallData.ICON_WALL + "; " +
            "} }");

        // isBlocking — solid, window, wide window and balcony block; others don't
        hookAllOverloads(ctWC, "isBlocking",
            "{ if ($1 != null) {" + resolvePrelude +
            " if (_real >= 0) { " +
            "   int _idx = _real - " + typeBase + "; " +
            "   int _s = _idx % " + shapeCount + "; " +
            "   if (_s == " + LogWallData.SHAPE_SOLID + " || _s == " + LogWallData.SHAPE_WINDOW + " || _s == " + LogWallData.SHAPE_WIDE_WINDOW + " || _s == " + LogWallData.SHAPE_BALCONY + ") return true; " +
            "   return false; " +
            " } " +
            "} }");

        // isGate — door, double_door, arched, canopy_door are gates
        hookAllOverloads(ctWC, "isGate",
            "{ if ($1 != null) {" + resolvePrelude +
            " if (_real >= 0) { " +
            "   int _idx = _real - " + typeBase + "; " +
            "   int _s = _idx % " + shapeCount + "; " +
            "   if (_s == " + LogWallData.SHAPE_DOOR + " || _s == " + LogWallData.SHAPE_DOUBLE_DOOR + " || _s == " + LogWallData.SHAPE_ARCHED + " || _s == " + LogWallData.SHAPE_CANOPY + ") return true; " +
            "   return false; " +
            " } " +
            "} }");

        // getCollisionHeight (all overloads)
        hookAllOverloads(ctWC, "getCollisionHeight",
            "{ if ($1 != null) {" + resolvePrelude +
            " if (_real >= 0) return 3.0f; " +
            "} }");

        // getCollisionThickness (all overloads)
        hookAllOverloads(ctWC, "getCollisionThickness",
            "{ if ($1 != null) {" + resolvePrelude +
            " if (_real >= 0) return 0.2f; " +
            "} }");
    }

    private void hookWallDataInstance(ClassPool classPool) throws Exception {
        // Per-instance variant tracking for WallData.
        //
        //   A. Constructor — snapshot _pendingTypeId into an instance field.
        //   B. getHoverName — variant display name from the snapshotted field.
        //   C. renderDistant — variant distance texture from the snapshotted field.
        //
        // If the field is not set, the vanilla methods run unchanged.
        try {
            // A failure anywhere in WallData hooking is logged and leaves the WallConstants hooks
            // in place.
            CtClass ctWD = classPool.get("com.wurmonline.client.renderer.structures.WallData");

            // Per-instance field — populated by the constructor hook below.
            ctWD.addField(CtField.make(
                "public short _logwalls_realTypeId = -1;", ctWD));

            // --- Constructor hook: snapshot _pendingTypeId into the instance field ---
            // Matches the 9-parameter constructor whose 6th parameter is StructureConstantsEnum.
            for (CtConstructor ctor : ctWD.getDeclaredConstructors()) {
                CtClass[] params = ctor.getParameterTypes();
                // Only the first matching constructor is hooked. If none matches,
                // _logwalls_realTypeId stays -1 and every WallData takes the vanilla paths.
                if (params.length == 9
                        && params[5].getName().equals("com.wurmonline.shared.constants.StructureConstantsEnum")) {
                    // insertBeforeBody places the code after the super() call, so `this`
                    // is initialized when the field is written.
                    ctor.insertBeforeBody(
                        "{ " +
                        " short _p = com.wurmonline.shared.constants.WallConstants._logwalls_pendingTypeId; " +
                        " if (_p >= " + LogWallData.TYPE_ID_BASE + " && _p < " + (LogWallData.TYPE_ID_BASE + LogWallData.VARIANT_COUNT * LogWallData.SHAPE_COUNT) + ") { " +
                        "   this._logwalls_realTypeId = _p; " +
                        " } " +
                        "}"
                    );
                    logger.info("logwalls: hooked WallData.<init> (snapshot _pid into _logwalls_realTypeId)");
                    break;
                }
            }

            // --- getHoverName hook: per-instance dispatch via the snapshotted field ---
            CtMethod getHoverName = ctWD.getDeclaredMethod("getHoverName");
            // This reads the per-instance snapshot rather than the static proxy field, which later
            // constructions and lookups overwrite. A wall built as 512 therefore keeps "Coniferous
            // log door" after other walls are created.
            getHoverName.insertBefore(
                "{ " +
                " short _real = this._logwalls_realTypeId; " +
                " if (_real >= " + LogWallData.TYPE_ID_BASE + " && _real < " + (LogWallData.TYPE_ID_BASE + LogWallData.VARIANT_COUNT * LogWallData.SHAPE_COUNT) + ") { " +
                "   String _n = System.getProperty(\"logwalls.name.\" + _real); " +
                "   if (_n != null) return _n; " +
                " } " +
                "}"
            );
            logger.info("logwalls: hooked WallData.getHoverName (variant-correct names)");

            // --- renderDistant hook: per-instance distance-texture dispatch ---
            // If this instance is a log wall variant and billboardTexture is null or
            // from another season, load the variant texture for the current season,
            // then continue with vanilla renderDistant.
            try {
                // This is hooked in its own try, so a failure here keeps the constructor and
                // hover-name hooks.
                CtMethod renderDistant = ctWD.getDeclaredMethod("renderDistant");
                // The texture is reloaded only when it is missing or the season has changed since
                // the last load. If loading throws, billboardTexture and lastSeason stay as they
                // were, so the load is retried on the next call.
                renderDistant.insertBefore(
                    "{ " +
                    " short _real = this._logwalls_realTypeId; " +
                    " if (_real >= " + LogWallData.TYPE_ID_BASE + " && _real < " + (LogWallData.TYPE_ID_BASE + LogWallData.VARIANT_COUNT * LogWallData.SHAPE_COUNT) + ") { " +
                    "   if (this.billboardTexture == null " +
                    "       || this.lastSeason != com.wurmonline.client.renderer.structures.WallData.world.getSeasonManager().getSeason()) { " +
                    "     String _key = System.getProperty(\"logwalls.disttex.\" + _real); " +
                    "     if (_key != null) { " +
                    "       try { " +
                    "         this.billboardTexture = com.wurmonline.client.resources.textures.ResourceTextureLoader.getTexture( " +
                    "           _key.concat(com.wurmonline.client.renderer.structures.WallData.world.getSeasonManager().getSeasonAppendix())); " +
                    "         this.lastSeason = com.wurmonline.client.renderer.structures.WallData.world.getSeasonManager().getSeason(); " +
                    "       } catch (Exception _e) { " +
                    "         /* swallow \u2014 vanilla renderDistant does the same, line 292-294 */ " +
                    "       } " +
                    "     } " +
                    "   } " +
                    " } " +
                    "}"
                );
                logger.info("logwalls: hooked WallData.renderDistant (per-instance distance texture, v1.0.7)");
            } catch (Exception e) {
                logger.warning("logwalls: could not hook WallData.renderDistant: " + e.getMessage());
            }
        } catch (Exception e) {
            logger.warning("logwalls: could not hook WallData: " + e.getMessage());
        }
    }

    private void hookAllOverloads(CtClass clazz, String methodName, String code) {
        try {
            for (CtMethod m : clazz.getDeclaredMethods(methodName)) {
                try {
                    // The shared code uses $1.value and returns boolean, float, int or String
                    // depending on the method. An overload it does not compile against is skipped
                    // without a log entry, while the other overloads stay hooked.
                    m.insertBefore(code);
                } catch (Exception e) {
                    // Overloads the code can't be inserted into are skipped
                }
            }
        } catch (Exception e) {
            logger.warning("logwalls: could not hook " + methodName + ": " + e.getMessage());
        }
    }
}
