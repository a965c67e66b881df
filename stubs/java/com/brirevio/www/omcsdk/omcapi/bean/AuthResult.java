// Stand-in for the OMC SDK's play authentication result (portal JSON fields).
package com.brirevio.www.omcsdk.omcapi.bean;

public class AuthResult {
    private String playUrl;

    public String getPlayUrl() {
        return playUrl;
    }
}
