/*
 * Holds the parameters of one share request, read from a React Native map sent by the JavaScript
 * side, for a channel to act on. The constructor copies only the keys that are present, and the
 * helper checks classify the request by its shareType.
 */
package com.dorsario.social.base.model;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

public class TerminusSocialShareModel implements ITerminusSocialModel {
    public String channel;
    public String title;
    public String content;
    public String url;
    public String image;
    /**
     * Stays null when "images" is absent or null; otherwise it holds the entries in array order.
     */
    public List<String> images;
    public String userName;
    public String path;
    public boolean withShareTicket;
    /**
     * Stays 0 unless the map contains "miniprogramType".
     */
    public int miniprogramType = 0;
    public String shareType;
    public String appName;
    public String summary;
    public String file;

    /**
     * The constructor does not fill these three byte arrays, so they start as null.
     */
    public byte[] imageData;
    public byte[] bitmap;
    public byte[] thumbData;

    /**
     * An absent key leaves its field at null, false or 0, so callers must expect unset values; for
     * example, {"shareType": "image"} sets only shareType.
     */
    public TerminusSocialShareModel(ReadableMap shareParams) {
        if(shareParams.hasKey("channel")){
            this.channel = shareParams.getString("channel");
        }
        if(shareParams.hasKey("title")){
            this.title = shareParams.getString("title");
        }
        if(shareParams.hasKey("content")){
            this.content = shareParams.getString("content");
        }
        if(shareParams.hasKey("url")){
            this.url = shareParams.getString("url");
        }
        if(shareParams.hasKey("image")){
            this.image = shareParams.getString("image");
        }
        if(shareParams.hasKey("images")){
            ReadableArray array = shareParams.getArray("images");
            if(array != null) {
              this.images = new ArrayList<String>();
              for (int i = 0; i < array.size(); i++) {
                this.images.add(array.getString(i));
              }
            }
        }
        if(shareParams.hasKey("userName")){
            this.userName = shareParams.getString("userName");
        }
        if(shareParams.hasKey("path")){
            this.path = shareParams.getString("path");
        }
        if(shareParams.hasKey("withShareTicket")){
            this.withShareTicket = shareParams.getBoolean("withShareTicket");
        }
        if(shareParams.hasKey("miniprogramType")){
            this.miniprogramType = shareParams.getInt("miniprogramType");
        }
        if(shareParams.hasKey("shareType")){
            this.shareType = shareParams.getString("shareType");
        }
        if(shareParams.hasKey("appName")){
            this.appName = shareParams.getString("appName");
        }
        if(shareParams.hasKey("summary")){
            this.summary = shareParams.getString("summary");
        }
        if(shareParams.hasKey("file")){
            this.file = shareParams.getString("file");
        }

    }

    @Override
    public WritableMap formatForRCT() {
        WritableMap result = Arguments.createMap();
        return result;
    }

    /**
     * True only for "image", "webpage" and "miniProgram", matched case-sensitively; a null
     * shareType gives false.
     */
    public boolean isShareWithImage(){
        return "image".equals(shareType)||"webpage".equals(shareType)||"miniProgram".equals(shareType);
    }

    /**
     * Only shareType is checked: null or "" fails, while any other value passes even when title,
     * url and image are all unset.
     */
    public boolean shareContentCheck() {
        if(TextUtils.isEmpty(shareType)){
            return false;
        }
        return true;
    }
}
