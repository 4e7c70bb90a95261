/*
 * Implements the social channel contract on top of the WeChat open SDK: it creates and registers
 * an IWXAPI client, sends login, share and mini-program launch requests, and receives their
 * answers as the SDK event handler. A channelInit overload must run first, because every request
 * goes through channelCheck, which reports an error code when the API is missing or the app is not
 * installed. Only one callback is kept in _callback; each login or share replaces it, and both
 * onResp and a failed share send report to the callback stored last. Answers reach onResp when
 * handleActivityResult, for matching codes, passes the intent to the SDK's handleIntent with this
 * object as handler.
 */
package com.dorsario.social.wechat;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsario.social.base.ITerminusSocialCallback;
import com.dorsario.social.base.ITerminusSocialChannel;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;
import com.dorsario.social.base.model.TerminusSocialShareModel;
import com.dorsario.social.base.utils.EnvCheckUtil;
import com.dorsario.social.wechat.response.LoginResult;
import com.dorsario.social.wechat.response.MiniprogramResult;
import com.dorsario.social.wechat.response.ShareResult;
import com.dorsario.social.wechat.share.ShareTools;

import java.util.Arrays;
import java.util.HashMap;

public class TerminusSocialWechatChannel implements ITerminusSocialChannel, IWXAPIEventHandler {

    /**
     * handleActivityResult reacts only when both the request code and the result code equal 10001.
     */
    public static final int REQUEST_CODE = 10001;
    public static final int RESULT_CODE = 10001;
    private IWXAPI wxApi;
    private Context mContext;
    /**
     * Shared by login and share. A later request overwrites the callback of an earlier one that is
     * still waiting, so only the newest caller hears back.
     */
    private ITerminusSocialCallback _callback;
    final String tagName = "@terminus/react-native-social/wechat";

    @Override
    public void envCheck() {
        // A null context means channelInit was never called, so nothing else can be checked.
        if (mContext == null) {
            FLog.w(tagName, "SDK 未初始化，请检查初始化方法是否正常调用");
            return;
        }

        if (wxApi == null) {
            FLog.w(tagName, "SDK 初始化失败");
        }

        // App id and secret come from string resources. The checks stop at the first empty value,
        // so the permission and activity checks run only when both are set.
        String wechatAppId = mContext.getResources().getString(R.string.WECHAT_APP_ID);
        String wechatSecret = mContext.getResources().getString(R.string.WECHAT_APP_SECRET);

        if (TextUtils.isEmpty(wechatAppId)) {
            FLog.w(tagName, "appid 为空，请检查 generate-channel-config.js 配置项是否正确");
            return;
        }

        if (TextUtils.isEmpty(wechatSecret)) {
            FLog.w(tagName, "secret 为空，请检查 generate-channel-config.js 配置项是否正确");
            return;
        }
        EnvCheckUtil.checkPermission("android.permission.INTERNET", mContext, tagName);
        // Checks for an activity named after the app's package name followed by
        // .wxapi.WXEntryActivity.
        EnvCheckUtil.checkActivityInfo(mContext.getPackageName() + ".wxapi.WXEntryActivity", mContext, tagName);
    }

    @Override
    public void channelInit(Context mContext) {
        this.mContext = mContext;
        FLog.i(tagName, "SDK初始化");
        if (mContext != null && !(mContext instanceof Application)) {
            mContext = mContext.getApplicationContext();
        }
        String wechatAppId = mContext.getResources().getString(R.string.WECHAT_APP_ID);
        wxApi = WXAPIFactory.createWXAPI(mContext, wechatAppId, true);
        wxApi.registerApp(wechatAppId);

    }

    @Override
    public void channelInit(Context context, String appKey, String appSecret) {
        // Passes a null redirect URL; the four-argument overload reads neither appSecret nor
        // redirectUrl, only the app key.
        channelInit(context, appKey, appSecret, null);
    }

    @Override
    public void channelInit(Context context, String appKey, String appSecret, String redirectUrl) {
        this.mContext = context;
        FLog.i(tagName, "SDK初始化");
        wxApi = WXAPIFactory.createWXAPI(context, appKey, true);
        wxApi.registerApp(appKey);
    }

    @Override
    public void channelInit(Context context, HashMap<String, String> configMap) {
        // A key missing from the map passes null to the four-argument overload.
        channelInit(context, configMap.get("appKey"), configMap.get("appSecret"), configMap.get("redirectUrl"));
    }

    /**
     * @description: 获取渠道能力相关的信息
     */
    @Override
    public TerminusSocialChannelInfo getChannelInfo() {
        // When wxApi is null the install and support flags keep the model's defaults; otherwise
        // all four follow whether the app is installed. The sub-channel list is set to
        // wechat_circle in every case.
        TerminusSocialChannelInfo channelInfo = new TerminusSocialChannelInfo();
        channelInfo.setChannelName("wechat");
        if (wxApi != null) {
            FLog.w(tagName, "SDK 未初始化或者初始化失败");
            channelInfo.setChannelAppInstall(wxApi.isWXAppInstalled());
            channelInfo.setChannelSupport(wxApi.isWXAppInstalled());
            channelInfo.setSupportLogin(wxApi.isWXAppInstalled());
            channelInfo.setSupportShare(wxApi.isWXAppInstalled());
        }
        channelInfo.setSubChannel(Arrays.asList("wechat_circle"));
        return channelInfo;
    }

    /**
     * @description: 微信分享
     */
    @Override
    public void share(final TerminusSocialShareModel shareModel, ITerminusSocialCallback callback) {
        // On failure channelCheck has already called the callback with an error, so the method
        // only returns.
        boolean isChannelInitSuccess = channelCheck(callback);
        if (!isChannelInitSuccess) return;

        _callback = callback;
        ShareTools.createWXShareMediaObject(shareModel, new ShareTools.WXMediaObjectCreateCallback() {
            @Override
            public void onSuccess(WXMediaMessage message) {
                FLog.i(tagName, "创建分享内容成功");
                // A shareType of "gotoMiniProgram" launches a mini program instead of sending the
                // built message. equals is called on shareType, so it must not be null.
                if (shareModel.shareType.equals("gotoMiniProgram")) {
                    gotoMiniProgram(shareModel);
                } else {
                    // ShareTools derives the target scene from the share model's channel value.
                    sendShareReq(message, ShareTools.getSceneType(shareModel.channel));
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg, Exception error) {
                FLog.i(tagName, "创建分享内容失败 error:" + errorCode + ": " + errorMsg);
                if (_callback != null) {
                    _callback.onError(errorCode, error);
                }
            }
        });
    }


    /**
     * 跳转到小程序
     *
     * @param shareModel object
     */
    private void gotoMiniProgram(TerminusSocialShareModel shareModel) {
        // Builds a launch request from the model's userName, path and miniprogramType. Its answer
        // returns through onResp as a COMMAND_LAUNCH_WX_MINIPROGRAM response carrying extMsg.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = shareModel.userName;
        req.path = shareModel.path;
        req.miniprogramType = shareModel.miniprogramType;
        wxApi.sendReq(req);
    }

    /**
     * 微信登录
     *
     * @param map
     * @param callback
     */
    @Override
    public void login(ReadableMap map, ITerminusSocialCallback callback) {
        boolean isChannelInitSuccess = channelCheck(callback);
        if (!isChannelInitSuccess) return;

        _callback = callback;

        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope with a fixed state string; onResp later passes only the
        // returned code to LoginResult.
        req.scope = "snsapi_userinfo";
        req.state = "Social_Wechat_Login";
        wxApi.sendReq(req);
    }

    /**
     * 微信登出
     *
     * @param callback
     */
    @Override
    public void logout(ITerminusSocialCallback callback) {
        FLog.w(tagName, "微信不支持退出登录功能");

        // Logout always ends in an error: 10003 or 10001 from channelCheck, otherwise 10002.
        boolean isChannelInitSuccess = channelCheck(callback);
        if (!isChannelInitSuccess) return;

        callback.onError("10002", new Exception("not support logout"));
    }

    // 微信初始化和安装检测
    private boolean channelCheck(ITerminusSocialCallback callback) {
        // The null check must come first because the install check calls into wxApi.
        if (wxApi == null) {
            FLog.w(tagName, "SDK 未初始化或者初始化失败");
            callback.onError("10003", new Exception("wechat channel not init"));
            return false;
        }
        if (!wxApi.isWXAppInstalled()) {
            FLog.w(tagName, "未安装app");
            callback.onError("10001", new Exception("wechat app not install"));
            return false;
        }

        return true;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must equal 10001 and the API must exist; otherwise the method returns false
        // and leaves the intent unhandled.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            if (wxApi != null) {
                wxApi.handleIntent(data, this);
                return true;
            }
        }
        return false;
    }

    // 微信分享
    private void sendShareReq(WXMediaMessage message, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = scene;
        // Messages carrying a mini-program object are tagged with the transaction miniProgram;
        // other messages are sent without a transaction.
        if (message != null && message.mediaObject != null && message.mediaObject instanceof WXMiniProgramObject) {
            req.transaction = "miniProgram";
        }
        // When sendReq returns false, error 10007 is reported at once. When it returns true, the
        // outcome arrives later through onResp.
        boolean result = wxApi.sendReq(req);
        if (!result && _callback != null) {
            _callback.onError("10007", new Exception("argument limit"));
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // With no stored callback the response is dropped after a warning.
        if (_callback == null) {
            FLog.w(tagName, "callback为空");
            return;
        }
        // Any errCode other than ERR_OK, or a null response, becomes error "10000".
        if (resp != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // 小程序返回
            if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                // 通过 extMsg 字段来获取小程序端回传的信息
                String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
                // Example: a mini-program reply whose extMsg is "ok" completes the callback with
                // MiniprogramResult("ok").
                _callback.onComplete(new MiniprogramResult(extMsg));
            } else if (resp instanceof SendAuth.Resp) {
                // 登录返回
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                _callback.onComplete(new LoginResult(authResp.code));
            } else if (resp instanceof SendMessageToWX.Resp) {
                // 分享返回
                _callback.onComplete(new ShareResult());
            }
        } else {
            // A null response gets a fixed message; otherwise the SDK's errStr becomes the
            // exception message, and both cases are reported under code 10000.
            Exception exception = resp != null ? new Exception(resp.errStr) : new Exception("login failed");
            FLog.w(tagName, "返回失败:" + exception.getMessage());
            _callback.onError("10000", exception);
        }
    }
}
