package com.dorsario.social.base.utils;

/**
 * What ImageDownloader fetches: an http(s) URL or a local path, and a size limit in megabytes
 * (zero or below: no scaling).
 */
public class DownloadParams {
    public String downloadUrl;
    /**
     * Megabytes as a double, so fractions such as 0.5 are allowed.
     */
    public double imageSize;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setImageSize(double imageSize) {
        this.imageSize = imageSize;
    }
}
