/*
 * Registers the scanning features with React Native: two native modules, the image scan module and
 * CameraModule, and one view manager, CameraViewManager, each created anew on every call.
 */
package com.dorsario.scan;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.dorsario.scan.camera.CameraModule;
import com.dorsario.scan.camera.CameraViewManager;

import java.util.Arrays;
import java.util.List;

public class RCTTerminusCodeScanPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(
        new RCTTerminusCodeScanModule(reactContext),
            new CameraModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList(
        new CameraViewManager()
    );
  }
}
