/*
 * Hands React Native seven module instances, all built on the one application context it is given,
 * and no view managers. MainApplication lists it last of its four packages.
 */
package com.dorsario.tmall;

import com.cydelix.module.CydeLixNoPromiseModule;
import com.dorsario.social.login.RCTAuthorizationModule;
import com.dorsario.social.share.RCTShareModule;
import com.dramemex.module.DrameMexModule;
import com.event.track.ReactEventTrackModule;
import com.evlevan.cacheClearModule.ReactCacheModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.galbeto.pay.RNPayBridgeModule;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's own modules that no library package registers; it provides no views.
 */
public class MainPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Fresh modules in a fresh list are made on each call; ExampleStart prints them among the
        // native modules.
        return Arrays.<NativeModule>asList(
                new CydeLixNoPromiseModule(reactContext),
                new DrameMexModule(reactContext),
                new ReactEventTrackModule(reactContext),
                new ReactCacheModule(reactContext),
                new RNPayBridgeModule(reactContext),
                new RCTAuthorizationModule(reactContext),
                new RCTShareModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty, so all views come from the other three packages.
        return Arrays.<ViewManager>asList();
    }
}
