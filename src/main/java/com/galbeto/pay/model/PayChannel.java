/*
 * Holds one payment channel: its code, display name, install and availability flags, and optional
 * nested sub-channels. toParams turns it into a React Native map, and toArrayParams turns a list
 * of channels into an array of those maps.
 */
package com.galbeto.pay.model;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

public class PayChannel {
    private String channel;
    private String channelName;
    private boolean isInstall;
    private boolean isAvailable;
    /**
     * Not set by the constructor, so it stays null until setSubChannel is called.
     */
    private List<PayChannel> subChannel;
    public PayChannel(String channel,String channelName ,boolean isInstall,boolean isAvailable){
        this.channel = channel;
        this.isInstall = isInstall;
        this.channelName = channelName;
        this.isAvailable = isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

    public List<PayChannel> getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(List<PayChannel> subChannel) {
        this.subChannel = subChannel;
    }

    public WritableMap toParams() {
        WritableMap params = Arguments.createMap();
        params.putString("channel", channel);
        params.putString("channelName", channelName);
        params.putBoolean("isInstall",isInstall);
        params.putBoolean("isAvailable",isAvailable);
        // The "subChannel" key is written only when the list is non-empty, so JavaScript must
        // handle the key being absent.
        if (subChannel !=null && !subChannel.isEmpty()){
            WritableArray channelList = toArrayParams(subChannel);
            params.putArray("subChannel",channelList);
        }
        return params;
    }
    /**
     * Recurses through toParams for each item. Null entries are skipped, so the array can be
     * shorter than the list. The list itself must not be null.
     */
    public static WritableArray toArrayParams(List<PayChannel> list){
        WritableArray params = Arguments.createArray();
        for (PayChannel item : list){
            if (item != null){
                WritableMap map = item.toParams();
                params.pushMap(map);
            }
        }
        return params;
    }
}
