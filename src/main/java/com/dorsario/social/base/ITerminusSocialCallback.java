package com.dorsario.social.base;

import com.dorsario.social.base.model.ITerminusSocialModel;

/**
 * Answer of a channel request: exactly one of the two methods is called per request.
 */
public interface ITerminusSocialCallback {
    /**
     * The success path. The model turns itself into a React Native map.
     */
    void onComplete(ITerminusSocialModel model);

    void onError(String errCode, Exception e);
}
