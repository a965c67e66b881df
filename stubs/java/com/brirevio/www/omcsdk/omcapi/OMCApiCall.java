// Stand-in for the OMC SDK's request handle: wraps the OkHttp call of one portal request.
package com.brirevio.www.omcsdk.omcapi;

import okhttp3.Call;

public class OMCApiCall {
    private final Call mCall;

    OMCApiCall(Call call) {
        mCall = call;
    }

    public void cancel() {
        mCall.cancel();
    }
}
