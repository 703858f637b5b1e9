// Stand-in for the loader's MOD_COMM packet writer (the loader can't be had here): big-endian
// values, as DataOutputStream writes them.
package org.gotti.wurmunlimited.modcomm;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class PacketWriter {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public void writeByte(int value) throws IOException {
        out.writeByte(value);
    }

    public void writeFloat(float value) throws IOException {
        out.writeFloat(value);
    }

    public ByteBuffer getBytes() {
        return ByteBuffer.wrap(bytes.toByteArray());
    }
}
