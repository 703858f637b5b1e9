package com.dorlatec.wurm.draedricclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** A feature whose preInit fails is dropped; the others stay live. */
class FailingFeatureTest {
    @Test
    void failedPreInitDropsOnlyThatFeature() throws Exception {
        // A double quote in the substitute breaks the hook's source, so its compile fails.
        Game.start("feature.transportsanim.substituteKey=ride.\"cart");
        assertEquals(3, Game.featuresActive());
        assertEquals(Map.of("transportsanim", false, "logwalls", true, "soaringdragons", true,
                "draedricstructures-ceilings", true), Game.rewritten());
    }
}
