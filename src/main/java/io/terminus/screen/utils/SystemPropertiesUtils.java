/*
 * Reads an integer system property by reflectively loading android.os.SystemProperties through the
 * context's class loader and calling its static getInt.
 */
package io.terminus.screen.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertiesUtils {
    /**
     * 通过反射调用私有API
     * 包   android
     * 类   android.os.SystemProperties
     * 方法 getInt(String,int)static method
     */
    public static int getInt(Context mContext, String key, int defaultValue) {
        // If any reflective step throws, this -1 is returned rather than defaultValue.
        int keyValue = -1;
        try {
            ClassLoader mClassLoader = mContext.getClassLoader();
            Class<?> systemProperties = mClassLoader.loadClass("android.os.SystemProperties");
            Method mMethod = systemProperties.getMethod("getInt", String.class, int.class);//获取方法
            // The receiver argument is ignored because getInt is static.
            keyValue = (Integer) mMethod.invoke(systemProperties, key, defaultValue);//调用方法，返回值为value
        } catch (Throwable e) {
            // Throwable is caught, so every failure, errors included, ends here.
            e.printStackTrace();
        }
        return keyValue;
    }
}
