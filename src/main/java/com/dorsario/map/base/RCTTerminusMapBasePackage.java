/*
 * Acts as an optional bridge to location and map view packages, looking each up by class name at
 * runtime so the app builds and runs whether or not they are bundled. Native modules come only
 * from the location package, and view managers only from the map view package.
 */
package com.dorsario.map.base;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class RCTTerminusMapBasePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> nativeModules = new ArrayList<>();
        try {
            Class locationPackageClazz = Class.forName("com.dorsario.location.RCTLocationPackage");
            ReactPackage reactPackage = (ReactPackage)locationPackageClazz.newInstance();
            nativeModules = reactPackage.createNativeModules(reactContext);
        } catch (Throwable throwable) {
            //do nothing
        }
        return nativeModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        try {
            Class mapViewPackageClazz = Class.forName("com.dorsario.mapview.RCTMapViewPackage");
            ReactPackage reactPackage = (ReactPackage)mapViewPackageClazz.newInstance();
            viewManagers = reactPackage.createViewManagers(reactContext);
        } catch (Throwable throwable) {
            //do nothing
        }
        return viewManagers;
    }
}
