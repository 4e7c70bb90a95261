/*
 * Turns a share model into a WeChat WXMediaMessage and hands it to a caller callback rather than
 * returning it. createWXShareMediaObject checks the model first. If the model carries an image,
 * the image is downloaded, the scaled full image and thumbnail are written back onto the model,
 * and only then does the share type pick one of four builders. The built message reaches onSuccess
 * only if its media object passes the SDK's own argument check; otherwise onFailed gets status
 * "10007". getSceneType separately maps a channel name to a WeChat chat or timeline scene.
 */
package com.dorsario.social.wechat.share;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dorsario.social.base.model.TerminusSocialShareModel;
import com.dorsario.social.base.utils.DownloadParams;
import com.dorsario.social.base.utils.ImageDownloader;
import com.dorsario.social.base.utils.ImageUtil;

/**
 * 微信分享的工具类
 *
 */

public class ShareTools {

    /**
     * create WXMediaMessage object
     * @param shareContent share content
     * @param callback callback
     */
    public static void createWXShareMediaObject(TerminusSocialShareModel shareContent, WXMediaObjectCreateCallback callback) {
        // The null test must come first because shareContentCheck is called on the model; a null
        // model and a model that fails its check both end in the same failure below.
        if (shareContent != null && shareContent.shareContentCheck()) {
            // Image shares take a separate path because imageData and thumbData are filled in by
            // the download listener, so the builders must not run before the download reports
            // back.
            if (shareContent.isShareWithImage()) {
                //download image then create WXMediaMessage object
                createBeforeImageDownload(shareContent, callback);
            } else {
                createWXMediaObjectByShareType(shareContent, callback);
            }
        } else {
            // The same status "10007" is also used for argument errors in
            // createWXMediaObjectByShareType, so a caller cannot tell the two failures apart by
            // status alone.
            callback.onFailed("10007", "share content is null", new Exception("share content is null"));
        }
    }
    //download image
    private static void createBeforeImageDownload(final TerminusSocialShareModel shareContent, final WXMediaObjectCreateCallback callback) {
        DownloadParams downloadParams = new DownloadParams();
        downloadParams.setDownloadUrl(shareContent.image);
        downloadParams.setImageSize(-1);
        // The listener writes onto the shared model object, and both arrays come from the same
        // downloaded bytes: the full image with a limit of 10 and the thumbnail with 0.032.
        ImageDownloader imageDownloader = new ImageDownloader(new ImageDownloader.IDownloadListener() {
            @Override
            public void onDownloadFinish(byte[] bytes) {
                /**
                 * Data size of imageData is limited in WXMediaMessage object
                 * image data size requirement in WXImageObject：bitmap≤10MB； thumbData：bitmap≤32KB
                 */

                //bitmap size scale to 10M
                shareContent.imageData = ImageUtil.scaleImage(bytes, 10);
                //bitmap size scale to 32KB
                shareContent.thumbData = ImageUtil.scaleImage(bytes, 0.032);
                //create WXMediaMessage object
                createWXMediaObjectByShareType(shareContent, callback);
            }
        });
        // The caller's callback is reached only from onDownloadFinish; this method itself reports
        // neither success nor failure.
        imageDownloader.execute(downloadParams);
    }

    /**
     * get WXMediaMessage object according to share model
     * @param shareContent
     * @param callback
     */
    private static void createWXMediaObjectByShareType(TerminusSocialShareModel shareContent, WXMediaObjectCreateCallback callback) {
        // This stays null for an unrecognised or null shareType, which then falls through to the
        // argument-error branch.
        WXMediaMessage mediaMessage = null;
        // Calling equals on the literal keeps a null shareType from throwing.
        if ("text".equals(shareContent.shareType)) {
            mediaMessage = createWXTextMessage(shareContent);
        } else if ("image".equals(shareContent.shareType)) {
            mediaMessage = createWXImageMessage(shareContent);
        } else if ("webpage".equals(shareContent.shareType)) {
            mediaMessage = createWXWebPageMessage(shareContent);
        } else if ("miniProgram".equals(shareContent.shareType)) {
            mediaMessage = createWXMiniProgram(shareContent);
        } else if("gotoMiniProgram".equals(shareContent.shareType)) {
            //不分享，跳到分享内容页
            callback.onSuccess(new WXMediaMessage());
            // This returns an empty message that has no media object; returning here keeps the
            // null-mediaObject check below from reporting it as a failure.
            return;
        }
        //检测WXMediaMessage对象是否合法，若合法，则返回WXMediaMessage并开始调用微信分享接口
        if (mediaMessage != null && mediaMessage.mediaObject != null && mediaMessage.mediaObject.checkArgs()) {
            callback.onSuccess(mediaMessage);
        } else {
            callback.onFailed("10007", "share content arguments error", new Exception("share content arguments error"));
        }
    }

    /**
     * create WXMediaMessage object of type text
     * @param shareContent
     * @return WXMediaMessage object
     */
    private static WXMediaMessage createWXTextMessage(TerminusSocialShareModel shareContent) {
        WXTextObject textObject = new WXTextObject();
        // The same content string serves as both the text body and the description.
        textObject.text = shareContent.content;
        WXMediaMessage mediaMessage = new WXMediaMessage(textObject);
        mediaMessage.title = shareContent.title;
        mediaMessage.description = shareContent.content;
        return mediaMessage;
    }

    /**
     * create WXMediaMessage object of type image
     * @param shareContent
     * @return WXMediaMessage object
     */
    private static WXMediaMessage createWXImageMessage(TerminusSocialShareModel shareContent) {
        WXImageObject imageObject = new WXImageObject();
        // Only imageData is passed here; unlike the webpage and mini program builders, no
        // thumbData is set on the message.
        imageObject.imageData = shareContent.imageData;
        WXMediaMessage mediaMessage = new WXMediaMessage(imageObject);
        mediaMessage.title = shareContent.title;
        mediaMessage.description = shareContent.content;
        return mediaMessage;
    }

    /**
     * create WXMediaMessage object of type webpage
     * @param shareContent
     * @return WXMediaMessage object
     */
    private static WXMediaMessage createWXWebPageMessage(TerminusSocialShareModel shareContent) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareContent.url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = shareContent.title;
        mediaMessage.description = shareContent.content;
        // This holds the downloaded thumbnail when the share went through the image path;
        // otherwise it is whatever the model already held.
        mediaMessage.thumbData = shareContent.thumbData;
        return mediaMessage;
    }

    /**
     * create WXMediaMessage object of type miniProgram
     * @param shareContent
     * @return WXMediaMessage object
     */
    private static WXMediaMessage createWXMiniProgram(TerminusSocialShareModel shareContent) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.userName = shareContent.userName;
        miniProgramObject.webpageUrl = shareContent.url;
        miniProgramObject.path = shareContent.path;
        // This is fixed to false regardless of the model.
        miniProgramObject.withShareTicket = false;
        miniProgramObject.miniprogramType = shareContent.miniprogramType;

        WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObject);
        mediaMessage.title = shareContent.title;
        mediaMessage.description = shareContent.content;
        mediaMessage.thumbData = shareContent.thumbData;
        return mediaMessage;
    }

    /**
     * 根据SHARE ITEM TYPE转换分享的目标
     * @param shareType SHARE ITEM TYPE
     * @return
     */
    public static int getSceneType(String shareType){
        // Unknown or null names fall back to the chat session, the same as "wechat"; only
        // "wechat_circle" selects the timeline. Example: "qq" gives WXSceneSession.
        if ("wechat".equals(shareType)){
            return SendMessageToWX.Req.WXSceneSession;
        } else if("wechat_circle".equals(shareType)){
            return SendMessageToWX.Req.WXSceneTimeline;
        } else {
            return SendMessageToWX.Req.WXSceneSession;
        }
    }

    /**
     * Each path through createWXMediaObjectByShareType ends in exactly one of these two calls.
     */
    public interface WXMediaObjectCreateCallback{
        void onSuccess(WXMediaMessage mediaMessage);
        void onFailed(String status, String msg, Exception e);
    }

}
