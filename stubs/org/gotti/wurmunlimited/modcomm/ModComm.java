// Stand-in for the loader's MOD_COMM registry (the loader can't be had here).
package org.gotti.wurmunlimited.modcomm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModComm {
    static final Map<String, Channel> channels = new ConcurrentHashMap<>();

    private ModComm() {}

    /** Opens the named channel; the server's messages on it go to the listener. */
    public static Channel registerChannel(String name, IChannelListener listener) {
        Channel channel = new Channel(listener);
        channels.put(name, channel);
        return channel;
    }
}
