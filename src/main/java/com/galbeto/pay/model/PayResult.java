package com.galbeto.pay.model;

import com.facebook.react.bridge.WritableMap;

/**
 * What a channel reports for a finished payment.
 */
public class PayResult {
    private final WritableMap result;

    public PayResult(WritableMap result) {
        // getResult returns this same map, not a copy.
        this.result = result;
    }

    public WritableMap getResult() {
        return result;
    }
}
