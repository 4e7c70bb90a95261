/*
 * Sets up the app process. It owns the single ReactNativeHost, which lists the four packages whose
 * modules and views React Native loads. On creation it starts analytics, queues the social setup
 * and starts the payment SDK.
 */
package com.dorsario.tmall;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dorsario.analytics.AnalyticsManager;
import com.dorsario.analytics.RCTAnalyticsPackage;
import com.dorsario.map.base.RCTTerminusMapBasePackage;
import com.dorsario.scan.RCTTerminusCodeScanPackage;
import com.dorsario.social.base.LazyInitial;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.galbeto.pay.PayManager;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Built with the application itself; getReactNativeHost returns this same instance on every
     * call.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new RCTAnalyticsPackage(),
                    new RCTTerminusCodeScanPackage(),
                    new RCTTerminusMapBasePackage(),
                    new MainPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics is prepared and started here, before any activity is created and reports to
        // it.
        AnalyticsManager.getInstance().preInit(this);
        AnalyticsManager.getInstance().init(this);
        // The social channels are set going once the main thread is free.
        new Handler(Looper.getMainLooper()).post(new LazyInitial(this));
        // The payment SDK starts at once, before the queued social setup gets to run.
        PayManager.getInstance().initSDK(this);
    }
}
