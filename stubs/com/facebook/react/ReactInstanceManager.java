/*
 * Stand-in for React Native's ReactInstanceManager. React Native's bridge is native code, so this
 * plays the host: it creates one ReactApplicationContext, initialises Fresco's pipeline and the
 * shared OkHttp client as React Native does, creates the modules and view managers of every
 * package, calls initialize() on each module and passes the activity's events to the context.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private ReactApplicationContext mCurrentReactContext;

    public ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = packages;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    /**
     * React Native builds the context on a background thread; this builds it on the calling
     * thread, and repeat calls do nothing.
     */
    public void createReactContext() {
        if (mCurrentReactContext != null) {
            return;
        }
        if (!ImagePipelineFactory.hasBeenInitialized()) {
            ImagePipelineFactory.initialize(mApplicationContext);
        }
        OkHttpClientProvider.createClient(mApplicationContext);
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
            mViewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        reactContext.setNativeModules(modules);
        mCurrentReactContext = reactContext;
        for (NativeModule module : modules) {
            module.initialize();
        }
    }

    public void onHostResume(Activity activity) {
        mCurrentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        mCurrentReactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        mCurrentReactContext.onHostDestroy();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        mCurrentReactContext.onNewIntent(intent);
    }
}
