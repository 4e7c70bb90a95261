/*
 * Static checks that write a warning through FLog, under the caller's tag, when the host app's
 * manifest lacks a permission or activity a channel needs, plus a lookup of application meta-data.
 * The checks only warn and never throw, so a misconfigured app keeps running and the problem shows
 * up only in the log.
 */
package com.dorsario.social.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.common.logging.FLog;

/**
 * 检测环境工具类
 */

public class EnvCheckUtil {
    /**
     * 检测权限设置
     *
     * @param permission 待检测的权限名
     * @param context    上下文
     * @param tagName    打印的 tag
     */
    public static void checkPermission(String permission, Context context, String tagName) {
        if (context == null) {
            FLog.w(tagName, "context 为空，内部错误或者未调用初始化方法");
            return;
        }
        try {
            // Reads the permissions that the app's manifest requests, not the ones granted at
            // runtime.
            String[] strings = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // 未申请任何权限时为 null
            if (strings != null) {
                for (String item : strings) {
                    // An exact, case-sensitive match returns early and skips the warning below,
                    // which is reached only when no entry matches.
                    if (item.equals(permission)) {
                        return;
                    }
                }
            }
            FLog.w(tagName, "AndroidManifest.xml 没有监测到 " + permission + ", 请在项目的 AndroidManifest.xml 中配置");
        } catch (Exception e) {
            FLog.w(tagName, e.toString());
        }
    }

    /**
     * 检测 ActivityInfo 设置
     *
     * @param activityName 待检测的 Activity 名
     * @param context      上下文
     * @param tagName      打印的 tag
     */
    public static void checkActivityInfo(String activityName, Context context, String tagName) {
        if (context == null) {
            FLog.w(tagName, "context 为空，内部错误或者未调用初始化方法");
            return;
        }
        try {
            // The activity name is paired with the app's own package, so it must be the full class
            // name; a failed lookup is the only thing treated as an error.
            ComponentName componentName = new ComponentName(context.getPackageName(), activityName);
            context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            FLog.w(tagName, "AndroidManifest.xml 没有检测到 " + activityName + ", 请在项目的 AndroidManifest.xml 中配置");
        }
    }

    /**
     * 检测 metaData 设置, 并返回 key 对应的值
     *
     * @param key     key
     * @param context 上下文
     * @param tagName 打印的 tag
     */
    public static String getMetaData(String key, Context context, String tagName) {
        // There is no context null check here: a null context or any lookup failure is caught,
        // logged and gives null, and null is also returned when the app has no meta-data or lacks
        // the key.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                return ai.metaData.getString(key);
            }
        } catch (Exception e) {
            FLog.w(tagName, e.toString());
        }
        return null;
    }
}
