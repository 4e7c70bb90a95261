package com.dorsario.social.base.model;

import com.facebook.react.bridge.WritableMap;

/**
 * A result that can be handed to React Native.
 */
public interface ITerminusSocialModel {
    /**
     * The shown implementations build a fresh map on every call.
     */
    WritableMap formatForRCT();
}
