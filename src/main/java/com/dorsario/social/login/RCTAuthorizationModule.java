/*
 * Exposes social login and logout to JavaScript through the React Native bridge as the module
 * named SocialLoginModule. Each login or logout call reads a channel name from the argument map
 * and looks that channel up in the TerminusSocialManager singleton. It then hands the channel a
 * callback that settles the JavaScript promise with either the channel's formatted model or its
 * error code. Channel listing and environment checks run over every channel the manager returns.
 */
package com.dorsario.social.login;

import android.content.Context;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ContextBaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.dorsario.social.base.ITerminusSocialCallback;
import com.dorsario.social.base.ITerminusSocialChannel;
import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.social.base.model.ITerminusSocialModel;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;

public class RCTAuthorizationModule extends ContextBaseJavaModule {
    private final String MODULE_NAME = "SocialLoginModule";
    final String tagName = "@terminus/react-native-social";

    public RCTAuthorizationModule(Context reactContext) {
        super(reactContext);

    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void login(ReadableMap readableMap, final Promise promise) {
        FLog.i(tagName, "登录");

        ITerminusSocialChannel channel = getSocialChannel(readableMap, promise);
        if (channel == null) return;
        channel.login(readableMap, new ITerminusSocialCallback() {
            @Override
            public void onComplete(ITerminusSocialModel model) {
                promise.resolve(model.formatForRCT());
            }

            @Override
            public void onError(String errCode, Exception e) {
                promise.reject(errCode, e);
            }
        });
    }

    @ReactMethod
    public void logout(ReadableMap readableMap, final Promise promise) {
        FLog.i(tagName, "退出登录");
        ITerminusSocialChannel channel = getSocialChannel(readableMap, promise);
        if (channel == null) return;
        channel.logout(new ITerminusSocialCallback() {
            @Override
            public void onComplete(ITerminusSocialModel iTerminusSocialModel) {
                promise.resolve(iTerminusSocialModel.formatForRCT());
            }

            @Override
            public void onError(String s, Exception e) {
                promise.reject(s, e);
            }
        });
    }

    @ReactMethod
    public void getChannelInfo(Promise promise) {
        FLog.i(tagName, "获取渠道信息");
        WritableArray writableArray = Arguments.createArray();
        for (TerminusSocialChannelInfo channelInfo : TerminusSocialManager.getInstance().getChannelInfo()) {
            writableArray.pushMap(channelInfo.formatForRCT());
        }
        promise.resolve(writableArray);
    }

    @ReactMethod
    public void envCheck() {
        FLog.i(tagName, "环境检查");
        for (ITerminusSocialChannel channel : TerminusSocialManager.getInstance().getAllChannel()) {
            channel.envCheck();
        }
    }

    /**
     * Reads the "channel" key and asks the manager for a channel of that name. When none exists it
     * rejects with code 10006 and a message naming the channel, then returns null, so callers must
     * stop on null because the promise is already settled.
     */
    private ITerminusSocialChannel getSocialChannel(ReadableMap readableMap, final Promise promise) {
        String channelName = readableMap.getString("channel");
        ITerminusSocialChannel channel = TerminusSocialManager.getInstance().getChannelByName(channelName);
        if (channel == null) {
            promise.reject("10006", new Throwable(String.format("cannot found channel: %s. please check", channelName)));
            return null;
        }
        return channel;
    }
}
