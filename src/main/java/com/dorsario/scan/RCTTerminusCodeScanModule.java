/*
 * Bridges image code scanning to JavaScript as "CodeScanModule". scanImage checks its parameters,
 * turns the given URI into a file path and hands that path to TaskManager together with the
 * promise. Each bad-input path rejects the promise and returns.
 */
package com.dorsario.scan;

import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.dorsario.scan.util.TaskManager;
import com.dorsario.scan.util.Utils;

public class RCTTerminusCodeScanModule extends ReactContextBaseJavaModule {

  public RCTTerminusCodeScanModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void scanImage(ReadableMap params, Promise promise) {
    // A missing "path" key and a present but null path are rejected separately, with different
    // messages.
    if (!params.hasKey("path")) {
      promise.reject(new Throwable("params error: path miss"));
      return;
    }
    String path = params.getString("path");
    if (path != null) {
      Uri image = Uri.parse(path);
      // A URI that Utils cannot map to a file path yields null and rejects the promise instead of
      // scanning.
      String realPath = Utils.getRealFilePath(getCurrentActivity(), image);
      if (realPath == null) {
        promise.reject(new Throwable("realPath==null!"));
      } else {
        // without a "type" key no type filter is passed on
        ReadableArray types = null;
        if (params.hasKey("type")) {
          types = params.getArray("type");
        }
        TaskManager.scan(realPath, types, promise);
      }
    } else {
      promise.reject(new Throwable("error: path=null!"));
    }
  }

  @Override
  public String getName() {
    return "CodeScanModule";
  }
}
