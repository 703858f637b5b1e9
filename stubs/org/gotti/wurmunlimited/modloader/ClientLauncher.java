// Stand-in for the host's part of starting a client mod (the client and its mod loader can't be
// had here): it reads the mod's properties file, creates the mod by its classname inside a
// javassist.Loader over HookManager's pool and calls configure, preInit and init. The game's part
// (a test, a try by hand) then loads the rewritten game classes from loader(). A pool can be
// rewritten once, so one JVM starts the mod once.
package org.gotti.wurmunlimited.modloader;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javassist.Loader;

import org.gotti.wurmunlimited.modcomm.GameServerStandIn;
import org.gotti.wurmunlimited.modloader.classhooks.HookManager;
import org.gotti.wurmunlimited.modloader.interfaces.Configurable;
import org.gotti.wurmunlimited.modloader.interfaces.Initable;
import org.gotti.wurmunlimited.modloader.interfaces.PreInitable;

public final class ClientLauncher {
    public static final String PROPERTIES = "mods/draedricclient.properties";

    private static Loader loader;

    private ClientLauncher() {}

    public static Properties read(Path file) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    /** Creates the mod named by classname and calls configure, preInit and init. */
    public static void start(Properties properties) throws Exception {
        loader = new Loader(ClientLauncher.class.getClassLoader(), HookManager.getInstance().getClassPool());
        // The pool and the channels are the host's, so the mod and the game share them.
        loader.delegateLoadingOf("javassist.");
        loader.delegateLoadingOf("org.gotti.");
        Object mod = loader.loadClass(properties.getProperty("classname")).getDeclaredConstructor().newInstance();
        if (mod instanceof Configurable) ((Configurable) mod).configure(properties);
        if (mod instanceof PreInitable) ((PreInitable) mod).preInit();
        if (mod instanceof Initable) ((Initable) mod).init();
    }

    /** The class loader the game's classes come from, as the mod left them. */
    public static ClassLoader loader() {
        return loader;
    }

    public static void main(String[] args) throws Exception {
        start(read(Paths.get(args.length > 0 ? args[0] : PROPERTIES)));
        GameServerStandIn.connect();
        System.out.println("Server stand-in sees channels " + GameServerStandIn.channelNames());
    }
}
