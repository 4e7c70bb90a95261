/*
 * Describes one social channel: its name, whether its app is installed and the channel is
 * supported, which of login and share it offers, and the other names it answers to. formatForRCT
 * turns this into a React Native map for the JavaScript side, and the manager reads the
 * sub-channel list to resolve names that are not channel keys.
 */
package com.dorsario.social.base.model;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

public class TerminusSocialChannelInfo implements ITerminusSocialModel {
    String channelName;
    boolean isChannelAppInstall;
    boolean isChannelSupport;
    boolean isSupportLogin;
    boolean isSupportShare;
    /**
     * Starts as an empty list, so getSubChannel and formatForRCT work on a new instance before any
     * setter is called.
     */
    List<String> subChannel = new ArrayList<>();

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isChannelAppInstall() {
        return isChannelAppInstall;
    }

    public void setChannelAppInstall(boolean channelAppInstall) {
        isChannelAppInstall = channelAppInstall;
    }

    public boolean isChannelSupport() {
        return isChannelSupport;
    }

    public void setChannelSupport(boolean channelSupport) {
        isChannelSupport = channelSupport;
    }

    public List<String> getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(List<String> subChannel) {
        this.subChannel = subChannel;
    }

    public boolean isSupportShare() {
        return isSupportShare;
    }

    public void setSupportShare(boolean supportShare) {
        isSupportShare = supportShare;
    }

    public boolean isSupportLogin() {
        return isSupportLogin;
    }

    public void setSupportLogin(boolean supportLogin) {
        isSupportLogin = supportLogin;
    }

    @Override
    public WritableMap formatForRCT() {
        WritableMap result = Arguments.createMap();
        result.putString("channel", channelName);
        result.putBoolean("isChannelAppInstall", isChannelAppInstall);
        result.putBoolean("isChannelSupport", isChannelSupport);
        result.putBoolean("isSupportShare", isSupportShare);
        result.putBoolean("isSupportLogin", isSupportLogin);

        WritableArray subChannelArray = Arguments.createArray();
        for (String item : subChannel) {
            subChannelArray.pushString(item);
        }
        result.putArray("subChannel", subChannelArray);
        return result;
    }
}
