/*
 * Routes analytics calls from the app to a single channel implementation chosen by reflection when
 * the singleton is first built. The constructor walks a fixed list of class names in order and
 * keeps the first one that loads and builds through a public no-argument constructor. Every public
 * method then forwards to that channel. If none of the listed classes can be created, the channel
 * stays null and every call returns without doing anything, so callers never need their own check.
 */
package com.dorsario.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

public class AnalyticsManager {
  /**
   * Lazily created singleton, set once inside getInstance.
   */
  private static AnalyticsManager manager;
  private IAnalytics analyticsChannel;
  /**
   * Candidate channel classes in priority order; when several are bundled, the earliest one that
   * can be constructed is used and the rest are ignored.
   */
  private final String[] CHANNELS = {
    "com.dorsario.analytics.umeng.AnalyticsUMengChannel",
    "com.dorsario.analytics.emas.AnalyticsEmasChannel",
    "com.dorsario.analytics.firebase.AnalyticsFirebaseChannel",
    "com.dorsario.analytics.quickAplus.AnalyticsQuickAplusChannel",
    "com.dorsario.analytics.tracking.AnalyticsTrackingChannel",
    "com.dorsario.analytics.monitor.AnalyticsMonitorChannel"
  };
  private AnalyticsManager() {
    createChannel();
  }

  /**
   * Double-checked: the outer test skips the lock once the instance exists, and the inner test
   * stops two threads that both saw null from each building a manager.
   */
  public static AnalyticsManager getInstance() {
    if (manager == null) {
      synchronized (AnalyticsManager.class) {
        if (manager == null) {
          manager = new AnalyticsManager();
        }
      }
    }
    return manager;
  }

  public void preInit(Context mContext) {
    if (analyticsChannel == null) return;
    analyticsChannel.preInit(mContext);
  }

  public void init(Context mContext) {
    if (analyticsChannel == null) return;
    analyticsChannel.init(mContext);
  }

  public void init(Context mContext, HashMap<String, String> attribute) {
    if (analyticsChannel == null) return;
    analyticsChannel.init(mContext, attribute);
  }

  public void autoTrack(Context mContext, boolean auto) {
    if (analyticsChannel == null) return;
    analyticsChannel.autoTrack(mContext, auto);
  }

  public void onPageStart(String pageName) {
    if (analyticsChannel == null) return;
    analyticsChannel.onPageStart(pageName);
  }

  public void onPageEnd(String pageName) {
    if (analyticsChannel == null) return;
    analyticsChannel.onPageEnd(pageName);
  }
  public void onResume(Context mContext) {
    if (analyticsChannel == null) return;
    analyticsChannel.onResume(mContext);
  }
  public void onPause(Context mContext) {
    if (analyticsChannel == null) return;
    analyticsChannel.onPause(mContext);
  }
  public void onEvent(Context mContext, ReadableMap args) {
    if (analyticsChannel == null) return;
    analyticsChannel.onEvent(mContext, args);
  }

  public void onUserRegister(Context mContext, String userId) {
    if (analyticsChannel == null) return;
    analyticsChannel.onRegister(mContext, userId);
  }
  public void onUserLogin(Context mContext, String userId) {
    if (analyticsChannel == null) return;
    analyticsChannel.onLogin(mContext, userId);
  }
  public void onUserLogout(Context mContext, String userId) {
    if (analyticsChannel == null) return;
    analyticsChannel.onLogout(mContext, userId);
  }

  /**
   * The context is accepted for symmetry with the other methods but is not forwarded, since the
   * channel's onError takes only the event map.
   */
  public void onError(Context mContext, ReadableMap args) {
    if (analyticsChannel == null) return;
    analyticsChannel.onError(args);
  }
  /**
   * Stops at the first success, so later entries are never loaded once an earlier one works; e.g.
   * if the first class is absent and the second builds, the second becomes the channel and the
   * remaining four are skipped.
   */
  private void createChannel() {
    for (String name : CHANNELS) {
      IAnalytics channel = createChannelByClassName(name);
      if (channel != null) {
        analyticsChannel = channel;
        return;
      }
    }
  }

  /**
   * Returns null for an empty name or any failure: class absent, no public no-argument
   * constructor, a throw while constructing, or a class that does not implement IAnalytics (the
   * cast fails).
   */
  private IAnalytics createChannelByClassName(String className) {
    if (TextUtils.isEmpty(className)) return null;
    IAnalytics channel = null;
    try {
      channel = (IAnalytics) Class.forName(className).getConstructor().newInstance();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return channel;
  }
}
