// Stand-in for the loader's MOD_COMM channel (the loader can't be had here). What the client sends
// is kept for the server stand-in, GameServerStandIn.
package org.gotti.wurmunlimited.modcomm;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Channel {
    final IChannelListener listener;
    final List<ByteBuffer> sent = new CopyOnWriteArrayList<>();

    Channel(IChannelListener listener) {
        this.listener = listener;
    }

    /** Sends the remaining bytes of the message to the server. */
    public void sendMessage(ByteBuffer message) {
        ByteBuffer copy = ByteBuffer.allocate(message.remaining());
        copy.put(message.duplicate()).flip();
        sent.add(copy.asReadOnlyBuffer());
    }
}
