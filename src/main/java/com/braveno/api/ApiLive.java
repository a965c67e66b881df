/*
 * Describes three live-TV requests to the OMC SDK: live categories, channel list and EPG. Each
 * public request method stores its parameter map in mParameters and then calls request with an API
 * name. The overridden hooks switch on getMethod() to choose the HTTP method value, the JSON path
 * to the data and the class to parse the data into. Because parameters() reads the shared field,
 * it returns whatever map the most recent call stored.
 */
package com.braveno.api;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcapi.IOMCCustomAPI;
import com.brirevio.www.omcsdk.omcapi.OMCApiCall;
import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCCustomAPI;
import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcapi.bean.LiveCategory;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;

import java.util.Map;

public class ApiLive extends OMCCustomAPI {
    /**
     * Shared by all requests on this instance; each request method replaces it rather than merging
     * into it.
     */
    private Map<String, String> mParameters;
    public static final String API_NAME_LIVE_CATEGORIES = "ptl_ipvp_live_live003";
    public static final String API_NAME_CHANNEL_LIST = "ptl_ipvp_live_live005";
    public static final String API_NAME_EPG = "ptl_ipvp_live_live008";

    @Override
    public int httpMethod() {
        // Only the EPG request gets 1; every other method name, including categories and channel
        // list, gets 2.
        switch (getMethod()) {
            case API_NAME_EPG:
                return 1;

        }
        return 2;
    }

    @Override
    public IOMCCustomAPI.OMCBodyForm bodyFormat() {
        return IOMCCustomAPI.OMCBodyForm.Json;
    }

    @Override
    public ArrayMap<String, String> headers() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("header", "test");
        return map;
    }

    @Override
    public String[] dataRootKey() {

        // Each array gives the nested keys under which the response list sits, for example data
        // then channelInfos for the channel list. Unknown names fall back to the superclass.
        switch (getMethod()) {
            case API_NAME_CHANNEL_LIST:
                return new String[]{"data", "channelInfos"};
            case API_NAME_LIVE_CATEGORIES:
                return new String[]{"data", "liveCategoryList"};
            case API_NAME_EPG:
                return new String[]{"data", "epgs"};
        }
        return super.dataRootKey();
    }

    @Override
    public Class dataClass() {
        switch (getMethod()) {
            case API_NAME_CHANNEL_LIST:
                return LiveChannel.class;
            case API_NAME_LIVE_CATEGORIES:
                return LiveCategory.class;
            case API_NAME_EPG:
                return Epg.class;
        }
        return super.dataClass();
    }

    @Override
    public Map<String, String> parameters() {

        // A null field, for example after getChannelList was passed null, becomes an empty map, so
        // callers never receive null here.
        if (mParameters == null) {
            mParameters = new ArrayMap<>();
        }
        return mParameters;
    }

    public OMCApiCall getChannelList(final Map<String, String> parameters, OMCApiCallback callback) {
        // The caller's map is stored by reference, so later changes to it show up in later calls
        // to parameters().
        mParameters = parameters;
        return request(API_NAME_CHANNEL_LIST, callback);
    }

    public OMCApiCall getLiveCategories(
            OMCApiCallback callback) {
        // A fresh empty map clears any parameters left over from an earlier request.
        mParameters = new ArrayMap<>();
        return request(API_NAME_LIVE_CATEGORIES, callback);
    }

    public OMCApiCall getEpgs(String channelId, String startTime, String endTime, OMCApiCallback callback) {
        Map<String, String> map = new ArrayMap<>();
        // The keys channelID, startTime and endTime are set with the values exactly as given,
        // including null.
        map.put("channelID", channelId);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        mParameters = map;
        return request(API_NAME_EPG, callback);
    }
}
