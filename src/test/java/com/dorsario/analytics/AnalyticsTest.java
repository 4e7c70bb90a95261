/*
 * Runs the analytics React module against the real UMeng SDK with logging on. It checks from the
 * SDK's own log lines that page views, events and user sign-in reach it, while a shadow catches
 * reported errors. Log lines are found by prefix and fragments, polled until they appear because
 * the SDK logs from its own thread, and their JSON tail is parsed. A second test checks that page
 * events without a pageName throw.
 */
package com.dorsario.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dorsario.tmall.AppTestBase;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.WritableMap;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.ErrorReport.class)
public class AnalyticsTest extends AppTestBase {

    /** UMeng 9.8.9 hands errors on to its separate crash SDK, which the app does not ship: record them here. */
    @Implements(MobclickAgent.class)
    public static class ErrorReport {
        /**
         * Collects each reported message in call order, so the test can compare the exact list.
         */
        static final List<String> errors = new ArrayList<>();

        @Implementation
        protected static void reportError(Context context, String error) {
            errors.add(error);
        }
    }

    /**
     * Keys and values alternate, so an odd count runs past the array's end; every value is stored
     * as a string.
     */
    private static WritableMap map(String... keysAndValues) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** UMeng logs from its own thread: waits for its line. */
    private static JSONObject umengLog(String prefix, String... parts) throws Exception {
        // Polls every 50 ms for at most 15 s, idling the main looper each pass so posted work can
        // run and log; each pass rescans every log from the start.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idleMainLooper();
            for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
                // A match needs the MobclickAgent tag, the prefix and every fragment; the earliest
                // matching line wins.
                if ("MobclickAgent".equals(log.tag) && log.msg.startsWith(prefix)
                        && Arrays.stream(parts).allMatch(log.msg::contains)) {
                    return new JSONObject(log.msg.substring(prefix.length()));
                }
            }
        }
        // fail throws, so a missing line ends the test here with the prefix and fragments named.
        fail("UMeng logged no " + prefix + " with " + String.join(", ", parts));
        return null;
    }

    private static JSONObject event(String id) throws Exception {
        // The line holding the id carries an "ekv" array with one object per session, each having
        // one key whose value is that session's event list.
        JSONArray sessions = umengLog("事件:", "\"id\":\"" + id + "\"").getJSONArray("ekv");
        for (int s = 0; s < sessions.length(); s++) {
            JSONObject session = sessions.getJSONObject(s);
            JSONArray events = session.getJSONArray(session.keys().next());
            for (int e = 0; e < events.length(); e++) {
                if (id.equals(events.getJSONObject(e).getString("id"))) {
                    return events.getJSONObject(e);
                }
            }
        }
        // Null when the id matched the line's text but no event in the list carries it.
        return null;
    }

    @Test
    public void pagesEventsAndUsersReachUMeng() throws Exception {
        // Logging must be on before any call, since every later check reads the SDK's log.
        UMConfigure.setLogEnabled(true);
        RCTAnalyticsModule analytics = module(RCTAnalyticsModule.class);
        analytics.onPageStart("Cart");
        analytics.onPageEnd("Cart");
        analytics.onPageStartEvent(map("pageName", "Detail"));
        analytics.onPageEndEvent(map("pageName", "Detail"));
        WritableMap addToCart = map("eventId", "addToCart", "sku", "A1");
        // count goes in as an int and must come back as the number 2 in the logged event.
        addToCart.putInt("count", 2);
        analytics.onEvent(addToCart);
        analytics.onUserRegister("u-reg");
        analytics.onUserLogin("u-42");
        analytics.onEvent(map("eventId", "pay"));
        analytics.onUserLogout("u-42");
        analytics.onError(map("message", "checkout crashed"));
        // Checked right away, since the shadow records synchronously, unlike the logged checks
        // below.
        assertEquals(Arrays.asList("checkout crashed"), ErrorReport.errors);

        // Both pages must appear in one line with this prefix.
        umengLog("会话:", "\"page_name\":\"Cart\"", "\"page_name\":\"Detail\"");
        JSONObject event = event("addToCart");
        assertEquals("A1", event.getString("sku"));
        assertEquals(2, event.getInt("count"));
        // eventId becomes the event's name, not an attribute, matching
        // AnalyticsUMengChannel.onEvent.
        assertFalse(event.has("eventId"));
        // Register and login are logged as __register and __login events with the user under
        // "userid", as onUserEvent builds them.
        assertEquals("u-reg", event("__register").getString("userid"));
        assertEquals("u-42", event("__login").getString("userid"));
        // The signed-in user shows up as active_user's puid in both lines checked.
        assertEquals("u-42", umengLog("本次启动账号:").getJSONObject("active_user").getString("puid"));
        assertEquals("u-42", umengLog("账号:").getJSONObject("active_user").getString("puid"));
    }

    @Test
    public void pageEventWithoutPageNameThrowsLikeReactNativesMaps() {
        RCTAnalyticsModule analytics = module(RCTAnalyticsModule.class);
        // A missing pageName key throws NoSuchKeyException on both start and end, as React
        // Native's maps do.
        assertThrows(NoSuchKeyException.class, () -> analytics.onPageStartEvent(map("title", "Detail")));
        assertThrows(NoSuchKeyException.class, () -> analytics.onPageEndEvent(Arguments.createMap()));
    }
}
