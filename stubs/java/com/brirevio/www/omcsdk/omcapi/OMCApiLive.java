// Stand-in for the OMC SDK's live API: channel lists and EPGs from the portal.
package com.brirevio.www.omcsdk.omcapi;

import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the portal methods that com.braveno.api.ApiLive names for the same data.
 */
public class OMCApiLive {
    public static final String METHOD_CHANNEL_LIST = "ptl_ipvp_live_live005";
    public static final String METHOD_EPG = "ptl_ipvp_live_live008";

    public enum ChannelListSortType {
        STB
    }

    /**
     * The two strings before categoryId are not read by the portal.
     */
    public static OMCApiCall getChannelList(int start, int count, ChannelListSortType sortType, String unused1,
                                            String unused2, String categoryId,
                                            OMCApiCallback<List<LiveChannel>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(start));
        map.put("count", String.valueOf(count));
        map.put("sortType", sortType.name());
        map.put("categoryID", categoryId);
        return PortalAPI.call(METHOD_CHANNEL_LIST, 2, map, LiveChannel.class, callback, "data", "channelInfos");
    }

    /**
     * Times are yyyyMMddHHmmss; an end of yyyyMMdd240000 closes that day.
     */
    public static OMCApiCall getEpgs(String channelId, String startTime, String endTime,
                                     OMCApiCallback<List<Epg>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("channelID", channelId);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        return PortalAPI.call(METHOD_EPG, 1, map, Epg.class, callback, "data", "epgs");
    }
}
