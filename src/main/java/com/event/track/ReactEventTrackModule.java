/*
 * Reports the on-screen position and size of views tagged with native IDs to JavaScript.
 * JavaScript registers IDs through observerNativeIDs, and ReactFindViewUtil then calls onViewFound
 * for each matching view. onViewFound attaches a global-layout listener and a scroll listener to
 * that view. Each callback measures the view, converts the values to dp and emits an event with
 * the time, the ID and a rect. The listeners share mIdSets and the removeObserver flag, and a
 * static lastTime throttle limits events to one per 300 ms across all tracked views together, not
 * per view.
 */
package com.event.track;

import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.util.ReactFindViewUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 事件追踪
 */
public class ReactEventTrackModule extends ReactContextBaseJavaModule implements ReactFindViewUtil.OnMultipleViewsFoundListener {
    private static final String REACT_NAME = "EventTracking";
    private static final String EVENT_TRACKING = "eventTrackinglistener";
    /**
     * Throttle window in milliseconds. It is compared against the static lastTime, so a burst of
     * layout or scroll callbacks from several views still yields at most one event per window.
     */
    private static long DIFF = 300;
    /**
     * Read by every attached listener. Once true, each listener detaches itself on its next
     * callback rather than at the moment dismissObserver runs.
     */
    private boolean removeObserver = false;
    private static long lastTime = 0;
    /**
     * IDs being tracked. A listener whose ID is no longer in this set removes itself on its next
     * callback.
     */
    private Set<String> mIdSets = new HashSet<>();

    public ReactEventTrackModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }


    /**
     * Adds the IDs, where duplicates collapse in the set, and re-registers the finder with the
     * whole set. Resetting lastTime to now suppresses any event for the first 300 ms after
     * registering.
     */
    @ReactMethod
    public void observerNativeIDs(ReadableArray nativeID) {
        // Clears a previous dismissObserver so that listeners attached from now on report again.
        removeObserver = false;
        for (int index = 0; index < nativeID.size(); index++) {
            String curId = nativeID.getString(index);
            mIdSets.add(curId);
        }
        ReactFindViewUtil.addViewsListener(this, mIdSets);
        lastTime = System.currentTimeMillis();
    }

    @ReactMethod
    public void removeNativeIDs(ReadableArray nativeID) {
        // Clears a previous dismissObserver, as observerNativeIDs does.
        removeObserver = false;
        for (int index = 0; index < nativeID.size(); index++) {
            String curId = nativeID.getString(index);
            mIdSets.remove(curId);
        }
        // Waits 250 ms before re-registering the finder with the remaining IDs. new Handler()
        // posts to the looper of the calling thread, and lastTime is reset only when the delayed
        // task runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReactFindViewUtil.addViewsListener(ReactEventTrackModule.this, mIdSets);
                lastTime = System.currentTimeMillis();
            }
        },250);
    }


    @ReactMethod
    public void dismissObserver() {
        removeObserver = true;
        // Sets the flag first so that listeners already attached to views stop as well, since
        // removing the finder alone does not detach them.
        ReactFindViewUtil.removeViewsListener(this);
    }


    @Override
    public void onViewFound(View view, String nativeId) {
        // Called by ReactFindViewUtil for each view whose nativeID is in the registered set.
        viewLayoutListener(view, nativeId);
    }


    /**
     * Each call adds a new pair of listeners to the view's tree observer. They stay until the ID
     * leaves mIdSets or dismissObserver runs.
     */
    private void viewLayoutListener(final View view, final String nativeId) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Membership is checked on every callback, so removing an ID takes effect lazily
                // on that view's next layout pass.
                if (removeObserver || !mIdSets.contains(nativeId)) {
                    //如果需要移除监听，首先得通过此方法得到 ViewTreeObserver 然后实现移除，否则会报错
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    scaleLoction(view, nativeId);
                }
            }
        });
        view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Same lazy removal rule as the layout listener, applied to scroll callbacks.
                if (removeObserver || !mIdSets.contains(nativeId)) {
                    //如果需要移除监听，首先得通过此方法得到 ViewTreeObserver 然后实现移除，否则会报错
                    view.getViewTreeObserver().removeOnScrollChangedListener(this);
                } else {
                    scaleLoction(view, nativeId);
                }
            }
        });
    }


    /**
     * Drops the call if it lands inside the throttle window. For example, with lastTime 1000, a
     * callback at 1200 gives 200 < 300 and is dropped, while one at 1300 is sent.
     */
    private void scaleLoction(View view, String nativeId) {
        long curTime = System.currentTimeMillis();
        if ((curTime - lastTime) < DIFF) {
            return;
        }
        int[] location = new int[2];
        // Absolute screen coordinates in pixels, so the y value includes anything above the React
        // root, such as the status bar.
        view.getLocationOnScreen(location);
        int x = convertPixelsToDp(location[0]);
        int y = convertPixelsToDp(location[1]);
        int width = convertPixelsToDp(view.getWidth());
        int height = convertPixelsToDp(view.getHeight());
        // All four values are sent as strings, not numbers.
        WritableMap rectMap = new WritableNativeMap();
        rectMap.putString("x", String.valueOf(x));
        rectMap.putString("y", String.valueOf(y));
        rectMap.putString("width", String.valueOf(width));
        rectMap.putString("height", String.valueOf(height));

        WritableMap map = new WritableNativeMap();
        map.putString("time", String.valueOf(System.currentTimeMillis()));
        map.putString("nativeID", nativeId);
        map.putMap("rect", rectMap);
        sendMessage(EVENT_TRACKING, map);
        // Updated after emitting, so the next event from any view must wait another 300 ms.
        lastTime = System.currentTimeMillis();
    }


    // dp 单位 换算
    private int convertPixelsToDp(int px) {
        // Display metrics are read from the current Activity, not from the application context.
        Resources resources = getCurrentActivity().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int dpi = metrics.densityDpi;
        return (int) (px / (dpi / 160f));

    }


    /**
     * Skips the emit when the context or the JavaScript emitter is unavailable. JavaScript
     * receives the map under the event name "eventTrackinglistener".
     */
    private void sendMessage(String Name, WritableMap params) {
        if (getReactApplicationContext() == null || getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) == null) {
            return;
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(Name, params);
    }
}
