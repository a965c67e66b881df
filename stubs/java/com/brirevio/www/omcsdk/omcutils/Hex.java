// Stand-in for the OMC SDK's byte helpers.
package com.brirevio.www.omcsdk.omcutils;

public class Hex {

    /**
     * Four bytes, big-endian.
     */
    public static byte[] int2Byte(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
