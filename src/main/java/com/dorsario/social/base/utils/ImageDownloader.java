/*
 * Fetches an image off the UI thread and passes its bytes, possibly recompressed to fit a size
 * limit, to a listener on the UI thread. An http or https URL is downloaded with OkHttp, while any
 * other string is treated as a local file path. Both kinds of result go through
 * ImageUtil.scaleImage, and each failure ends in a null result rather than an exception.
 */
package com.dorsario.social.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ImageDownloader extends AsyncTask<DownloadParams, String, byte[]> {

    /**
     * In milliseconds, used for both the connect timeout and the read timeout.
     */
    private final int TIMEOUT = 1500;
    /**
     * The size limit in megabytes handed to scaleImage; zero or below turns scaling off.
     */
    private double ImageSize = -1;
    private String DownloadUrl = "";
    private IDownloadListener listener;

    public ImageDownloader(IDownloadListener listener){
        this.listener = listener;
    }

    @Override
    protected byte[] doInBackground(DownloadParams... downloadParams) {
        // Only the first DownloadParams is used, and any others are ignored.
        return downloadImage(downloadParams[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(byte[] result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onDownloadFinish(result);
        }
    }

    //下载图片
    private byte[] downloadImage(DownloadParams downloadParams) {
        byte[] result = null;
        this.ImageSize = downloadParams.imageSize;
        this.DownloadUrl = downloadParams.downloadUrl;
        try {
            if(isNetworkImageUrl(DownloadUrl)) {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)//连接超时
                        .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)//读取超时
                        .build();
                Request request = new Request.Builder()
                        .url(DownloadUrl)
                        .build();

                Call call = client.newCall(request);
                Response response = call.execute();
                // A status outside the 2xx range gives null without reading the body.
                if (!response.isSuccessful()) {
                    return result;
                }
                ResponseBody body = response.body();
                byte[] bytes = body.bytes();

                return ImageUtil.scaleImage(bytes, ImageSize);
            }
            else{
                // Strings that are not http or https URLs, including empty ones, take the
                // local-file path.
                return loadLocalImageByPath(DownloadUrl);
            }
        }  catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }
    private boolean isNetworkImageUrl(String url){
        if( TextUtils.isEmpty(url)){
            return false;
        }
        if(url.startsWith("https://") || url.startsWith("http://")){
            return true;
        }
        return false;
    }

    private byte[] loadLocalImageByPath(String path){
        byte[] result = null;
        try{
            if(!TextUtils.isEmpty(path) && path.startsWith("file:/")){
                // For example, "file:/sdcard/a.png" becomes "/sdcard/a.png".
                path = path.replace("file:/", "/");
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // The decoded bitmap is re-encoded as PNG before scaling; a missing or undecodable
            // file gives a null bitmap and so a null result.
            byte[] bitmapBuffer = ImageUtil.bitmapToByte(bitmap);
            result = ImageUtil.scaleImage(bitmapBuffer, ImageSize);
        }catch (Throwable e){
            e.printStackTrace();
        }

        return result;
    }

    public interface IDownloadListener{
        public void onDownloadFinish(byte[] bitmap);
    }
}
