/*
 * Base for the Robolectric tests: before each test it builds and sets up MainActivity, which
 * brings up MainApplication and its React host, and keeps the controller, activity and current
 * React context for subclasses. Helpers fetch native modules from that context, drain the main
 * looper and serve bytes from a local HTTP server; after each test the image pipeline is shut down
 * and any server stopped. JsPromise turns a bridge promise into plain fields that tests read once
 * the looper has run.
 */
package com.dorsario.tmall;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app as Android does (MainApplication from the manifest, MainActivity built by
 * Robolectric) and takes modules from the host, as JavaScript would reach them.
 */
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected ReactApplicationContext reactContext;
    private HttpServer server;

    @Before
    public void startApp() {
        // setup runs create, start and resume; the React context is read only afterwards, because
        // app() reaches the application through the activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        reactContext = app().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    @After
    public void shutDownFresco() {
        // Shuts down the image pipeline singleton so the next test's app start does not find this
        // one's.
        ImagePipelineFactory.shutDown();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves body under path on 127.0.0.1 until the test ends; gives the server's address. */
    protected String serve(String path, byte[] body, String cacheControl) throws IOException {
        // Port 0 lets the system choose a free port; the chosen port is read back for the returned
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            if (cacheControl != null) {
                exchange.getResponseHeaders().add("Cache-Control", cacheControl);
            }
            // With an empty body the length passed is 0, which the JDK server treats as chunked
            // encoding with no data; requests outside the path context get the server's own 404.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    protected MainApplication app() {
        return (MainApplication) activity.getApplication();
    }

    protected <T extends NativeModule> T module(Class<T> moduleClass) {
        return reactContext.getNativeModule(moduleClass);
    }

    /**
     * Runs the tasks due on the main looper; work posted later from background threads is not run
     * by this call.
     */
    protected static void idleMainLooper() {
        shadowOf(getMainLooper()).idle();
    }

    /** The JavaScript side of one promise. */
    public static class JsPromise {
        public Object value;
        public ReadableMap error;
        public boolean settled;
        /**
         * Resolve stores its first argument as value; reject stores its first argument as the
         * error map holding code and message. Both set settled, and a second call overwrites the
         * fields.
         */
        public final Promise promise = new PromiseImpl(args -> {
            value = args[0];
            settled = true;
        }, args -> {
            error = (ReadableMap) args[0];
            settled = true;
        });

        public String errorCode() {
            return error == null ? null : error.getString("code");
        }

        public String errorMessage() {
            return error == null ? null : error.getString("message");
        }
    }
}
