// Stand-in for the OMC SDK's player settings: bitrate types of the portal's resolution ids.
package com.brirevio.www.omcsdk.omcplayer.playerutils;

import com.brirevio.www.omcsdk.omcutils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolution ids "1", "2", "3" are the bitrate types 1 省流, 2 高清, 3 超清; other ids are 0.
 */
public class OMCPlayerSettings {
    private static final String[] BITRATES = {"省流", "高清", "超清"};
    private static OMCPlayerSettings sInstance;
    private int mPriorityBitrate;

    public static synchronized OMCPlayerSettings getInstance() {
        if (sInstance == null) {
            sInstance = new OMCPlayerSettings();
        }
        return sInstance;
    }

    public int getPlayerBitrateTypeWithResolutionId(String resolutionId) {
        for (int type = 1; type <= BITRATES.length; type++) {
            if (String.valueOf(type).equals(resolutionId)) return type;
        }
        return 0;
    }

    public void setPriorityBitrate(int bitrateType) {
        mPriorityBitrate = bitrateType;
    }

    /**
     * The bitrate names (as the rate dialog shows them) of a URL map [{"1":"http://…"}], in order.
     */
    public List<String> getBitrateListByUrlAll(String movieUrlMap) {
        List<String> list = new ArrayList<>();
        for (String resolutionId : StringUtil.listToMap(movieUrlMap).keySet()) {
            int type = getPlayerBitrateTypeWithResolutionId(resolutionId);
            if (type > 0) list.add(BITRATES[type - 1]);
        }
        return list;
    }
}
