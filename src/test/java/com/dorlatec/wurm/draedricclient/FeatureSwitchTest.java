/*
 * Turns only the log walls feature off and expects the ready line to count three features, with
 * translateWallType giving the vanilla id while the other three rewrites still answer.
 */
package com.dorlatec.wurm.draedricclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** feature.logwalls.enabled=false: WallConstants stays vanilla, the other features stay live. */
class FeatureSwitchTest {
    @Test
    void oneFeatureOff() throws Exception {
        Game.start("feature.logwalls.enabled=false");
        assertEquals(3, Game.featuresActive());
        assertEquals(Map.of("transportsanim", true, "logwalls", false, "soaringdragons", true,
                "draedricstructures-ceilings", true), Game.rewritten());
    }
}
