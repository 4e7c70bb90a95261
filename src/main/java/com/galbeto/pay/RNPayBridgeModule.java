/*
 * Bridges payment calls from JavaScript to the PayManager singleton, registered as
 * "RNPayBridgeModule", and turns PayManager's callbacks into promise results. Channel queries
 * resolve with maps built by PayChannel.toParams. Pay and addCardWallet resolve with a result map
 * that carries success set to true, and reject with the error code passed to onError. The
 * constructor registers an activity listener so that activity results delivered to the React
 * context reach PayManager.
 */
package com.galbeto.pay;

import android.app.Activity;
import android.content.Intent;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.galbeto.pay.extinterface.IAddResultHandler;
import com.galbeto.pay.extinterface.IPayChannelHandler;
import com.galbeto.pay.extinterface.IPayResultHandler;
import com.galbeto.pay.model.AddCardResult;
import com.galbeto.pay.model.PayChannel;
import com.galbeto.pay.model.PayResult;

import java.util.ArrayList;

public class RNPayBridgeModule extends ReactContextBaseJavaModule {
    /**
     * Every log line from this module is written under this tag.
     */
    final String tagName = "@terminus/react-native-payments";
    private final String MODULE_NAME = "RNPayBridgeModule";
    private boolean firstResume = true;
    public RNPayBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered once per module instance, for its whole lifetime, so that activity results
        // from payment screens are passed on.
        addListener();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void init(String key, ReadableMap options) {
        PayManager.getInstance().init(getReactApplicationContext(), key, options);
    }

    @ReactMethod
    public void checkSupport(String channel, final Promise promise) {
        FLog.i(tagName, "获取渠道信息");
        PayManager.getInstance().getChannelInfo(getReactApplicationContext(), channel, new IPayChannelHandler() {
            @Override
            public void onResult(PayChannel payChannels) {
                if (promise != null) {
                    promise.resolve(payChannels != null ? payChannels.toParams() : null);
                }
            }
        });
    }
    @ReactMethod
    public void checkAllSupport(final Promise promise){
        ReactApplicationContext context = getReactApplicationContext();
        WritableArray array = Arguments.createArray();
        ArrayList<String> channelList = new ArrayList<>();
        channelList.add(Constants.CHANNEL_ALIPAY);
        channelList.add(Constants.CHANNEL_WECHAT_PAY);
        channelList.add(Constants.CHANNEL_UNION_pay);
        channelList.add(Constants.CHANNEL_CCAVENUE_PAY);
        channelList.add(Constants.CHANNEL_STRIPE_PAY);
        channelList.add(Constants.CHANNEL_UNIFY_PAY);
        channelList.add(Constants.CHANNEL_PAYPAL);
        for (String channel : channelList){
            // No handler is passed; the PayChannel returned by the call is used directly.
            PayChannel payChannel = PayManager.getInstance().getChannelInfo(context, channel,null);
            if (payChannel != null){
                WritableMap map = payChannel.toParams();
                array.pushMap(map);
            }
        }
        promise.resolve(array);
    }
    @ReactMethod
    public void Pay(String channel, ReadableMap options, final Promise promise) {
        FLog.i(tagName, "开始支付");
        PayManager.getInstance().pay(getReactApplicationContext(), channel, options.toHashMap(), new IPayResultHandler() {

            @Override
            public void onResult(PayResult payResult) {
                WritableMap map = null;
                // Uses the map returned by the payment when there is one, or an empty map if not.
                // In both cases "success" is set to true, so on success JavaScript always sees
                // success: true.
                if (payResult.getResult() != null) {
                    map = payResult.getResult();
                } else {
                    map = Arguments.createMap();
                }
                map.putBoolean("success", true);

                promise.resolve(map);
            }

            @Override
            public void onError(String errorCode, Exception e) {
                // Rejects with the channel's own error code as the promise code, together with its
                // exception.
                promise.reject(errorCode, e);
            }
        });
    }
    @ReactMethod
    public void addCardWallet(String channel,ReadableMap options,final Promise promise){
        FLog.i(tagName, "增加卡片");
        PayManager.getInstance().addCardWallet(getReactApplicationContext(), channel, options.toHashMap(),new IAddResultHandler() {

            @Override
            public void onAddCardResult(AddCardResult addCardResult) {
                WritableMap map = null;
                if (addCardResult.getResult() != null) {
                    map = addCardResult.getResult();
                } else {
                    map = Arguments.createMap();
                }
                map.putBoolean("success", true);

                promise.resolve(map);
            }

            @Override
            public void onError(String errorCode, Exception e) {
                promise.reject(errorCode, e);
            }
        });
    }
    @ReactMethod
    public void envCheck() {
        FLog.i(tagName, "环境检查");
        PayManager.getInstance().envCheck();
    }

    private void addListener() {
        getReactApplicationContext().addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Every activity result is forwarded whatever its request code, so PayManager
                // decides which ones belong to it.
                PayManager.getInstance().handleActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });
    }

}
