/*
 * Exposes analytics to JavaScript as a React Native native module named "MobileAnalytics". Each
 * bridged method forwards to the AnalyticsManager singleton, adding the React application context
 * where the manager needs one, so calls are silently dropped when no channel could be loaded.
 */
package com.dorsario.analytics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RCTAnalyticsModule extends ReactContextBaseJavaModule {
    private final String MODULE_NAME = "MobileAnalytics";

    public RCTAnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @ReactMethod
    public void onPageStart(String pageName) {
        AnalyticsManager.getInstance().onPageStart(pageName);
    }

    @ReactMethod
    public void onPageEnd(String pageName) {
        AnalyticsManager.getInstance().onPageEnd(pageName);
    }

    @ReactMethod
    public void onEvent(ReadableMap event) {
        // The application context is passed rather than an activity, so this works regardless of
        // which screen is showing.
        AnalyticsManager.getInstance().onEvent(getReactApplicationContext(), event);
    }

    @ReactMethod
    public void onUserRegister(String userId) {
        AnalyticsManager.getInstance().onUserRegister(getReactApplicationContext(), userId);
    }

    @ReactMethod
    public void onUserLogin(String userId) {
        AnalyticsManager.getInstance().onUserLogin(getReactApplicationContext(), userId);
    }

    @ReactMethod
    public void onUserLogout(String userId) {
        AnalyticsManager.getInstance().onUserLogout(getReactApplicationContext(), userId);
    }

    @ReactMethod
    public void onClick(ReadableMap event) {
    }

    /**
     * Takes the page name from the map's "pageName" key, so the effect matches calling onPageStart
     * with that string directly.
     */
    @ReactMethod
    public void onPageStartEvent(ReadableMap event) {
        String pageName = event.getString("pageName");
        AnalyticsManager.getInstance().onPageStart(pageName);
    }

    /**
     * Mirror of onPageStartEvent: the page name comes from the "pageName" key.
     */
    @ReactMethod
    public void onPageEndEvent(ReadableMap event) {
        String pageName = event.getString("pageName");
        AnalyticsManager.getInstance().onPageEnd(pageName);
    }

    @ReactMethod
    public void onError(ReadableMap event) {
        AnalyticsManager.getInstance().onError(getReactApplicationContext(), event);
    }

    @ReactMethod
    public void onPageLoadTime(ReadableMap event) {
    }

    @ReactMethod
    public void onRequest(ReadableMap event) {
    }

    /**
     * JavaScript reaches this module through NativeModules under the returned name, so changing it
     * breaks every JavaScript caller.
     */
    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
