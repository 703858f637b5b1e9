package com.dorlatec.wurm.draedricclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** getAnimation of both renderables looks up the substitute for keys under the three prefixes. */
class TransportsAnimTest {
    @Test
    void prefixedKeysGetTheSubstitutesAnimation() throws Exception {
        Game.start("feature.transportsanim.cartModelPrefix=ride.wagon", "feature.transportsanim.sledModelPrefix=ride.sleigh",
                "feature.transportsanim.carpetModelPrefix=ride.rug", "feature.transportsanim.substituteKey= ride.horse ");
        for (String renderable : new String[] {"client.renderer.PlayerBodyRenderable", "client.renderer.cell.CreatureCellRenderable"}) {
            Object r = Game.make(renderable);
            for (String key : new String[] {"ride.wagon.big", "ride.sleigh", "ride.rug.red"}) {
                assertEquals("ride.horse", Game.get(Game.call(r, "getAnimation", key), "key"), renderable + " " + key);
            }
            // The default cart prefix no longer applies once the setting names another.
            assertEquals("ride.model.structure.draedriccart", Game.get(Game.call(r, "getAnimation", "ride.model.structure.draedriccart"), "key"));
        }
    }
}
