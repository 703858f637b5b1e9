// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.game;

import java.util.EnumSet;
import java.util.Set;

import com.wurmonline.client.console.ActionClass;
import com.wurmonline.client.renderer.cell.CreatureCellRenderable;

public class PlayerObj {
    /** The action keys held down. */
    public final Set<ActionClass> keys = EnumSet.noneOf(ActionClass.class);
    /** The yaw in degrees, 0..360. */
    public float xRotUsed;
    public boolean flying;
    public CreatureCellRenderable carrierCreature;

    public boolean isFlying() {
        return flying;
    }

    public void toggleFlying() {
        flying = !flying;
    }

    /** One frame; returns the walking direction, 1 forward, -1 back, 0 still. */
    public float gametick() {
        if (keys.contains(ActionClass.MOVE_FORWARD)) return 1f;
        return keys.contains(ActionClass.MOVE_BACK) ? -1f : 0f;
    }

    public CreatureCellRenderable getCarrierCreature() {
        return carrierCreature;
    }
}
