// Stand-in for the client mod loader's mod interface (the loader can't be had here).
package org.gotti.wurmunlimited.modloader.interfaces;

/** Marks the class the loader creates from a mod's {@code classname}. */
public interface WurmClientMod {
}
