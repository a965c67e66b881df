// Stand-in for the OMC SDK's parameters of this device in box interaction.
package com.brirevio.www.omcsdk.omcutils;

import java.util.UUID;

public class OMCInterParameter {
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    /**
     * An id made once per process.
     */
    public static String getDeviceId() {
        return DEVICE_ID;
    }
}
