/*
 * Checks the cache module against the app's real caches: Fresco's main and small-image disk caches
 * and the shared OkHttp client's HTTP cache. getCacheSize should resolve with their total bytes
 * written with two decimals. clearCache should resolve "0" and leave all three empty. Before each
 * test a local server is set up through serve to return a 700-byte body with max-age=600, so that
 * OkHttp may store the response.
 */
package com.evlevan.cacheClearModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorsario.tmall.AppTestBase;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallbacks;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class CacheTest extends AppTestBase {
    private String server;

    @Before
    public void serveCacheable() throws Exception {
        server = serve("/", new byte[700], "max-age=600");
    }

    private Object cacheSize() {
        JsPromise size = new JsPromise();
        module(ReactCacheModule.class).getCacheSize(size.promise);
        // The value is read right after the call, so getCacheSize is expected to settle before it
        // returns.
        return size.value;
    }

    private int fetch(String path) throws Exception {
        try (Response response = OkHttpClientProvider.getOkHttpClient().newCall(new Request.Builder()
                .url(server + path).build()).execute()) {
            return response.body().bytes().length;
        }
    }

    @Test
    public void cacheSizeTotalsTheThreeCachesAndClearCacheEmptiesThem() throws Exception {
        assertEquals("0.00", cacheSize());
        ImagePipelineFactory.getInstance().getMainFileCache()
                .insert(new SimpleCacheKey("main"), WriterCallbacks.from(new byte[1000]));
        ImagePipelineFactory.getInstance().getSmallImageFileCache()
                .insert(new SimpleCacheKey("small"), WriterCallbacks.from(new byte[500]));
        fetch("/a");
        Cache http = OkHttpClientProvider.getOkHttpClient().cache();
        // The HTTP entry holds the 700-byte body plus its stored metadata, so it is larger than
        // 700. An entry of 950 bytes, for example, must make the total "2450.00".
        assertTrue(http.size() > 700);
        assertEquals((1500 + http.size()) + ".00", cacheSize());

        JsPromise cleared = new JsPromise();
        module(ReactCacheModule.class).clearCache(cleared.promise);
        assertEquals("0", cleared.value);
        assertEquals("0.00", cacheSize());
        assertEquals(0, new File(app().getCacheDir(), "image_cache").list().length);
        // A full 700-byte body from a new path shows that the client still fetches after its cache
        // was cleared.
        assertEquals(700, fetch("/b"));
    }
}
