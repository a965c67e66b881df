// Stand-in for the OMC SDK's live channel bean (portal JSON fields; Parcelable for the intents).
package com.brirevio.www.omcsdk.omcapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * channelUrlMap and imageUrlMap are JSON texts such as [{"1":"http://…"}] (resolution id → URL);
 * the tuning fields are for casting to a set-top box.
 */
public class LiveChannel implements Parcelable {
    private String channelId;
    private String channelName;
    private String channelUrlMap;
    private String imageUrlMap;
    private String freq;
    private String symbolRate;
    private String modulation;
    private String programNumber;
    private String videoPId;
    private String audioPId;

    public LiveChannel() {
    }

    protected LiveChannel(Parcel in) {
        channelId = in.readString();
        channelName = in.readString();
        channelUrlMap = in.readString();
        imageUrlMap = in.readString();
        freq = in.readString();
        symbolRate = in.readString();
        modulation = in.readString();
        programNumber = in.readString();
        videoPId = in.readString();
        audioPId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeString(channelUrlMap);
        dest.writeString(imageUrlMap);
        dest.writeString(freq);
        dest.writeString(symbolRate);
        dest.writeString(modulation);
        dest.writeString(programNumber);
        dest.writeString(videoPId);
        dest.writeString(audioPId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveChannel> CREATOR = new Creator<LiveChannel>() {
        @Override
        public LiveChannel createFromParcel(Parcel in) {
            return new LiveChannel(in);
        }

        @Override
        public LiveChannel[] newArray(int size) {
            return new LiveChannel[size];
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelUrlMap() {
        return channelUrlMap;
    }

    public String getImageUrlMap() {
        return imageUrlMap;
    }

    public String getFreq() {
        return freq;
    }

    public String getSymbolRate() {
        return symbolRate;
    }

    public String getModulation() {
        return modulation;
    }

    public String getProgramNumber() {
        return programNumber;
    }

    public String getVideoPId() {
        return videoPId;
    }

    public String getAudioPId() {
        return audioPId;
    }
}
