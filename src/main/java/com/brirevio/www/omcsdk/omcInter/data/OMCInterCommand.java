/*
 * Models one outgoing command and turns it into packet bytes. Factory methods fix the type code (6
 * push, 7 pull, 2 button, 10 match) and set the fields that type uses. commandData then builds a
 * type-specific payload and hands it, with the type and the sync code, to OMCInterPacket.getBytes.
 * The sync code is drawn at random on construction and is the key a sender uses to match replies
 * to this command.
 */
package com.brirevio.www.omcsdk.omcInter.data;

import android.text.TextUtils;
import android.util.Base64;

import com.brirevio.www.omcsdk.omcutils.Hex;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCInterParameter;
import com.sumavision.omc.integration.gson.Gson;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class OMCInterCommand {
    private static final String TAG = "UDPOMCInterCommand";

    /**
     * command type
     */
    private int type;
    /**
     * used in key event
     */
    private String action;
    /**
     * used in pull command
     */
    private String appUrl;
    /**
     * used in push command
     */
    private OMCInterMedia media;
    /**
     * used in push command
     */
    private String pushJsonStr;
    /**
     * used in button command
     */
    private int buttonValue;

    /**
     * Drawn from 0 to 65534 by nextInt(65535), so two commands may draw the same code.
     */
    private int syncCode;

    public OMCInterCommand(int type) {
        this.type = type;
        Random ran = new Random();
        syncCode = ran.nextInt(65535);
    }

    public static OMCInterCommand pushCommand(OMCInterMedia media) {
        OMCInterCommand command = new OMCInterCommand(6);
        command.setMedia(media);
        // An empty string makes commandData build the payload from the media object instead.
        command.setPushJsonStr("");
        return command;
    }

    public static OMCInterCommand pushCommand(String mediaJson) {
        OMCInterCommand command = new OMCInterCommand(6);
        // A non-empty string is sent as given; an empty one makes commandData fall back to media,
        // which this overload leaves null.
        command.setPushJsonStr(mediaJson);
        return command;
    }

    public static OMCInterCommand pullCommand() {
        return new OMCInterCommand(7);
    }

    public static OMCInterCommand buttonCommand(int buttonValue) {
        OMCInterCommand command = new OMCInterCommand(2);
        command.setButtonValue(buttonValue);
        // The action is stored, but commandData sends only the button value.
        command.setAction("key");
        return command;
    }

    public static OMCInterCommand matchCommand() {
        return new OMCInterCommand(10);
    }

    /**
     * Reads the current fields on every call, so setters called after a factory method change the
     * bytes produced, while the sync code stays the same across calls.
     */
    public byte[] commandData() {
        JSONObject extras = new JSONObject();
        byte[] value;
        switch (getType()) {
            case 2:
                value = Hex.int2Byte(buttonValue);
                break;

            case 10:
                try {
                    extras.put("deviceType", "1");
                    extras.put("deviceID", OMCInterParameter.getDeviceId());
                    extras.put("deviceName", "");
                    extras.put("supportCommandList", "");
                } catch (Exception e) {
                    LogUtil.e("command", "match parameters error");
                }
                LogUtil.d(TAG, "match extras: " + extras);
                // String.getBytes uses the platform default charset, which on Android is UTF-8.
                value = extras.toString().getBytes();
                break;

            case 7:
                try {
                    extras.put("command", "2");
                    // If appUrl is null, org.json's put removes the key, so the payload carries no
                    // appUrl; pullCommand leaves it null unless setAppUrl is called.
                    extras.put("appUrl", appUrl);
                    JSONObject paramObject = new JSONObject();
                    extras.put("parameters", paramObject);
                } catch (JSONException e) {
                    LogUtil.e("command", "pull parameters error");
                }
                value = extras.toString().getBytes();
                break;

            case 6:

                if (TextUtils.isEmpty(pushJsonStr)) {
                    JSONObject josn = new JSONObject();
                    try {
                        josn.put("appUrl","");
                        josn.put("command","1");
                        // The media object is serialized with Gson and parsed back so it nests as
                        // a JSON object under parameters.
                        josn.put("parameters", new JSONObject(new Gson().toJson(getMedia())));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    value = josn.toString().getBytes();
                } else {
                        value = pushJsonStr.getBytes();
                }
                break;

            default:
                // Unknown types pass a null payload to the packet builder.
                value = null;
                break;
        }
        return OMCInterPacket.getBytes(value, getType(), Hex.int2Byte(syncCode));
    }

    public String base64Command() {
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        return Base64.encodeToString(commandData(), Base64.NO_WRAP);
    }

    public int getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public OMCInterMedia getMedia() {
        return media;
    }

    public String getPushJsonStr() {
        return pushJsonStr;
    }

    /**
     * Returns the stored int widened to long.
     */
    public long getButtonValue() {
        return buttonValue;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setMedia(OMCInterMedia media) {
        this.media = media;
    }

    public void setPushJsonStr(String pushJsonStr) {
        this.pushJsonStr = pushJsonStr;
    }

    public void setButtonValue(int buttonValue) {
        this.buttonValue = buttonValue;
    }

    /**
     * Changing the code after creation changes both the packet header and the key a sender
     * registers the callback under, so it must be set before sending.
     */
    public void setSyncCode(int syncCode) {
        this.syncCode = syncCode;
    }

    public int getSyncCode() {
        return syncCode;
    }

    @Override
    public String toString() {
        // The action field is left out.
        return "OMCInterCommand{" +
                "type=" + type +
                ", appUrl='" + appUrl + '\'' +
                ", media=" + media +
                ", pushJsonStr='" + pushJsonStr + '\'' +
                ", buttonValue=" + buttonValue +
                ", syncCode=" + syncCode +
                '}';
    }
}
