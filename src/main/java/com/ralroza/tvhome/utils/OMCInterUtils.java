/*
 * Static facade over three OMC SDK singletons. OMCInterConfig receives the setup: initWAN passes
 * HTTP mode with the server, file-server and token constants, and initLAN passes UDP mode on PORT.
 * OMCInterSession handles the current device, matching, renaming and list-based uploads.
 * OMCWANInter handles unmatching, the matched-device map, commands and multipart uploads. Every
 * send helper wraps its input in an OMCInterCommand and ends at the general sendCommand, which
 * forwards it to OMCWANInter.
 */
package com.ralroza.tvhome.utils;

import android.content.Context;
import android.widget.Toast;

import com.brirevio.www.omcsdk.omcInter.OMCInterSession;
import com.brirevio.www.omcsdk.omcInter.callback.OMCMatchCallback;
import com.brirevio.www.omcsdk.omcInter.callback.OMCProgressListener;
import com.brirevio.www.omcsdk.omcInter.callback.OMCSendCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCallback;
import com.brirevio.www.omcsdk.omcInter.data.MultipartData;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.wan.OMCWANInter;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OMCInterUtils {
    public static final String URL = "http://is.omc-server.example:8000";
    public static final String FILEURL = "http://file.omc-server.example:8123";
    public static final String TOKEN = "YOUR_OMC_TOKEN";
    /**
     * Status codes declared for callers; nothing in this class reads them, and their values run
     * from 0 to 5 without repeats.
     */
    public static final int UNMATCH = 0;//未匹配
    public static final int MATCH = 1;//已匹配
    public static final int CURMATCH = 2;//当前匹配
    public static final int LocalDevices = 4;
    public static final int RENAME = 3;//有更改
    public static final int PORT = 6666;
    public static final int SetCurDev = 5;

    public static void initWAN(Context context) {
        OMCInterConfig.getInstance()
                .initWAN(context, OMCInterConfig.OMCWANInterNetworkType.TYPE_HTTP, URL, FILEURL, TOKEN);
    }

    public static void initLAN(Context context) {
        OMCInterConfig.getInstance()
                .initLAN(context, OMCInterConfig.OMCLANInterNetworkType.TYPE_UDP, PORT);
    }

    public static OMCInterConfig getConfig() {
        return OMCInterConfig.getInstance();
    }

    public static void setCurDevice(OMCInterDevice device) {
        OMCInterSession.getInstance().setCurDevice(device);
    }

    /**
     * Unmatching goes through the WAN singleton, whereas match below goes through the session.
     */
    public static void unMatch(String devId) {
        OMCWANInter.getInstance().unMatch(devId);
    }

    public static void match(String mac, OMCMatchCallback callback) {
        OMCInterSession.getInstance().match(mac, callback);
    }

    public static OMCInterDevice curDevice() {
        return OMCInterSession.getInstance().getCurDevice();
    }

    public static Map<String, OMCInterDevice> getMatchedDevices() {
        return OMCWANInter.getInstance().getMatchedDevices();
    }

    public static void rename(String mac, String name) {
        OMCInterSession.getInstance().rename(mac, name);
    }

    public static void uploadMediaFiles(List mediaFiles,
                                        OMCProgressListener listener, OMCInterCallback callback) {
        OMCInterSession.getInstance().uploadMediaFiles(mediaFiles, listener, callback);
    }

    /**
     * A null context makes both toast helpers do nothing. This one resolves the string resource
     * and delegates to the text version.
     */
    public static void showToasts(Context context,int resId){
        if(context != null)
        showToasts(context,context.getString(resId));
    }

    public static void showToasts(Context context,String text){
        if(context != null)
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * keyCode is wrapped as a button command; like the pull and push helpers, it funnels into the
     * general sendCommand.
     */
    public static void sendCommand(int keyCode, final OMCSendCallback callback) {
        sendCommand(OMCInterCommand.buttonCommand(keyCode), callback);
    }

    public static void sendPullCommand(OMCSendCallback callback) {
        sendCommand(OMCInterCommand.pullCommand(), callback);
    }

    /**
     * The JSON is sent as its toString text, so json must be non-null.
     */
    public static void sendPushCommand(JSONObject json, OMCSendCallback callback) {
        sendCommand(OMCInterCommand.pushCommand(json.toString()), callback);
    }

    public static void sendCommand(OMCInterCommand command, OMCSendCallback callback) {
        OMCWANInter.getInstance().sendInterCommand(command, callback);
    }

    /**
     * Multipart upload goes through the WAN singleton, unlike uploadMediaFiles above, which takes
     * a raw List and goes through the session.
     */
    public static void uploadFile(List<MultipartData> datas, OMCProgressListener listener,
                                  OMCInterCallback callback) {
        OMCWANInter.getInstance().uploadMediaFiles(datas, listener, callback);
    }
}
