/*
 * Static helpers that read the app's own package info through PackageManager. checkPermission and
 * checkActivityInfo log a warning under the caller's tag when something is not declared, and
 * return nothing. getMetaData returns one application meta-data string, or null.
 */
package com.galbeto.pay.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.common.logging.FLog;

public class EnvCheckUtil {
    public static void checkPermission(String permissionName, Context context, String tagName) {
        if (context == null) {
            FLog.w(tagName, "context 为空，内部错误或者未调用初始化方法");
            return;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            boolean isPermissionDeclared = false;
            for (String permission : permissions) {
                // Matching is exact and case-sensitive on the full name, for example
                // "android.permission.INTERNET".
                if (permission.equals(permissionName)) {
                    isPermissionDeclared = true;
                    break;
                }
            }
            // A warning is logged only when no requested permission matches; a match produces no
            // log.
            if (!isPermissionDeclared) {
                FLog.w(tagName, "AndroidManifest.xml 没有监测到 " + permissionName + ", 请在项目的 AndroidManifest.xml 中配置");
            }
        } catch (Exception e) {
            FLog.w(tagName, e.toString());
        }
    }

    public static void checkActivityInfo(String activityClassName, Context context, String tagName) {
        if (context == null) {
            FLog.w(tagName, "context 为空，内部错误或者未调用初始化方法");
            return;
        }
        try {
            // The class name is used as given under the app's package, and the lookup result is
            // discarded. Only whether NameNotFoundException is thrown matters.
            ComponentName componentName = new ComponentName(context.getPackageName(), activityClassName);
            context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            FLog.w(tagName, "AndroidManifest.xml 没有检测到 " + activityClassName + ", 请在项目的 AndroidManifest.xml 中配置");
        }
    }

    /**
     * Unlike the two checks above, there is no explicit null check on context. A null context
     * throws inside the try, which logs the exception and returns null.
     */
    public static String getMetaData(String name, Context context, String tagName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                // Bundle.getString gives null when the key is absent or its value is not a string.
                return metaData.getString(name);
            }
        } catch (Exception e) {
            FLog.w(tagName, e.toString());
        }
        return null;
    }
}
