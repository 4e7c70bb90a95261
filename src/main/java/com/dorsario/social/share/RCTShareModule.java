/*
 * Exposes sharing to JavaScript as the React Native module SocialShareModule and forwards Android
 * activity results to the social manager. share looks up the channel named in the argument map,
 * wraps the whole map in a share model and lets the channel's callback settle the promise.
 * initialize registers an activity listener on the React application context that passes every
 * onActivityResult to TerminusSocialManager. onCatalystInstanceDestroy removes that same listener
 * instance, so the field must keep it between the two calls.
 */
package com.dorsario.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ContextBaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.dorsario.social.base.ITerminusSocialCallback;
import com.dorsario.social.base.ITerminusSocialChannel;
import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.social.base.model.ITerminusSocialModel;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;
import com.dorsario.social.base.model.TerminusSocialShareModel;

public class RCTShareModule extends ContextBaseJavaModule {
    /**
     * Set in initialize and read again in onCatalystInstanceDestroy, so the exact instance that
     * was added is the one removed.
     */
    ActivityEventListener activityEventListener;
    private final String MODULE_NAME = "SocialShareModule";
    final String tagName = "@terminus/react-native-social";

    public RCTShareModule(Context reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void share(ReadableMap map, final Promise promise) {
        FLog.i(tagName, "分享");

        String channelName = map.getString("channel");

        ITerminusSocialChannel channel = TerminusSocialManager.getInstance().getChannelByName(channelName);
        if (channel == null) {
            promise.reject(new Throwable(String.format("cannot found channel: %s. please check", channelName)));
            return;
        }
        // The whole argument map, including the channel key, goes into the share model, and the
        // channel reads its share fields from there.
        TerminusSocialShareModel shareInfo = new TerminusSocialShareModel(map);
        channel.share(shareInfo, new ITerminusSocialCallback() {
            @Override
            public void onComplete(ITerminusSocialModel iTerminusSocialModel) {
                promise.resolve(iTerminusSocialModel.formatForRCT());
            }

            @Override
            public void onError(String errCode, Exception e) {
                promise.reject(errCode, e);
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

    @Override
    public void initialize() {
        super.initialize();
        activityEventListener = new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Request and result codes pass through unchanged; the manager decides which
                // channel handles them.
                TerminusSocialManager.getInstance().handleActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        };
        ((ReactApplicationContext) getContext()).addActivityEventListener(activityEventListener);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        ((ReactApplicationContext) getContext()).removeActivityEventListener(activityEventListener);
    }
}
