// Stand-in for the OMC SDK's play authentication: the portal turns a stream or movie URL into the
// URL to play.
package com.brirevio.www.omcsdk.omcapi;

import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;

import java.util.HashMap;
import java.util.Map;

public class OMCApiAuth {
    public static final String METHOD_AUTH = "ptl_ipvp_auth_auth001";

    public enum AuthType {
        NORMAL
    }

    public enum Operation {
        PLAY
    }

    /**
     * playType: 0 live, 2 replay (epgId names the programme), 3 VOD. url is the stream, replay or
     * movie URL taken from the bean's URL map. The fourth argument is not read by the portal.
     */
    public static OMCApiCall auth(String assetId, String channelId, AuthType authType, String unused,
                                  String url, String epgId, String token, Operation operation, int playType,
                                  OMCApiCallback<AuthResult> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("assetID", assetId);
        map.put("channelID", channelId);
        map.put("authType", authType.name());
        map.put("url", url);
        map.put("epgID", epgId);
        map.put("token", token);
        map.put("operation", operation.name());
        map.put("playType", String.valueOf(playType));
        return PortalAPI.call(METHOD_AUTH, 2, map, AuthResult.class, callback, "data");
    }
}
