/*
 * Drives the device module's promise-based methods under Robolectric and checks what each resolves
 * or rejects with. Shadows set the serial, permissions, accessibility, network and traffic
 * counters. Each test passes a JsPromise's promise to one call, then reads its value, settled flag
 * or error message. Where the module waits on the user, the test answers the permission request
 * through the activity itself. Per-app traffic is shadowed for the whole class so the speed test
 * gets usable counters.
 */
package com.cydelix.module;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

import com.dorsario.tmall.AppTestBase;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceInfoTest.UidTrafficShadow.class, instrumentedPackages = "com.cydelix.module")
public class DeviceInfoTest extends AppTestBase {

    /** Robolectric reports per-app traffic as unsupported, which would pin the speed to 0. */
    @Implements(TrafficStats.class)
    public static class UidTrafficShadow extends ShadowTrafficStats {
        @Implementation
        protected static long getUidRxBytes(int uid) {
            return 0;
        }
    }

    private CydeLixNoPromiseModule device() {
        return module(CydeLixNoPromiseModule.class);
    }

    @Test
    public void constantsHoldTheVersionAndTheChannelOfTheManifest() {
        // These four values come from the test app's manifest; changing the manifest means
        // changing them here.
        Map<String, Object> constants = device().getConstants();
        assertEquals("10", constants.get("AppVersion"));
        assertEquals("2.0.0", constants.get("AppVersionName"));
        assertEquals("0001", constants.get("DefaultChannelCode"));
        assertEquals("official", constants.get("DefaultChannelValue"));
    }

    @Test
    public void getDeviceIdResolvesTheSameIdTwice() {
        JsPromise first = new JsPromise();
        JsPromise second = new JsPromise();
        // Two separate calls must agree, so the id has to be stable rather than made per call; an
        // empty id also fails.
        device().getDeviceId(first.promise);
        device().getDeviceId(second.promise);
        assertFalse(((String) first.value).isEmpty());
        assertEquals(first.value, second.value);
    }

    @Test
    public void getSerialNumberResolvesTheSerialAndAsksNothing() {
        // With a serial present the promise resolves at once, and the activity records no
        // permission request.
        ShadowBuild.setSerial("R58M123");
        JsPromise serial = new JsPromise();
        device().getSerialNumber(serial.promise);
        assertEquals("R58M123", serial.value);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void getSerialNumberWithoutSerialAsksForPhoneStateAndFollowsTheAnswer() {
        // A null serial makes the module ask for READ_PHONE_STATE and leave the promise open until
        // the answer comes.
        ShadowBuild.setSerial(null);
        JsPromise denied = new JsPromise();
        device().getSerialNumber(denied.promise);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(READ_PHONE_STATE, request.requestedPermissions[0]);
        assertFalse(denied.settled);
        // Answering through the activity's own result callback is what reaches the module's
        // pending request; a denial rejects with "no permission".
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("no permission", denied.errorMessage());

        JsPromise granted = new JsPromise();
        device().getSerialNumber(granted.promise);
        // The grant and the new serial are set before the answer, because the module reads the
        // serial only once the granted answer arrives.
        shadowOf(app()).grantPermissions(READ_PHONE_STATE);
        ShadowBuild.setSerial("R58M123");
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("R58M123", granted.value);
    }

    @Test
    public void openSettingsStartsTheAppsDetailsScreen() {
        JsPromise opened = new JsPromise();
        device().openSettings(opened.promise);
        // The module must start the details screen for this app's own package and then resolve
        // true.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals(Uri.parse("package:com.dorsario.tmall"), intent.getData());
        assertEquals(true, opened.value);
    }

    @Test
    public void isAccessibilityEnabledFollowsTheAccessibilityManager() {
        AccessibilityManager manager = (AccessibilityManager) app().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Accessibility is flipped between the two calls, so each promise holds the state at its
        // own call.
        shadowOf(manager).setEnabled(true);
        JsPromise on = new JsPromise();
        device().isAccessibilityEnabled(on.promise);
        shadowOf(manager).setEnabled(false);
        JsPromise off = new JsPromise();
        device().isAccessibilityEnabled(off.promise);
        assertEquals(true, on.value);
        assertEquals(false, off.value);
    }

    /**
     * A negative type clears the active network; any other installs a connected network of that
     * type.
     */
    private void activeNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void getConnectionQualityAnswersByTheActiveNetwork() {
        activeNetwork(ConnectivityManager.TYPE_WIFI);
        // A full-strength wifi signal maps to the top wifi grade.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        JsPromise wifi = new JsPromise();
        device().getConnectionQuality(wifi.promise);
        assertEquals("wifi quality EXECELENT", wifi.value);

        // On mobile the grade follows the network type, and LTE gives the top grade.
        activeNetwork(ConnectivityManager.TYPE_MOBILE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        JsPromise mobile = new JsPromise();
        device().getConnectionQuality(mobile.promise);
        assertEquals("mobile quality EXCELLENT", mobile.value);

        // With no active network the promise is rejected with "unknown" instead of resolving.
        activeNetwork(-1);
        JsPromise none = new JsPromise();
        device().getConnectionQuality(none.promise);
        assertEquals("unknown", none.errorMessage());
    }

    @Test
    public void getNetSpeedResolvesKilobytesPerSecondSinceTheLastCall() {
        // Worked example: the first call records 100 KiB; idling the main looper advances the
        // clock 2000 ms, and the total reaches 103 KiB, so 3 KiB over 2 s gives 1.5.
        ShadowTrafficStats.setTotalRxBytes(100 * 1024);
        // Its promise is never read; this call only records the starting total.
        device().getNetSpeed(new JsPromise().promise);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShadowTrafficStats.setTotalRxBytes(103 * 1024);
        JsPromise speed = new JsPromise();
        device().getNetSpeed(speed.promise);
        assertEquals(1.5, ((ReadableMap) speed.value).getDouble("speed"), 1e-9);
    }
}
