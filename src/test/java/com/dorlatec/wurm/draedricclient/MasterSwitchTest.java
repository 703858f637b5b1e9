/*
 * Starts with the mod's master setting off and expects none of the four rewrites to answer and no
 * channel to be registered with GameServerStandIn.
 */
package com.dorlatec.wurm.draedricclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.gotti.wurmunlimited.modcomm.GameServerStandIn;
import org.junit.jupiter.api.Test;

/** enabled=false: the mod rewrites nothing and opens no channel. */
class MasterSwitchTest {
    @Test
    void enabledFalseRewritesNothing() throws Exception {
        Game.start("enabled=false");
        assertEquals(Map.of("transportsanim", false, "logwalls", false, "soaringdragons", false,
                "draedricstructures-ceilings", false), Game.rewritten());
        // An empty channelNames shows that neither the soaring channel nor the ceiling channel was
        // registered.
        assertTrue(GameServerStandIn.channelNames().isEmpty());
    }
}
