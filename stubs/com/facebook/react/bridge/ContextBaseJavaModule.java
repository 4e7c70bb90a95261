/* Stand-in for React Native's ContextBaseJavaModule (React Native cannot run on the JVM). */
package com.facebook.react.bridge;

import android.content.Context;

public abstract class ContextBaseJavaModule extends BaseJavaModule {
    private final Context mContext;

    public ContextBaseJavaModule(Context context) {
        mContext = context;
    }

    protected final Context getContext() {
        return mContext;
    }
}
