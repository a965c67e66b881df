// Stand-in for the OMC SDK's VOD API: programme lists and episodes from the portal.
package com.brirevio.www.omcsdk.omcapi;

import com.brirevio.www.omcsdk.omcapi.bean.VodProgram;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgramItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OMCApiVod {
    public static final String METHOD_PROGRAMS = "ptl_ipvp_vod_vod001";
    public static final String METHOD_EPISODES = "ptl_ipvp_vod_vod002";

    public enum VodListSortType {
        CLICK_NUMBER
    }

    /**
     * Programmes of a column, or whose name holds programName (either may be empty). The other
     * strings are not read by the portal.
     */
    public static OMCApiCall getVodPrograms(int start, int count, String columnId, String unused1,
                                            String programName, String unused2, String unused3,
                                            VodListSortType sortType, OMCApiCallback<List<VodProgram>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(start));
        map.put("count", String.valueOf(count));
        map.put("columnID", columnId);
        map.put("programName", programName);
        map.put("sortType", sortType.name());
        return PortalAPI.call(METHOD_PROGRAMS, 1, map, VodProgram.class, callback, "data", "vodPrograms");
    }

    public static OMCApiCall getVodEpisodes(String programId, String assertId, String providerId,
                                            OMCApiCallback<List<VodProgramItem>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("programID", programId);
        map.put("assertID", assertId);
        map.put("providerID", providerId);
        return PortalAPI.call(METHOD_EPISODES, 1, map, VodProgramItem.class, callback, "data", "programItems");
    }
}
