/*
 * Exposes to JavaScript, under the name "ReactCache", promise-based calls that total and clear
 * three on-disk caches: Fresco's main and small-image caches and the cache of the OkHttp client
 * from OkHttpClientProvider. getCacheSize reads each size and, when a Fresco cache reports a
 * negative size, forces a recount through a method found by reflection before reading it again. It
 * then resolves with the byte total, formatted by formatFileSize. clearCache empties the same
 * three caches in the same order, Fresco first.
 */
package com.evlevan.cacheClearModule;

import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class ReactCacheModule extends ReactContextBaseJavaModule {
    /**
     * Holds the non-public DiskStorageCache recount method, looked up on first need and then
     * reused by every later call from any instance.
     */
    static Method update;

    public ReactCacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    /**
     * Makes the cache recompute its size so that a later getSize() can report it. Any lookup or
     * invocation failure is thrown to getCacheSize, which rejects the promise with it.
     */
    private void updateCacheSize(DiskStorageCache cache) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (update == null) {
            update = DiskStorageCache.class.getDeclaredMethod("maybeUpdateFileCacheSize");
            update.setAccessible(true);
        }
        update.invoke(cache);
    }
    @ReactMethod
    public void getCacheSize(Promise promise){
        //获取主缓存文件大小
        FileCache mainCache = ImagePipelineFactory.getInstance().getMainFileCache();
        long mainSize = mainCache.getSize();
        if (mainSize < 0) { //If size hasn't been initialised
            try {
                // The cast requires the Fresco cache to be a DiskStorageCache; otherwise the
                // ClassCastException is caught below and the promise is rejected.
                updateCacheSize((DiskStorageCache)mainCache);
            } catch (Exception e) {
                promise.reject(e);
                return;
            }
            mainSize = mainCache.getSize();
        }
        //获取小图片缓存文件大小
        FileCache smallCache = ImagePipelineFactory.getInstance().getSmallImageFileCache();
        long smallSize = smallCache.getSize();
        if (smallSize < 0) { //If size hasn't been initialised
            try {
                updateCacheSize((DiskStorageCache)smallCache);
            } catch (Exception e) {
                promise.reject(e);
                return;
            }
            smallSize = smallCache.getSize();
        }
        // 获取okhttp的缓存文件大小
        OkHttpClient client = OkHttpClientProvider.getOkHttpClient();
        // Stays 0 when the client has no cache configured, so a missing HTTP cache adds nothing to
        // the total.
        long okHttpSize = 0;
        try {
            Cache httpCache = client.cache();
            if (httpCache != null) {
                okHttpSize = httpCache.size();
            }
        } catch (IOException e) {
            promise.reject(e);
            return ;
        }

        // 总size=主缓存文件大小+小图片缓存文件大小+okhttp的缓存文件大小
        long allSize =mainSize+smallSize+okHttpSize;

        // The byte total is sent as a string with two decimals in the default locale. For example,
        // 1536 gives "1536.00", and 0 gives "0.00".
        promise.resolve(formatFileSize(allSize));
    }
    /**
     * The Fresco caches are cleared before the OkHttp eviction. If that eviction fails, the promise
     * rejects even though the image caches are already empty.
     */
    @ReactMethod
    public void clearCache(Promise promise) {
        //主缓存文件清理
        ImagePipelineFactory.getInstance().getMainFileCache().clearAll();
        //小图片缓存文件清理
        ImagePipelineFactory.getInstance().getSmallImageFileCache().clearAll();
        //清除okhttp的缓存文件
        OkHttpClient client = OkHttpClientProvider.getOkHttpClient();
        try {
            Cache httpCache = client.cache();
            if (httpCache != null) {
                httpCache.evictAll();
            }
            // Resolves with "0" as the new size, which has no decimals, unlike the "0.00" that
            // getCacheSize gives for an empty total.
            promise.resolve("0");
        } catch (IOException e) {
            promise.reject(e);
        }
    }
    /**
     * 转换文件大小
     */
    private static String formatFileSize(long fileSize) {
        // The value stays in bytes with no unit conversion, and the pattern always prints at least
        // one integer digit and exactly two decimals.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format((double) fileSize);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module's methods under this name.
        return "ReactCache";
    }
}
