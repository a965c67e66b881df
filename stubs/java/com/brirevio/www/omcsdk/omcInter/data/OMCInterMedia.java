// Stand-in for the OMC SDK's media description pushed to a set-top box (sent as JSON).
package com.brirevio.www.omcsdk.omcInter.data;

/**
 * mediaType "live" (tuning), "liveBack" (tuning, playTime and the programme start, yyyyMMddHHmmss)
 * or "vod" (playTime in seconds, movie asset and provider).
 */
public class OMCInterMedia {
    private String mediaType;
    private String freq;
    private String symbolRate;
    private String modulation;
    private String programNumber;
    private String videoPId;
    private String audioPId;
    private String playTime;
    private String startTime;
    private String movieAssertId;
    private String providerId;

    public static OMCInterMedia getLiveMedia(String freq, String symbolRate, String modulation,
                                             String programNumber, String videoPId, String audioPId) {
        OMCInterMedia media = new OMCInterMedia();
        media.mediaType = "live";
        media.freq = freq;
        media.symbolRate = symbolRate;
        media.modulation = modulation;
        media.programNumber = programNumber;
        media.videoPId = videoPId;
        media.audioPId = audioPId;
        return media;
    }

    public static OMCInterMedia getLiveBackMedia(String freq, String symbolRate, String modulation,
                                                 String programNumber, String videoPId, String audioPId,
                                                 String playTime, String startTime) {
        OMCInterMedia media = getLiveMedia(freq, symbolRate, modulation, programNumber, videoPId, audioPId);
        media.mediaType = "liveBack";
        media.playTime = playTime;
        media.startTime = startTime;
        return media;
    }

    public static OMCInterMedia getVodMedia(long seconds, String movieAssertId, String providerId) {
        OMCInterMedia media = new OMCInterMedia();
        media.mediaType = "vod";
        media.playTime = String.valueOf(seconds);
        media.movieAssertId = movieAssertId;
        media.providerId = providerId;
        return media;
    }
}
