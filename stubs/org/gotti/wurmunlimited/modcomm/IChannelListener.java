// Stand-in for the loader's MOD_COMM listener interface (the loader can't be had here).
package org.gotti.wurmunlimited.modcomm;

import java.nio.ByteBuffer;

/** The client's end of a named channel: what the server sends on it arrives here. */
public interface IChannelListener {
    void handleMessage(ByteBuffer message);

    default void onServerConnected() {
    }
}
