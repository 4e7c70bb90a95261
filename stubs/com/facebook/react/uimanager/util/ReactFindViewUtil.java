/*
 * Stand-in for React Native's ReactFindViewUtil: listeners wait for views by native id, and the
 * renderer calls notifyViewRendered when a view with a native id is laid out.
 */
package com.facebook.react.uimanager.util;

import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReactFindViewUtil {
    private static final Map<OnMultipleViewsFoundListener, Set<String>> mOnMultipleViewsFoundListener = new HashMap<>();

    public interface OnMultipleViewsFoundListener {
        void onViewFound(View view, String nativeId);
    }

    public static void addViewsListener(OnMultipleViewsFoundListener listener, Set<String> ids) {
        mOnMultipleViewsFoundListener.put(listener, new HashSet<>(ids));
    }

    public static void removeViewsListener(OnMultipleViewsFoundListener listener) {
        mOnMultipleViewsFoundListener.remove(listener);
    }

    /**
     * The caller passes the id; React Native reads it off the view.
     */
    public static void notifyViewRendered(View view, String nativeId) {
        for (Map.Entry<OnMultipleViewsFoundListener, Set<String>> entry
                : new HashMap<>(mOnMultipleViewsFoundListener).entrySet()) {
            if (nativeId != null && entry.getValue().contains(nativeId)) {
                entry.getKey().onViewFound(view, nativeId);
            }
        }
    }
}
