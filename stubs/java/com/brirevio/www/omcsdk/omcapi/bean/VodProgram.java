// Stand-in for the OMC SDK's VOD programme bean (portal JSON fields; the app passes it on as JSON).
package com.brirevio.www.omcsdk.omcapi.bean;

/**
 * updateTime is in milliseconds; imageUrl is a JSON text [{"1":"http://…"}] of poster URLs.
 */
public class VodProgram {
    private String programID;
    private String columnID;
    private String columnName;
    private String programName;
    private String director;
    private String actors;
    private String location;
    private String time;
    private String updateTime;
    private String programDes;
    private String assertID;
    private String providerID;
    private String imageUrl;

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getColumnID() {
        return columnID;
    }

    public void setColumnID(String columnID) {
        this.columnID = columnID;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getProgramDes() {
        return programDes;
    }

    public void setProgramDes(String programDes) {
        this.programDes = programDes;
    }

    public String getAssertID() {
        return assertID;
    }

    public void setAssertID(String assertID) {
        this.assertID = assertID;
    }

    public String getProviderID() {
        return providerID;
    }

    public void setProviderID(String providerID) {
        this.providerID = providerID;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
