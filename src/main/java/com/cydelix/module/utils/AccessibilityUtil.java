/*
 * Answers whether accessibility is on; a null accessibility service counts as off rather than
 * throwing.
 */
package com.cydelix.module.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityUtil {
    /**
     * True when Android's accessibility manager reports accessibility on.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
