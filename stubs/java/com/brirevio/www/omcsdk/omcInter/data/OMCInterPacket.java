// Stand-in for the OMC SDK's command packet layout: type (1 byte), sync code (4), payload length
// (4), payload.
package com.brirevio.www.omcsdk.omcInter.data;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class OMCInterPacket {
    private static final int HEADER = 9;

    public static byte[] getBytes(byte[] payload, int type, byte[] syncCode) {
        int length = payload == null ? 0 : payload.length;
        ByteBuffer buffer = ByteBuffer.allocate(HEADER + length);
        buffer.put((byte) type).put(syncCode).putInt(length);
        if (payload != null) buffer.put(payload);
        return buffer.array();
    }

    /**
     * The payload of a packet as UTF-8 text.
     */
    public static String getPayloadText(byte[] packet) {
        return new String(packet, HEADER, packet.length - HEADER, StandardCharsets.UTF_8);
    }
}
