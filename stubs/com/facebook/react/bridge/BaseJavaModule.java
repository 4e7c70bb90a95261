/* Stand-in for React Native's BaseJavaModule (React Native cannot run on the JVM). */
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
    public Map<String, Object> getConstants() {
        return null;
    }

    @Override
    public void initialize() {
    }

    public void onCatalystInstanceDestroy() {
    }
}
