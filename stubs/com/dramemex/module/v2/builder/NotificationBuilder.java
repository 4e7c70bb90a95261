/* Part of the version checker's small replacement (not served under this name): the download's notification. */
package com.dramemex.module.v2.builder;

import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;

public class NotificationBuilder {
    private boolean ringtone;
    private int icon = android.R.drawable.stat_sys_download;
    private String ticker;
    private String contentTitle;
    private String contentText;

    public static NotificationBuilder create() {
        return new NotificationBuilder();
    }

    public NotificationBuilder setRingtone(boolean ringtone) {
        this.ringtone = ringtone;
        return this;
    }

    public NotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public NotificationBuilder setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationBuilder setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public NotificationBuilder setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    Notification build(Context context, String channelId, String defaultTitle, String defaultText) {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(contentTitle != null ? contentTitle : defaultTitle)
                .setContentText(contentText != null ? contentText : defaultText);
        if (ringtone) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        return builder.build();
    }
}
