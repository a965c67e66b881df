// Stand-in for the OMC SDK's answer to a command sent to the current set-top box.
package com.brirevio.www.omcsdk.omcInter.callback;

import com.brirevio.www.omcsdk.omcInter.data.OMCInterRes;
import com.brirevio.www.omcsdk.omcutils.OMCError;

public interface OMCSendCallback {
    void onResponse(OMCInterRes res);

    void onError(OMCError error);
}
