package com.dorsario.scan.camera;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Makes the camera known to JavaScript by name; the preview itself is CameraViewManager's view.
 */
public class CameraModule extends ReactContextBaseJavaModule {

    public CameraModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this name. It declares no methods of its own.
        return "CameraModule";
    }
}
