/* Stand-in for React Native's LifecycleEventListener (React Native cannot run on the JVM). */
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
