// Stand-in for the client mod loader's interface (the loader can't be had here).
package org.gotti.wurmunlimited.modloader.interfaces;

/** Called after preInit, once the hooks are in place. */
public interface Initable {
    void init();
}
