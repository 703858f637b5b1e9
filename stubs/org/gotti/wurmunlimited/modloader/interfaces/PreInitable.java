// Stand-in for the client mod loader's interface (the loader can't be had here).
package org.gotti.wurmunlimited.modloader.interfaces;

/** Called after configure, before the game loads its classes: the time to rewrite them. */
public interface PreInitable {
    void preInit();
}
