package com.dorlatec.wurm.draedricclient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.gotti.wurmunlimited.modcomm.GameServerStandIn;
import org.gotti.wurmunlimited.modloader.ClientLauncher;

/**
 * The game's part of a test: starts the mod through the launcher, as a player's client does, then
 * reaches the game classes that the mod rewrote by reflection, since they live in the launcher's
 * class loader. One start a JVM.
 */
final class Game {
    static final String SOARING_CHANNEL = "dorlatec.soaringdragons";
    static final String CEILING_CHANNEL = "dorlatec.draedricstructures";

    private static final List<LogRecord> LOG = new CopyOnWriteArrayList<>();

    private Game() {}

    /** Starts the mod from the shipped properties file with the given "key=value" settings added. */
    static void start(String... settings) throws Exception {
        Logger.getLogger("DraedricClient").addHandler(new Handler() {
            @Override public void publish(LogRecord record) { LOG.add(record); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        Properties properties = ClientLauncher.read(Paths.get(ClientLauncher.PROPERTIES));
        for (String setting : settings) {
            int eq = setting.indexOf('=');
            properties.setProperty(setting.substring(0, eq), setting.substring(eq + 1));
        }
        ClientLauncher.start(properties);
        GameServerStandIn.connect();
    }

    /** The count in the mod's ready line, or -1 without one. */
    static int featuresActive() {
        for (LogRecord record : LOG) {
            if (record.getMessage().contains("ready")) return (Integer) record.getParameters()[1];
        }
        return -1;
    }

    /** For each feature, whether its rewrite of the game answers. */
    static Map<String, Boolean> rewritten() throws Exception {
        Map<String, Boolean> result = new LinkedHashMap<>();
        String key = "ride.model.structure.sled.small";
        result.put("transportsanim", !key.equals(get(call(make("client.renderer.PlayerBodyRenderable"), "getAnimation", key), "key")));
        result.put("logwalls", (Short) call(type("shared.constants.WallConstants"), "translateWallType",
                constant("shared.constants.StructureTypeEnum", "SOLID"), "log") == 518);
        GameServerStandIn.send(SOARING_CHANNEL, (byte) 1);
        result.put("soaringdragons", (Boolean) call(make("client.comm.SimpleServerConnectionClass"), "canFly"));
        GameServerStandIn.send(SOARING_CHANNEL, (byte) 0);
        result.put("draedricstructures-ceilings", GameServerStandIn.channelNames().contains(CEILING_CHANNEL)
                && call(type("shared.constants.StructureConstants$FloorMaterial"), "fromByte", (byte) 100) != null);
        return result;
    }

    /** A game class, as the launcher's loader has it; names are below com.wurmonline. */
    static Class<?> type(String name) throws ClassNotFoundException {
        return Class.forName("com.wurmonline." + name, true, ClientLauncher.loader());
    }

    static Object constant(String enumType, String name) throws Exception {
        return type(enumType).getField(name).get(null);
    }

    static Object make(String name, Object... args) throws Exception {
        for (Constructor<?> c : type(name).getConstructors()) {
            if (fits(c, args)) return c.newInstance(args);
        }
        throw new NoSuchMethodException(name);
    }

    /** Calls a method on an object, or a static one on a Class. */
    static Object call(Object target, String method, Object... args) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method m : c.getMethods()) {
            if (m.getName().equals(method) && fits(m, args)) return m.invoke(target instanceof Class ? null : target, args);
        }
        throw new NoSuchMethodException(method);
    }

    static Object get(Object target, String field) throws Exception {
        return (target instanceof Class ? (Class<?>) target : target.getClass()).getField(field).get(target);
    }

    static void set(Object target, String field, Object value) throws Exception {
        (target instanceof Class ? (Class<?>) target : target.getClass()).getField(field).set(target, value);
    }

    private static boolean fits(Executable e, Object[] args) {
        if (e.getParameterCount() != args.length) return false;
        Class<?>[] types = e.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) return false;
        }
        return true;
    }
}
