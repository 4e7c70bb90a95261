/* Stand-in for React Native's OkHttpClientProvider: the one OkHttp client that the app shares. */
package com.facebook.react.modules.network;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static OkHttpClient sClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            // Default timeouts apply here; React Native disables them.
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /** As React Native does: the shared client keeps its disk cache in the app's cache folder. */
    public static synchronized OkHttpClient createClient(Context context) {
        sClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "http-cache"), CACHE_SIZE))
                .build();
        return sClient;
    }
}
