/*
 * Lazily created singleton holding a raw user info string, an in-area flag and a location string.
 */
package com.ralroza.tvhome.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class UserInfoModel {
    private String infos;

    /**
     * Reported as in area until setInArea changes it.
     */
    private boolean inArea = true;

    private String location;

    private UserInfoModel() {

    }

    private static UserInfoModel one;

    public static UserInfoModel getInstance() {
        if (one == null) {
            one = new UserInfoModel();
        }
        return one;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    /**
     * Parses infos as JSON and returns true only for a non-empty accessToken. A null or malformed
     * infos makes the parse throw, which is caught and yields false.
     */
    public boolean validToken() {
        try {
            JSONObject json = new JSONObject(infos);
            String token = json.optString("accessToken");
            if (!TextUtils.isEmpty(token)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isInArea() {
        return inArea;
    }

    public void setInArea(boolean inArea) {
        this.inArea = inArea;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
