// Stand-in for the client mod loader's HookManager (the loader can't be had here): it holds the one
// class pool that the mods rewrite and that the game's classes are then loaded from.
package org.gotti.wurmunlimited.modloader.classhooks;

import javassist.ClassPool;

public final class HookManager {
    private static final HookManager INSTANCE = new HookManager();

    private final ClassPool classPool = new ClassPool(true);

    private HookManager() {}

    public static HookManager getInstance() {
        return INSTANCE;
    }

    public ClassPool getClassPool() {
        return classPool;
    }
}
