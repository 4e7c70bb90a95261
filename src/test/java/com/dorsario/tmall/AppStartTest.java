package com.dorsario.tmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorsario.scan.camera.CameraViewManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void startCreatesAndInitialisesEveryModuleOfTheAppsPackages() {
        ReactInstanceManager manager = app().getReactNativeHost().getReactInstanceManager();
        ReactApplicationContext context = reactContext;
        List<String> names = new ArrayList<>();
        for (NativeModule module : context.getNativeModules()) {
            names.add(module.getName());
        }
        assertEquals(Arrays.asList("MobileAnalytics", "CodeScanModule", "CameraModule",
                "CydeLixNoPromissModule", "DrameMexModule", "EventTracking", "ReactCache",
                "RNPayBridgeModule", "SocialLoginModule", "SocialShareModule"), names);
        assertEquals(1, manager.getViewManagers().size());
        assertTrue(manager.getViewManagers().get(0) instanceof CameraViewManager);
        assertEquals(activity, context.getCurrentActivity());
    }
}
