/*
 * Contract every analytics channel implements, so AnalyticsManager can load any of them
 * reflectively and forward calls unchanged; an implementation also needs a public no-argument
 * constructor to be loadable.
 */
package com.dorsario.analytics;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

public interface IAnalytics {
  void preInit(Context mContext);

  void init(Context mContext);

  void init(Context mContext, HashMap<String, String> attribute);

  void autoTrack(Context mContext, boolean auto);

  void onPageStart(String pageName);

  void onPageEnd(String pageName);

  void onResume(Context mContext);

  void onPause(Context mContext);

  void onEvent(Context mContext, ReadableMap args);

  void onRegister(Context mContext, String userId);

  void onLogin(Context mContext, String userId);

  void onLogout(Context mContext, String userId);

  void onError(ReadableMap args);
}
