/*
 * Builds, and creates on disk, the folder an update APK is downloaded into, choosing app-private
 * storage or external storage.
 */
package com.dramemex.module;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;

import java.io.File;

public class RnFileHelper {
  /**
   * The package name becomes a subfolder, e.g. apkName "com.example.app" with forceUseInternal
   * true gives <filesDir>/app_update/com.example.app/. Without forcing, mounted external storage
   * gives <external>/terminus/<apkName>/ and otherwise <filesDir>/terminus/<apkName>/. An empty
   * name drops the subfolder, and the directory is created if missing before the path is returned.
   */
  public static String getDownloadApkCachePath(String apkName, Context context,
      boolean forceUseInternal) {
    if (TextUtils.isEmpty(apkName)) {
      apkName = "";
    }else{
      apkName=apkName+"/";
    }
    String downloadPath = "";
    /**是否强制使用内部存储 **/
    if (forceUseInternal) {
      downloadPath = context.getFilesDir().getPath() + "/app_update/" + apkName;
    } else {
      if (checkSDCard()) {//有sd
        downloadPath = Environment.getExternalStorageDirectory() + "/terminus/" + apkName;
      } else {
        downloadPath = context.getFilesDir().getPath() + "/terminus/" + apkName;
      }
    }
    String RN_MODULE_NAME = "@terminus/react-native-appupdate";
    FLog.i(RN_MODULE_NAME, "downloadPath:" + downloadPath);
    File downLoadPath = new File(downloadPath);
    if (!downLoadPath.exists()) {
      downLoadPath.mkdirs();//创建缓存目录
    }
    return downloadPath;
  }

  /**
   * 功能：判断存储卡是否存在
   *
   */
  public static boolean checkSDCard() {
    // Only the mounted state counts; read-only or absent external storage returns false and sends
    // downloads to internal storage.
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }
}
