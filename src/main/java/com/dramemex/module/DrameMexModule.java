/*
 * Exposes app version constants and one method that starts an APK download through
 * AllenVersionChecker. gotAppUpdatePager checks its arguments and turns keys of the options map
 * into DownloadBuilder settings. It then chooses between a custom notification and a progress
 * dialog, picks a download folder through RnFileHelper and runs the mission. The force-update
 * listener closes the current activity. The custom notification is used only when
 * isCustomNotificationLegal passes and createCustomNotification finds the icon.
 */
package com.dramemex.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.dramemex.module.v2.AllenVersionChecker;
import com.dramemex.module.v2.builder.DownloadBuilder;
import com.dramemex.module.v2.builder.NotificationBuilder;
import com.dramemex.module.v2.builder.UIData;
import com.dramemex.module.v2.callback.ForceUpdateListener;

import java.util.HashMap;
import java.util.Map;

//处理升级的module
public class DrameMexModule extends ReactContextBaseJavaModule {

    public DrameMexModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Log tag for every FLog call in this module.
     */
    private String RN_MODULE_NAME = "@terminus/react-native-appupdate";


//常量用法：经过APP编译或用户在设备端修改后不再变化的数据（如版本号）
    @Override
    public Map<String, Object> getConstants() {
        // Keys put before a failure stay in the map, so if the package lookup throws JavaScript
        // sees neither key.
        Map<String, Object> versionInfo = new HashMap<String, Object>();
        int versionCode = 0;
        String versionName = "";
        try {
            versionCode = getReactApplicationContext().getPackageManager()
                .getPackageInfo(getReactApplicationContext().getPackageName(), 0).versionCode;
            versionInfo.put("versionCode", versionCode);
            versionName = getReactApplicationContext().getPackageManager()
                    .getPackageInfo(getReactApplicationContext().getPackageName(), 0).versionName;
            versionInfo.put("versionName", versionName);
        } catch (Exception e) {
            FLog.w(RN_MODULE_NAME, "获取版本信息失败");
        }
        return versionInfo;
    }

    //按传入的配置构建并执行APK下载任务
    @ReactMethod
    public void gotAppUpdatePager(ReadableMap versionUpateInfo, String downloadUrl, ReadableMap customNotification) {
        // A null or empty options map or an empty URL only logs a warning and returns; JavaScript
        // gets nothing back, since the method has no promise or callback.
        if (versionUpateInfo == null || !versionUpateInfo.keySetIterator().hasNextKey()) {
            FLog.w(RN_MODULE_NAME, "请检查传入参数");
            return;
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            FLog.w(RN_MODULE_NAME, "请传入downloadUrl");
            return;
        }
        DownloadBuilder builder = AllenVersionChecker
            .getInstance()
            .downloadOnly(createUIData(downloadUrl));
        // Each option is read only when its key is present, so absent keys leave the builder's
        // defaults; showDownloading and showDownloadFailed change anything only when set to false.
        if (versionUpateInfo.hasKey("forceUpdate") && versionUpateInfo.getBoolean("forceUpdate")) {
            builder.setForceUpdateListener(new ForceUpdateListener() {
                @Override public void onShouldForceUpdate() {
                    forceUpdate();
                }
            });
        }
        if (versionUpateInfo.hasKey("silentDownload") && versionUpateInfo.getBoolean("silentDownload")) {
            builder.setSilentDownload(true);
        }
        if (versionUpateInfo.hasKey("forceReDownload") && versionUpateInfo.getBoolean("forceReDownload")) {
            builder.setForceRedownload(true);
        }
        if (versionUpateInfo.hasKey("showDownloading") && !versionUpateInfo.getBoolean("showDownloading")) {
            builder.setShowDownloadingDialog(false);
        }
        // Kept in a local because the download folder is chosen after all builder options, further
        // down.
        boolean useInternalStorage = false;
        if (versionUpateInfo.hasKey("useInternalStorage") && versionUpateInfo.getBoolean("useInternalStorage")) {
            builder.setUseInternalStorage(true);
            useInternalStorage = true;
        }

        // With showNotification true, either a custom notification is attached or, failing that,
        // the notification is turned off and the progress dialog shown instead; e.g. a map without
        // customTicker fails the check and takes the dialog path.
        if (versionUpateInfo.hasKey("showNotification")) {//是否显示通知栏 
            if (!versionUpateInfo.getBoolean("showNotification")) {
                builder.setShowNotification(false);
            } else {
                builder.setShowNotification(true);
                //自定义通知参数不合法时不显示通知栏，改为显示进度条界面
                if (isCustomNotificationLegal(customNotification)) {
                    NotificationBuilder notificationBuilder = createCustomNotification(customNotification);
                    if (notificationBuilder != null) {
                        builder.setNotificationBuilder(notificationBuilder);//通知栏
                    } else {
                        builder.setShowNotification(false);
                        builder.setShowDownloadingDialog(true);//不显示通知栏时显示进度条界面
                    }
                } else {
                    builder.setShowNotification(false);
                    builder.setShowDownloadingDialog(true);//不显示通知栏时显示进度条界面
                }
            }
        }
        if (versionUpateInfo.hasKey("showDownloadFailed") && !versionUpateInfo.getBoolean("showDownloadFailed")) {
            builder.setShowDownloadFailDialog(false);
        }
        if (versionUpateInfo.hasKey("directDownload") && versionUpateInfo.getBoolean("directDownload")) {
            builder.setDirectDownload(true);
        }
        Activity activity = getCurrentActivity();
        // Falls back to the application context when no activity is in front; its package name
        // names the download subfolder.
        Context context = activity != null ? activity : getReactApplicationContext();
        String apkName = context.getPackageName();
        String downloadDir = RnFileHelper.getDownloadApkCachePath(apkName, context, useInternalStorage);
        builder.setDownloadAPKPath(downloadDir);
        // Set unconditionally after the options, so every download starts fresh whatever
        // forceReDownload said.
        builder.setForceRedownload(true);//强制重新下载
        // Checked a second time, after the options above, so a silent download overrides
        // showNotification and showDownloading: it downloads directly with no notification,
        // progress dialog or failure dialog.
        if (versionUpateInfo.hasKey("silentDownload") && versionUpateInfo.getBoolean("silentDownload")) {
            builder.setDirectDownload(true);
            builder.setShowNotification(false);
            builder.setShowDownloadingDialog(false);
            builder.setShowDownloadFailDialog(false);
        }
        try {
            // Failures from starting the mission are only logged; the caller gets no signal.
            builder.executeMission(context);
        } catch (Exception e) {
            FLog.w(RN_MODULE_NAME, "executeMission failed", e);
        }
    }

    /**
     * Fixed title and content text for the update prompt; only the URL comes from the caller.
     */
    private UIData createUIData(String url) {//UIData类主要用来存储配置库中所需要的更新提示信息。
        UIData uiData = UIData.create();
        uiData.setTitle("更新提示");
        uiData.setDownloadUrl(url);
        uiData.setContent("更新啦，快来下载呀");
        return uiData;
    }

    /**
     * Runs when the library asks for a forced update: shows a toast, then finishes the current
     * activity if there is one.
     */
    private void forceUpdate() {
        Toast.makeText(getReactApplicationContext(), "force update handle",
            Toast.LENGTH_SHORT).show();
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * All five string keys must be present and non-empty. One missing or empty value rejects the
     * whole map, and the caller then falls back to the progress dialog.
     */
    private boolean isCustomNotificationLegal(ReadableMap customNotification) {
        if (customNotification == null || !customNotification.keySetIterator().hasNextKey()) {
            return false;
        }
        if (!customNotification.hasKey("customTicker") || TextUtils.isEmpty(customNotification.getString("customTicker"))) {
            return false;
        }
        if (!customNotification.hasKey("customTitle") || TextUtils.isEmpty(customNotification.getString("customTitle"))) {
            return false;
        }
        if (!customNotification.hasKey("customContent") || TextUtils.isEmpty(customNotification.getString("customContent"))) {
            return false;
        }
        if (!customNotification.hasKey("launcherIconName") || TextUtils.isEmpty(customNotification.getString("launcherIconName"))) {
            return false;
        }
        if (!customNotification.hasKey("launcherIconDirName") || TextUtils.isEmpty(customNotification.getString("launcherIconDirName"))) {
            return false;
        }
        return true;
    }

    /**
     * launcherIconDirName is passed as the resource type to getIdentifier, e.g. name ic_launcher
     * with type mipmap finds R.mipmap.ic_launcher in this package. A result of 0 means not found
     * and leaves the builder null, just as an exception does; either way the caller shows the
     * progress dialog instead.
     */
    private NotificationBuilder createCustomNotification(ReadableMap customNotification) {
        //创建自定义样式通知
        NotificationBuilder builder = null;
        try {
            int resId = getReactApplicationContext().getResources().getIdentifier(customNotification.getString("launcherIconName"), customNotification.getString("launcherIconDirName"), getReactApplicationContext().getPackageName());
            if (resId != 0) {
                builder = NotificationBuilder.create()
                    .setRingtone(true)
                    .setIcon(resId)
                    .setTicker(customNotification.getString("customTicker"))
                    .setContentTitle(customNotification.getString("customTitle"))
                    .setContentText(customNotification.getString("customContent"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return builder;
    }

    @Override public String getName() {
        return "DrameMexModule";
    }
}
