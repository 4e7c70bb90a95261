/*
 * Checks that starting the app through AppTestBase builds the React context with every native
 * module of the registered packages in a fixed order, exactly one camera view manager, and the
 * built activity as the current activity. It then sends an activity result through that activity
 * to show it reaches the SDK, seen only as log output under the SDK's tag.
 */
package com.dorsario.tmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorsario.scan.camera.CameraViewManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void startCreatesAndInitialisesEveryModuleOfTheAppsPackages() {
        ReactInstanceManager manager = app().getReactNativeHost().getReactInstanceManager();
        ReactApplicationContext context = manager.getCurrentReactContext();
        List<String> names = new ArrayList<>();
        for (NativeModule module : context.getNativeModules()) {
            names.add(module.getName());
        }
        // Compared in order, so adding, removing or reordering a package or module changes this
        // expectation.
        assertEquals(Arrays.asList("MobileAnalytics", "CodeScanModule", "CameraModule",
                "CydeLixNoPromissModule", "DrameMexModule", "EventTracking", "ReactCache",
                "RNPayBridgeModule", "SocialLoginModule", "SocialShareModule"), names);
        assertEquals(1, manager.getViewManagers().size());
        assertTrue(manager.getViewManagers().get(0) instanceof CameraViewManager);
        assertEquals(activity, context.getCurrentActivity());

        // SocialShareModule listens for activity results once initialize() ran; a result for the
        // WeChat channel then reaches the WeChat SDK.
        Intent request = new Intent(activity, MainActivity.class);
        activity.startActivityForResult(request, 10001);
        shadowOf(activity).receiveResult(request, 10001, new Intent());
        // The only evidence checked is that the SDK logged at least one message under this tag.
        assertFalse(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").isEmpty());
    }
}
