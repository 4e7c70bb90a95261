/* Stand-in for React Native's ViewManager: the renderer asks it for views by its name. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }
}
