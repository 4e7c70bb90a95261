/*
 * Wraps the mini program's extMsg and hands it to React Native as a map with the single key
 * "extMsg".
 */
package com.dorsario.social.wechat.response;

import com.dorsario.social.base.model.ITerminusSocialModel;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * What the launched mini program handed back.
 */
public class MiniprogramResult implements ITerminusSocialModel {
    private final String extMsg;

    public MiniprogramResult(String extMsg) {
        this.extMsg = extMsg;
    }

    @Override
    public WritableMap formatForRCT() {
        // A new map is built on every call, so one result can be formatted repeatedly.
        WritableMap result = Arguments.createMap();
        result.putString("extMsg", extMsg);
        return result;
    }
}
