// Stand-in for the OMC SDK's EPG entry bean (portal JSON fields).
package com.brirevio.www.omcsdk.omcapi.bean;

/**
 * Times are yyyyMMddHHmmss; historyUrls is a JSON text [{"1":"http://…"}] of replay URLs.
 */
public class Epg {
    private String epgId;
    private String epgName;
    private String startTime;
    private String endTime;
    private String historyUrls;

    public String getEpgId() {
        return epgId;
    }

    public String getEpgName() {
        return epgName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getHistoryUrls() {
        return historyUrls;
    }
}
