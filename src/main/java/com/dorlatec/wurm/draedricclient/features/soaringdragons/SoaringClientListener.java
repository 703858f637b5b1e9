/*
 * Reads the first byte of each MOD_COMM message on the soaring channel and turns the client's
 * local soaring flag on or off. Other byte values are ignored, and the connect callback only logs.
 */
package com.dorlatec.wurm.draedricclient.features.soaringdragons;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.gotti.wurmunlimited.modcomm.IChannelListener;

/** Receives MOD_COMM messages from the server and toggles local soaring state. */
public class SoaringClientListener implements IChannelListener {

    private static final Logger logger = Logger.getLogger("DraedricClient/soaringdragons");

    @Override
    public void handleMessage(ByteBuffer msg) {
        // An empty buffer is dropped here, because get() would otherwise throw
        // BufferUnderflowException.
        if (msg.remaining() < 1) return;
        byte type = msg.get();

        if (type == SoaringDragonsFeature.MSG_SOAR_START) {
            // Starting also resets the yaw-send state, so the next gametick sends the yaw at once.
            SoaringDragonsFeature.setSoaring(true);
            logger.log(Level.INFO, "soaringdragons: SOAR_START received");
        } else if (type == SoaringDragonsFeature.MSG_SOAR_END) {
            SoaringDragonsFeature.setSoaring(false);
            logger.log(Level.INFO, "soaringdragons: SOAR_END received");
        }
    }

    @Override
    public void onServerConnected() {
        logger.log(Level.INFO, "soaringdragons: connected to server channel");
    }

}
