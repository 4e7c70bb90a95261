package com.galbeto.pay.model;

import com.facebook.react.bridge.WritableMap;

/**
 * What a channel reports for a card added to a wallet.
 */
public class AddCardResult {
    private final WritableMap result;

    public AddCardResult(WritableMap result) {
        // getResult returns this same map, not a copy.
        this.result = result;
    }

    public WritableMap getResult() {
        return result;
    }
}
