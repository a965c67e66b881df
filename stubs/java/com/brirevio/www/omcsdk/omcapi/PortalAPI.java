// Stand-in part of the OMC SDK: one built-in portal method, sent through OMCCustomAPI.request.
package com.brirevio.www.omcsdk.omcapi;

import java.util.Map;

class PortalAPI extends OMCCustomAPI {
    private final int mHttpMethod;
    private final Map<String, String> mParameters;
    private final Class mDataClass;
    private final String[] mRootKey;

    private PortalAPI(int httpMethod, Map<String, String> parameters, Class dataClass, String[] rootKey) {
        mHttpMethod = httpMethod;
        mParameters = parameters;
        mDataClass = dataClass;
        mRootKey = rootKey;
    }

    static OMCApiCall call(String method, int httpMethod, Map<String, String> parameters, Class dataClass,
                           OMCApiCallback callback, String... rootKey) {
        return new PortalAPI(httpMethod, parameters, dataClass, rootKey).request(method, callback);
    }

    @Override
    public int httpMethod() {
        return mHttpMethod;
    }

    @Override
    public Map<String, String> parameters() {
        return mParameters;
    }

    @Override
    public Class dataClass() {
        return mDataClass;
    }

    @Override
    public String[] dataRootKey() {
        return mRootKey;
    }
}
