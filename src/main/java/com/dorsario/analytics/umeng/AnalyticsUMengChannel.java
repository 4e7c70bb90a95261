/*
 * Sends analytics calls to the UMeng SDK. Keys come from manifest meta-data; page and lifecycle
 * calls pass straight to MobclickAgent. An event's eventId entry is taken out and becomes the
 * event name, while register and login become reserved events carrying the user id. init must run
 * before onError, which uses the context init stores.
 */
package com.dorsario.analytics.umeng;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dorsario.analytics.IAnalytics;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * UMeng backend. App key and channel come from the manifest meta-data UMENG_APPKEY and
 * UMENG_CHANNEL, or from the attribute map's "appKey" and "channel".
 */
public class AnalyticsUMengChannel implements IAnalytics {
  private static final String EVENT_ID = "eventId";
  private static final String REGISTER_EVENT = "__register";
  private static final String LOGIN_EVENT = "__login";
  private static final String USER_ID = "userid";
  private Context mContext;

  @Override
  public void preInit(Context mContext) {
    // preInit reads the manifest itself, so it works before init.
    UMConfigure.preInit(mContext, getMetaData(mContext, "UMENG_APPKEY"), getMetaData(mContext, "UMENG_CHANNEL"));
  }

  @Override
  public void init(Context mContext) {
    HashMap<String, String> attribute = new HashMap<>();
    attribute.put("appKey", getMetaData(mContext, "UMENG_APPKEY"));
    attribute.put("channel", getMetaData(mContext, "UMENG_CHANNEL"));
    // Both init paths end in the map form, so manifest values and caller values reach UMeng the
    // same way; a missing entry passes null.
    init(mContext, attribute);
  }

  @Override
  public void init(Context mContext, HashMap<String, String> attribute) {
    // Only onError uses this stored application context; UMeng's own init gets the context as
    // passed.
    this.mContext = mContext.getApplicationContext();
    UMConfigure.init(mContext, attribute.get("appKey"), attribute.get("channel"), UMConfigure.DEVICE_TYPE_PHONE, null);
  }

  @Override
  public void autoTrack(Context mContext, boolean auto) {
    MobclickAgent.setPageCollectionMode(auto ? MobclickAgent.PageMode.AUTO : MobclickAgent.PageMode.MANUAL);
  }

  @Override
  public void onPageStart(String pageName) {
    MobclickAgent.onPageStart(pageName);
  }

  @Override
  public void onPageEnd(String pageName) {
    MobclickAgent.onPageEnd(pageName);
  }

  @Override
  public void onResume(Context mContext) {
    MobclickAgent.onResume(mContext);
  }

  @Override
  public void onPause(Context mContext) {
    MobclickAgent.onPause(mContext);
  }

  @Override
  public void onEvent(Context mContext, ReadableMap args) {
    Map<String, Object> attributes = args.toHashMap();
    // Example: {eventId: "addToCart", sku: "A1", count: 2} is sent as event addToCart with {sku,
    // count}; a missing eventId gives a null name, and a non-string one fails the cast.
    String eventId = (String) attributes.remove(EVENT_ID);
    MobclickAgent.onEventObject(mContext, eventId, attributes);
  }

  @Override
  public void onRegister(Context mContext, String userId) {
    onUserEvent(mContext, REGISTER_EVENT, userId);
  }

  @Override
  public void onLogin(Context mContext, String userId) {
    onUserEvent(mContext, LOGIN_EVENT, userId);
    // Login both logs __login and signs the profile in under the same id.
    MobclickAgent.onProfileSignIn(userId);
  }

  @Override
  public void onLogout(Context mContext, String userId) {
    // userId is not used; UMeng signs off whatever profile is current.
    MobclickAgent.onProfileSignOff();
  }

  @Override
  public void onError(ReadableMap args) {
    MobclickAgent.reportError(mContext, args.getString("message"));
  }

  private void onUserEvent(Context mContext, String eventId, String userId) {
    Map<String, Object> attributes = new HashMap<>();
    attributes.put(USER_ID, userId);
    MobclickAgent.onEventObject(mContext, eventId, attributes);
  }

  private static String getMetaData(Context mContext, String name) {
    try {
      ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
      // Null when the app has no meta-data or lacks the name; a package that can't be found also
      // gives null.
      return appInfo.metaData == null ? null : appInfo.metaData.getString(name);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
