// Stand-in for the Gson copy inside the OMC SDK: hands on to com.google.gson.Gson.
package com.sumavision.omc.integration.gson;

public class Gson {
    private final com.google.gson.Gson mGson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return mGson.toJson(src);
    }
}
