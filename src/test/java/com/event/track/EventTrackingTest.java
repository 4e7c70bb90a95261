/*
 * Checks the event-tracking module. After observerNativeIDs registers native IDs, views rendered
 * under those IDs are expected to be reported to JavaScript as "eventTrackinglistener" emits on
 * RCTDeviceEventEmitter, which events() collects from the recorded JS calls. render adds a 200x100
 * px view and announces it to ReactFindViewUtil, and layOut and scroll fire the layout and scroll
 * notifications that should trigger reports. The tests move the main looper's clock with after()
 * to check the 300 ms spacing, the dismissal and the removal of IDs. The @After dismissal stops
 * one test's observer from reporting into the next.
 */
package com.event.track;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.dorsario.tmall.AppTestBase;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.uimanager.util.ReactFindViewUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The xhdpi qualifier gives a density of 2, so each 200x100 px view is expected in the rect as
 * 100x50, and screen pixels are halved for x and y.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi", instrumentedPackages = "com.event.track")
public class EventTrackingTest extends AppTestBase {

    @After
    public void dismiss() {
        tracking().dismissObserver();
    }

    private ReactEventTrackModule tracking() {
        return module(ReactEventTrackModule.class);
    }

    private static WritableArray ids(String... ids) {
        WritableArray array = new WritableNativeArray();
        for (String id : ids) {
            array.pushString(id);
        }
        return array;
    }

    private View render(String nativeId, int left) {
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);
        params.leftMargin = left;
        activity.addContentView(view, params);
        // Registers the view under nativeId with ReactFindViewUtil, where the module is expected
        // to find it. The looper is then drained so that posted work runs before the test goes on.
        ReactFindViewUtil.notifyViewRendered(view, nativeId);
        idleMainLooper();
        return view;
    }

    private static void after(long millis) {
        // Advances the main looper's clock by millis and runs whatever falls due, so a throttle
        // window can be passed without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void layOut(View view) {
        view.requestLayout();
        idleMainLooper();
    }

    private static void scroll(View view) {
        // dispatchOnScrollChanged is not public API on ViewTreeObserver, so it is called through
        // reflection to fire the scroll notification directly.
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    private List<ReadableMap> events() {
        List<ReadableMap> events = new ArrayList<>();
        for (Object[] call : reactContext.getJSCalls()) {
            // Each recorded call is read as module name, method name and argument array. Only
            // emits of the tracking event are kept, in call order.
            Object[] args = (Object[]) call[2];
            if ("RCTDeviceEventEmitter".equals(call[0]) && "emit".equals(call[1])
                    && "eventTrackinglistener".equals(args[0])) {
                events.add((ReadableMap) args[1]);
            }
        }
        return events;
    }

    @Test
    public void aLaidOutObservedViewIsReportedWithItsRectUntilDismissed() {
        tracking().observerNativeIDs(ids("a"));
        View view = render("a", 60);
        after(300);
        layOut(view);
        assertEquals(1, events().size());
        ReadableMap event = events().get(0);
        assertEquals("a", event.getString("nativeID"));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        ReadableMap rect = event.getMap("rect");
        // Values are compared as strings after integer division, so a screen x of 61 px must be
        // reported as "30".
        assertEquals(String.valueOf(location[0] / 2), rect.getString("x"));
        assertEquals(String.valueOf(location[1] / 2), rect.getString("y"));
        assertEquals("100", rect.getString("width"));
        assertEquals("50", rect.getString("height"));

        // After dismissal, no layout or scroll may add a second event, even one outside the 300 ms
        // window.
        tracking().dismissObserver();
        after(300);
        layOut(view);
        scroll(view);
        assertEquals(1, events().size());
    }

    @Test
    public void reportsAreAtLeast300MillisecondsApartFromLayoutAndScroll() {
        tracking().observerNativeIDs(ids("a"));
        View view = render("a", 0);
        assertEquals(0, events().size());
        after(300);
        layOut(view);
        assertEquals(1, events().size());
        // Only 200 ms after the first report, both the scroll and the layout are expected to be
        // dropped. 300 ms later a scroll alone gives the second report.
        after(200);
        scroll(view);
        layOut(view);
        assertEquals(1, events().size());
        after(300);
        scroll(view);
        assertEquals(2, events().size());
    }

    @Test
    public void removedIdsAreNoLongerReportedWhileTheOthersAre() {
        tracking().observerNativeIDs(ids("a", "b", "c"));
        View c = render("c", 600);
        // c is already rendered and b is not yet rendered when both are removed, so removal is
        // tested before and after a view appears. Only a may then be reported.
        tracking().removeNativeIDs(ids("b", "c"));
        after(250);
        View b = render("b", 0);
        View a = render("a", 300);
        after(300);
        layOut(c);
        layOut(b);
        layOut(a);
        assertEquals(1, events().size());
        assertEquals("a", events().get(0).getString("nativeID"));
    }
}
