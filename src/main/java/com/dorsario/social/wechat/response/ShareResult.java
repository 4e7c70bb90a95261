/*
 * Reports a finished share to React Native as an empty map, made new on every call.
 */
package com.dorsario.social.wechat.response;

import com.dorsario.social.base.model.ITerminusSocialModel;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * A finished share carries no data.
 */
public class ShareResult implements ITerminusSocialModel {

    @Override
    public WritableMap formatForRCT() {
        return Arguments.createMap();
    }
}
