// Stand-in for the OMC SDK's answer to matching a set-top box.
package com.brirevio.www.omcsdk.omcInter.callback;

import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcutils.OMCError;

public interface OMCMatchCallback {
    void onMatch(OMCInterDevice device);

    void onError(OMCError error);
}
