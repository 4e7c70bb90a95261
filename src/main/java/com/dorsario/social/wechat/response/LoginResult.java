/*
 * Wraps one authorization code and hands it to React Native as a map with the single key "code".
 */
package com.dorsario.social.wechat.response;

import com.dorsario.social.base.model.ITerminusSocialModel;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * WeChat's authorization code, which the server trades for the user's token.
 */
public class LoginResult implements ITerminusSocialModel {
    private final String code;

    public LoginResult(String code) {
        this.code = code;
    }

    @Override
    public WritableMap formatForRCT() {
        // A new map is built on every call, so one result can be formatted repeatedly.
        WritableMap result = Arguments.createMap();
        result.putString("code", code);
        return result;
    }
}
