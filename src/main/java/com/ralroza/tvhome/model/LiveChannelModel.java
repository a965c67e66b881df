/*
 * Process-wide holder of the live channel list, created lazily on the first getInstance call and
 * shared through the public static field one.
 */
package com.ralroza.tvhome.model;

import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelModel {
    public List<LiveChannel> channels;
    public static LiveChannelModel one;

    private LiveChannelModel() {

    }

    public static LiveChannelModel getInstance() {
        if (one == null) {
            one = new LiveChannelModel();
        }
        return one;
    }

    public List<LiveChannel> getLives() {
        return channels;
    }

    /**
     * Replaces the list with the caller's list object itself, so later putChannel calls add into
     * that same list.
     */
    public void pushLives(List<LiveChannel> lives) {
        this.channels = lives;
    }

    public void putChannel(LiveChannel channel) {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        channels.add(channel);
    }

    /**
     * Linear search that returns the first channel whose id equals channelId. When none match or
     * no list exists, it returns a new empty LiveChannel, never null.
     */
    public LiveChannel getChannel(String channelId) {
        LiveChannel channel = new LiveChannel();
        if (channels == null) {
            return channel;
        }
        for (LiveChannel channel1 : channels) {
            if (channel1.getChannelId().equals(channelId)) {
                channel = channel1;
                break;
            }
        }
        return channel;
    }
}
