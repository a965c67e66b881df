package com.app.ffcs.bean;

/**
 * One downloaded plugin bundle as PluginStoreModel stores it.
 */
public class PluginBean {
    public long id;
    public boolean active;
    /** Absolute path of the bundle file. */
    public String pluginName;
    /** App version name at download time. */
    public String versionName;
    public int versionCode;
    public int pluginVersion;
}
