/*
 * Stand-in for React Native's ReactContext. The host hands it the modules and the activity's
 * events; what modules send to JavaScript through getJSModule is kept in order for the JS side.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
    private final List<Object[]> mJSCalls = Collections.synchronizedList(new ArrayList<Object[]>());
    private List<NativeModule> mNativeModules = new ArrayList<>();
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void setNativeModules(List<NativeModule> nativeModules) {
        mNativeModules = nativeModules;
    }

    public List<NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mNativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    /**
     * Each call on the returned module is one message to JavaScript: {module name, method, args}.
     */
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        // A new proxy is built on every call, whereas React Native caches one per interface. Its
        // calls only join the list that getJSCalls reads; no JavaScript runs.
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    mJSCalls.add(new Object[]{jsInterface.getSimpleName(), method.getName(), args});
                    return null;
                }));
    }

    /**
     * The JS side: every message sent through getJSModule, oldest first.
     */
    public List<Object[]> getJSCalls() {
        return new ArrayList<>(mJSCalls);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    /**
     * A listener added while the host is already resumed gets no onHostResume until the next
     * onHostResume(Activity) call, unlike React Native, which resumes it right away.
     */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }
}
