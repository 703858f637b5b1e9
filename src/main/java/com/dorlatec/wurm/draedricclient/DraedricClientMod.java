/*
 * Sets up the client mod's features and runs them through the mod loader's three phases. The
 * constructor registers four features. configure reads a master "enabled" flag and a
 * "feature.<name>.enabled" flag for each feature; both default to true, and configure fills the
 * enabled list. preInit and init then run only the features in that list, and they drop any
 * feature that throws, so configure must run first for anything to load.
 */
package com.dorlatec.wurm.draedricclient;

import com.dorlatec.wurm.draedricclient.features.draedricstructures.ceilings.CeilingsFeature;
import com.dorlatec.wurm.draedricclient.features.logwalls.LogWallsFeature;
import com.dorlatec.wurm.draedricclient.features.soaringdragons.SoaringDragonsFeature;
import com.dorlatec.wurm.draedricclient.features.transportsanim.TransportsAnimFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.gotti.wurmunlimited.modloader.interfaces.Configurable;
import org.gotti.wurmunlimited.modloader.interfaces.Initable;
import org.gotti.wurmunlimited.modloader.interfaces.PreInitable;
import org.gotti.wurmunlimited.modloader.interfaces.WurmClientMod;

public class DraedricClientMod implements WurmClientMod, Configurable, PreInitable, Initable {
    private static final Logger logger = Logger.getLogger("DraedricClient");

    private static final String VERSION = "1.0.13";

    /**
     * Registration order here sets the order in which each phase visits the features.
     */
    private final List<ClientFeature> features = new ArrayList<>();
    /**
     * Holds only the features whose configure returned normally; preInit and init shrink it
     * further when a feature throws.
     */
    private final List<ClientFeature> enabled = new ArrayList<>();
    private Properties props = new Properties();
    private boolean masterEnabled = true;

    public DraedricClientMod() {
        features.add(new TransportsAnimFeature());
        features.add(new LogWallsFeature());
        features.add(new SoaringDragonsFeature());
        features.add(new CeilingsFeature());
    }

    @Override
    public void configure(Properties properties) {
        this.props = properties;
        // parseBoolean accepts only "true" in any letter case, so a value such as "yes" or "1"
        // turns the whole mod off.
        this.masterEnabled = Boolean.parseBoolean(properties.getProperty("enabled", "true"));

        logger.log(Level.INFO, "DraedricClient v{0} configuring (master enabled={1}, {2} features registered)", new Object[]{VERSION, masterEnabled, features.size()});
        if (!masterEnabled) {
            logger.warning("DraedricClient: master toggle off — no features will load");
            return;
        }
        for (ClientFeature f : features) {
            // For CeilingsFeature the key is "feature.draedricstructures-ceilings.enabled".
            String key = "feature." + f.name() + ".enabled";
            boolean on = Boolean.parseBoolean(properties.getProperty(key, "true"));
            if (!on) {
                logger.log(Level.INFO, "DraedricClient: feature ''{0}'' disabled via {1}", new Object[]{f.name(), key});
                continue;
            }
            try {
                f.configure(properties);
                enabled.add(f);
                logger.log(Level.INFO, "DraedricClient: feature ''{0}'' configured", f.name());
            } catch (Exception e) {
                logger.log(Level.SEVERE, "DraedricClient: feature '" + f.name() + "' configure FAILED — feature will be skipped", e);
            }
        }
    }

    @Override
    public void preInit() {
        if (!masterEnabled) {
            logger.info("DraedricClient: master toggle off — preInit skipped");
            return;
        }
        logger.log(Level.INFO, "DraedricClient v{0} preInit — installing hooks for {1} feature(s)", new Object[]{VERSION, enabled.size()});
        // Per-feature isolation: a single missing class signature (post-patch
        // for the wrong WU build) must NOT torpedo siblings that hooked cleanly.
        // Catches Throwable so NoSuchMethodError / NoClassDefFoundError /
        // LinkageError from a single feature drops ONLY that feature.
        for (ClientFeature f : new ArrayList<>(enabled)) {
            // The loop walks a copy, so enabled.remove inside the catch cannot break the iteration
            // with a ConcurrentModificationException.
            try {
                f.preInit();
                logger.log(Level.INFO, "DraedricClient: feature ''{0}'' preInit OK", f.name());
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "DraedricClient: feature '" + f.name() + "' preInit FAILED — other features unaffected", t);
                // Once removed here, a feature is skipped by init, and it no longer counts toward
                // the "live" total.
                enabled.remove(f);
            }
        }
        logger.log(Level.INFO, "DraedricClient preInit complete — {0} feature(s) live", enabled.size());
    }

    @Override
    public void init() {
        if (!masterEnabled) return;
        for (ClientFeature f : new ArrayList<>(enabled)) {
            try {
                f.init();
                logger.log(Level.INFO, "DraedricClient: feature ''{0}'' init OK", f.name());
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "DraedricClient: feature '" + f.name() + "' init FAILED — other features unaffected", t);
                // Removing the feature only takes it out of the list and the logged count; the
                // hooks its preInit installed stay in place.
                enabled.remove(f);
            }
        }
        logger.log(Level.INFO, "DraedricClient v{0} ready — {1} feature(s) active", new Object[]{VERSION, enabled.size()});
    }
}
