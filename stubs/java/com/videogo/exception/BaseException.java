// Stand-in for the EZVIZ SDK's BaseException: a failed SDK call.
package com.videogo.exception;

public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}
