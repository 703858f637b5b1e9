// Plain stand-in for the game server's end of the MOD_COMM channels (the game server is not
// rebuilt): it connects to the client, sees which channels the client registered, sends a message
// to the client on a named channel and keeps what the client sent on each.
package org.gotti.wurmunlimited.modcomm;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class GameServerStandIn {
    private GameServerStandIn() {}

    /** The handshake: every registered listener hears that the server is there. */
    public static void connect() {
        for (Channel channel : ModComm.channels.values()) {
            channel.listener.onServerConnected();
        }
    }

    public static Set<String> channelNames() {
        return new TreeSet<>(ModComm.channels.keySet());
    }

    /** Sends the bytes on the named channel; a channel the client did not register drops them. */
    public static void send(String channelName, byte... message) {
        Channel channel = ModComm.channels.get(channelName);
        if (channel != null) {
            channel.listener.handleMessage(ByteBuffer.wrap(message));
        }
    }

    /** What the client sent on the named channel, oldest first. */
    public static List<ByteBuffer> received(String channelName) {
        Channel channel = ModComm.channels.get(channelName);
        return channel == null ? Collections.<ByteBuffer>emptyList() : channel.sent;
    }
}
