/*
 * Version checker's small replacement (the library is not served under this name): downloads the
 * update's APK with OkHttp into the given folder, shows a notification when asked, then asks
 * Android to install it. A finished file is reused unless a new download is forced; when a forced
 * update cannot be downloaded, the ForceUpdateListener is told. The dialog settings are kept but
 * this replacement shows no dialogs.
 */
package com.dramemex.module.v2.builder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.dramemex.module.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {
    private static final String CHANNEL_ID = "version_checker";
    private static final int NOTIFICATION_ID = 1;
    private final UIData uiData;
    private ForceUpdateListener forceUpdateListener;
    private NotificationBuilder notificationBuilder;
    private String downloadAPKPath;
    private boolean silentDownload;
    private boolean forceRedownload;
    private boolean showDownloadingDialog = true;
    private boolean showNotification = true;
    private boolean showDownloadFailDialog = true;
    private boolean directDownload;
    private boolean useInternalStorage;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public DownloadBuilder setNotificationBuilder(NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
        return this;
    }

    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
        return this;
    }

    public DownloadBuilder setSilentDownload(boolean silentDownload) {
        this.silentDownload = silentDownload;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        this.showDownloadFailDialog = showDownloadFailDialog;
        return this;
    }

    public DownloadBuilder setDirectDownload(boolean directDownload) {
        this.directDownload = directDownload;
        return this;
    }

    public DownloadBuilder setUseInternalStorage(boolean useInternalStorage) {
        this.useInternalStorage = useInternalStorage;
        return this;
    }

    public void executeMission(Context context) {
        final Context appContext = context.getApplicationContext();
        final File apk = new File(downloadAPKPath, appContext.getPackageName() + ".apk");
        final Handler main = new Handler(Looper.getMainLooper());
        if (apk.exists() && !forceRedownload) {
            install(appContext, apk);
            return;
        }
        new Thread(() -> {
            try {
                download(apk);
                main.post(() -> {
                    notifyFinished(appContext);
                    install(appContext, apk);
                });
            } catch (IOException e) {
                // Only a failed download reaches the listener in this stub. In the library it is
                // also called when the user closes a forced update's dialog, which this stub never
                // shows.
                if (forceUpdateListener != null) {
                    main.post(forceUpdateListener::onShouldForceUpdate);
                }
            }
        }).start();
    }

    private void download(File apk) throws IOException {
        File part = new File(apk.getPath() + ".part");
        Request request = new Request.Builder().url(uiData.getDownloadUrl()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            apk.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        if (!part.renameTo(apk)) {
            throw new IOException("cannot move the download to " + apk);
        }
    }

    /**
     * This stub posts a single notification after the download has finished, with no progress
     * shown. The library's notification follows the download's progress while it runs.
     */
    private void notifyFinished(Context context) {
        if (!showNotification) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, uiData.getTitle(), NotificationManager.IMPORTANCE_LOW));
        NotificationBuilder builder = notificationBuilder != null ? notificationBuilder : NotificationBuilder.create();
        manager.notify(NOTIFICATION_ID, builder.build(context, CHANNEL_ID, uiData.getTitle(), uiData.getContent()));
    }

    private void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".versionProvider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
