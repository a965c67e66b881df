// Stand-in for the OMC SDK's portal callback: answered on the main thread.
package com.brirevio.www.omcsdk.omcapi;

import com.brirevio.www.omcsdk.omcutils.OMCError;

public interface OMCApiCallback<T> {
    void onResponse(T response);

    void onError(OMCError error);
}
