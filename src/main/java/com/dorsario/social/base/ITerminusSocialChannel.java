/*
 * Contract that each social channel implementation fulfils, so that TerminusSocialManager can
 * create it by reflection, initialize it, read its info and route login, logout, share and
 * activity results to it.
 */
package com.dorsario.social.base;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;
import com.dorsario.social.base.model.TerminusSocialShareModel;

import java.util.HashMap;

public interface ITerminusSocialChannel {

    void envCheck();

    void channelInit(Context mContext);

    void channelInit(Context mContext, String appKey, String appSecret);

    void channelInit(Context mContext, String appKey, String appSecret, String region);

    void channelInit(Context mContext, HashMap<String, String> specific);

    TerminusSocialChannelInfo getChannelInfo();

    void login(ReadableMap params, ITerminusSocialCallback callback);

    void logout(ITerminusSocialCallback callback);

    void share(TerminusSocialShareModel shareRequest, ITerminusSocialCallback callback);

    /**
     * Return true only when the result belongs to this channel, because the manager stops offering
     * a result to further channels at the first true.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

}
