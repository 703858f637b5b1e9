// Stand-in for the client mod loader's interface (the loader can't be had here).
package org.gotti.wurmunlimited.modloader.interfaces;

import java.util.Properties;

/** Receives the mod's properties file, first of the three calls. */
public interface Configurable {
    void configure(Properties properties);
}
