/*
 * Exposes app and device details to React Native JavaScript. getConstants publishes the channel
 * code and value from manifest meta-data and the version code and name, plus empty placeholders
 * for device id and serial. The promise methods return the device id and the serial number, asking
 * for phone-state permission first when the serial cannot be read. Others report accessibility
 * state, a connection quality label built with InternetQuality, and a download rate. getNetSpeed
 * keeps the previous byte count and time in instance fields, so each call measures against the
 * call before it.
 */
package com.cydelix.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionListener;
import com.cydelix.module.utils.AccessibilityUtil;
import com.cydelix.module.utils.InternetQuality;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;

public class CydeLixNoPromiseModule extends ReactContextBaseJavaModule {

    public CydeLixNoPromiseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Reads the integer meta-data entry from the application manifest through the current activity
     * and pads it to four digits, e.g. 7 becomes "0007". Any thrown failure, such as no current
     * activity or no meta-data bundle, yields "0000". An absent key reads as 0 and also gives
     * "0000".
     */
    private String getDefaultChannelCode() {
        try {
            PackageManager pm = getCurrentActivity().getApplication().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    getCurrentActivity().getApplication().getPackageName(),
                    PackageManager.GET_META_DATA);
            int code = appInfo.metaData.getInt("TRNW_CHANNEL_CODE");
            return String.format("%04d",code);
        } catch (Exception e) {
            return "0000";
        }
    }

    /**
     * Same lookup as getDefaultChannelCode but for a string entry. An absent key returns null from
     * the Bundle, while a thrown exception falls through to "unknow".
     */
    private String getDefaultChannelValue() {
        try {
            PackageManager pm = getCurrentActivity().getApplication().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    getCurrentActivity().getApplication().getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("TRNW_CHANNEL_VALUE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknow";
    }

    /**
     * Returns the id from UTDevice, or an empty string if that call throws.
     */
    private String getDevId() {
        try {
            return UTDevice.getUtdid(getReactApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Numeric versionCode of this package as a string; stays "0" if the package lookup throws.
     */
    private String getAppVersion() {
        String appVersion = "0";
        try {
            appVersion = String.valueOf(getReactApplicationContext().getPackageManager()
                .getPackageInfo(getReactApplicationContext().getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * String.valueOf turns a null versionName into the text "null" rather than keeping "0"; "0"
     * remains only when the lookup throws.
     */
    private String getAppVersionName() {
        String appVersionName = "0";
        try {
            appVersionName = String.valueOf(getReactApplicationContext().getPackageManager()
                .getPackageInfo(getReactApplicationContext().getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * From API 26 the serial comes from Build.getSerial, which throws without phone-state
     * permission. The Throwable catch turns that into null, which getSerialNumber treats as the
     * cue to request the permission.
     */
    public static String getSN() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            } else {
                return Build.SERIAL;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Each entry has its own try, so one failing lookup does not drop the others. DevId and SN are
     * published as empty strings here; the real values come from getDeviceId and getSerialNumber.
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();
        try {
            constants.put("DefaultChannelCode",getDefaultChannelCode() );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            constants.put("DefaultChannelValue",getDefaultChannelValue() );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            constants.put("DevId","" );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            constants.put("AppVersion", getAppVersion());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            constants.put("AppVersionName", getAppVersionName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            constants.put("SN","" );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return constants;
    }

    @Override
    public String getName() {
        // JavaScript finds the module under this exact string, so changing it breaks every caller
        // on that side.
        return "CydeLixNoPromissModule";
    }

    /**
     * Resolves rather than rejects when no id is available, giving JavaScript an empty string
     * instead of null.
     */
    @ReactMethod
    public void getDeviceId(final Promise promise) {
        String devId = getDevId();
        devId = TextUtils.isEmpty(devId) ? "" : devId;
        promise.resolve(devId);
    }
    /**
     * A readable serial resolves at once. Otherwise a permission request runs and the promise
     * settles inside its callback once the user answers, or rejects immediately when there is no
     * current activity.
     */
    @ReactMethod
    public void getSerialNumber(final Promise promise) {
        String sn = CydeLixNoPromiseModule.getSN();
        if (!TextUtils.isEmpty(sn)){
            promise.resolve(sn);
            return;
        }
        String permission = Manifest.permission.READ_PHONE_STATE;
        Activity mActivity = getCurrentActivity();
        if (null == mActivity) {
            promise.reject("-1", "no activity");
            return;
        }

        ((ReactActivity)mActivity).requestPermissions(new String[] { permission },
            101, new PermissionListener() {
                @Override public boolean onRequestPermissionsResult(int requestCode, String[] permissions,
                    int[] grantResults) {
                    // Only a grant of the single requested permission under code 101 reads the
                    // serial again. A denial, an empty result or another code rejects.
                    if (requestCode == 101 && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        String sn = CydeLixNoPromiseModule.getSN();
                        promise.resolve(sn);
                    } else {
                        promise.reject("-1", "no permission");
                    }
                    return false;
                }
            });
    }
    /**
     * Opens this app's system details page in a new task kept out of history and recents. Any
     * exception, including a missing current activity, becomes a rejection carrying its message.
     */
    @ReactMethod
    public void openSettings(final Promise promise) {
        try {
            Intent intent = new Intent();
            Activity activity = getCurrentActivity();
            String packageName = getReactApplicationContext().getPackageName();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(new JSApplicationIllegalArgumentException("Could not open the Settings: " + e.getMessage()));
        }
    }

    @ReactMethod
    public void isAccessibilityEnabled(final Promise promise) {
       boolean enabled = AccessibilityUtil.isAccessibilityEnabled(getReactApplicationContext().getApplicationContext());
       promise.resolve(enabled);
    }

    /**
     * Resolves a label string. Wi-Fi is bucketed from RSSI into five levels, and mobile by the
     * radio class of the network type. No active connection or any other transport rejects.
     */
    @ReactMethod
    public void getConnectionQuality(final Promise promise){
        NetworkInfo networkInfo = InternetQuality.getInfo(getReactApplicationContext());
        if (networkInfo == null || !networkInfo.isConnected()) {
            promise.reject(new Exception("unknown"));
            return;
        }
        if (networkInfo.getType() == TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) getReactApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // calculateSignalLevel with 5 returns 0 to 4; level 0 maps to the Wi-Fi UNKNOWN label.
            int strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
            promise.resolve(InternetQuality.switchWifiQuality(strength));
        } else if (networkInfo.getType() == TYPE_MOBILE) {
            int strength = InternetQuality.getNetworkClass(InternetQuality.getNetworkType(getReactApplicationContext().getApplicationContext()));
            promise.resolve(InternetQuality.switchMobileQuality(strength));
        }else{
            promise.reject(new Exception("UNKNOWN"));
        }
    }


    /**
     * Byte count in KB and wall-clock time of the previous getNetSpeed call; both start at zero.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    @ReactMethod
    public void getNetSpeed(final Promise promise) {
        long nowTotalRxBytes = InternetQuality.getTotalRxBytes(getReactApplicationContext());//转为KB
        long nowTimeStamp = System.currentTimeMillis();
        // Rate in KB per second: e.g. 300 KB more than last time over 1500 ms gives 300*1000/1500
        // = 200.0. The multiplication is done in long before the double division. Two calls in the
        // same millisecond divide by zero in double arithmetic, giving Infinity or NaN rather than
        // an exception.
        double result = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / (double) (nowTimeStamp - lastTimeStamp);

        // Storing the current values only after computing makes the next call measure from this
        // one.
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        WritableMap data = Arguments.createMap();
        data.putDouble("speed", result);
        promise.resolve(data);
    }
}
