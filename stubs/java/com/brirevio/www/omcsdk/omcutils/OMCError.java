// Stand-in for the OMC SDK's error: a code and a message.
package com.brirevio.www.omcsdk.omcutils;

public class OMCError {
    private final int errorCode;
    private final String errorMsg;

    public OMCError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
