/*
 * Declares a JavaScript-facing payment contract: channel listing through a promise, payment and
 * install checks through callbacks, and per-channel initialisation.
 */
package com.galbeto.pay.extinterface;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public interface IReactNativePay {
    /**
     * 获取支持的支付渠道
     */
    void getPayChannels(Promise promise);

    /**
     * 调用支付
     */
    void Pay(ReadableMap data, final Callback paySuccessCallback);

    /**
     * 初始化
     */
    void init(String channelType, ReadableMap initParam);

    /**
     * 判断某个渠道是否安装
     */
    void isInstall(final int channel, final Callback callback);
}
