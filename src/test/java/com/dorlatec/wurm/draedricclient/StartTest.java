/*
 * Starts from the shipped properties with nothing overridden and expects the ready line to count
 * four features and each of the four rewrites to answer.
 */
package com.dorlatec.wurm.draedricclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The shipped properties file alone: every feature live. */
class StartTest {
    @Test
    void defaultPropertiesLeaveAllFourFeaturesLive() throws Exception {
        Game.start();
        assertEquals(4, Game.featuresActive());
        assertEquals(Map.of("transportsanim", true, "logwalls", true, "soaringdragons", true,
                "draedricstructures-ceilings", true), Game.rewritten());
    }
}
