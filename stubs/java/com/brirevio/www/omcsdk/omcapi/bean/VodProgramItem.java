// Stand-in for the OMC SDK's VOD episode bean (portal JSON fields).
package com.brirevio.www.omcsdk.omcapi.bean;

/**
 * movieUrl is a JSON text [{"1":"http://…"}] (resolution id → movie URL).
 */
public class VodProgramItem {
    private String episodeName;
    private String titleName;
    private String movieUrl;
    private String movieAssertId;
    private String providerId;
    private String previewProviderId;

    public String getEpisodeName() {
        return episodeName;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getMovieUrl() {
        return movieUrl;
    }

    public String getMovieAssertId() {
        return movieAssertId;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getPreviewProviderId() {
        return previewProviderId;
    }
}
