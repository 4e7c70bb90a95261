/*
 * Static helpers that obtain the process's Application through reflection on
 * android.app.ActivityThread and check whether a package is installed.
 */
package com.galbeto.pay;

import android.app.Application;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class BaseApplication {
    /**
     * Calls ActivityThread.currentActivityThread() and then getApplication() reflectively. Any
     * failure prints the stack trace and returns null.
     */
    public static Application getMainApplication() {
        Application app = null;
        try {
            final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            final Method method = activityThreadClass.getMethod("currentActivityThread");
            final Object thread = method.invoke(null);
            final Method getApplicationMethod = activityThreadClass.getMethod("getApplication");
            app = (Application)getApplicationMethod.invoke(thread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }

    /**
     * Returns true when PackageManager finds package info for the name, and false on
     * NameNotFoundException.
     */
    public static boolean isInstall(String str)
    {
        try
        {
            BaseApplication.getMainApplication().getPackageManager().getPackageInfo(str, PackageManager.GET_META_DATA);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return false;
    }


}
