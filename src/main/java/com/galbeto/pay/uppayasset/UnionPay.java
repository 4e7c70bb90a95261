/*
 * Runs UnionPay payments. pay checks the transaction number, stores the caller's handler and opens
 * the SDK screen. handleActivityResult later turns that screen's answer into exactly one result or
 * error for the stored handler. Card wallets are always refused.
 */
package com.galbeto.pay.uppayasset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.galbeto.pay.Constants;
import com.galbeto.pay.PayEnvUtils;
import com.galbeto.pay.extinterface.IAddResultHandler;
import com.galbeto.pay.extinterface.IPayChannelHandler;
import com.galbeto.pay.extinterface.IPayResultHandler;
import com.galbeto.pay.extinterface.IPayService;
import com.galbeto.pay.model.PayChannel;
import com.galbeto.pay.model.PayResult;
import com.galbeto.pay.utils.EnvCheckUtil;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

/**
 * UnionPay, and the device wallets that pay through its SE payment (told apart by seType). One
 * payment is pending at a time; the SDK's screen answers through the activity result.
 */
public class UnionPay implements IPayService {
    final String tagName = "@terminus/react-native-payments";
    private static final String MODE_ONLINE = "00";
    private static final String MODE_SANDBOX = "01";
    private Context mContext;
    /**
     * Stays in live mode until init has read the sandbox flag.
     */
    private String mode = MODE_ONLINE;
    /**
     * Set by pay and cleared by handleActivityResult before it answers.
     */
    private IPayResultHandler payResultHandler;

    @Override
    public void init(Context context, Object params) {
        mContext = context;
        mode = PayEnvUtils.isSandBox() ? MODE_SANDBOX : MODE_ONLINE;
    }

    @Override
    public PayChannel getChannelInfo(Context context, IPayChannelHandler handler) {
        PayChannel channel = Constants.getChannelByCode(Constants.CHANNEL_UNION_pay);
        if (handler != null) {
            handler.onResult(channel);
        }
        return channel;
    }

    @Override
    public void pay(Context context, Map<String, Object> params, IPayResultHandler handler) {
        String tn = (String) params.get("tn");
        // An empty or missing tn is refused at once, without touching the pending handler or
        // opening the SDK.
        if (TextUtils.isEmpty(tn)) {
            handler.onError(Constants.PayErrorCode.PayArgumentError, new Exception("tn is empty"));
            return;
        }
        // The context has to be a ReactContext, or this cast throws; the SDK screen opens from its
        // current activity.
        Activity activity = ((ReactContext) context).getCurrentActivity();
        // Stored before the SDK starts; a second pay before the first answers replaces the earlier
        // handler, which then hears nothing.
        payResultHandler = handler;
        String seType = (String) params.get("seType");
        // No seType means a plain UnionPay payment; any value selects that device wallet's SE
        // payment.
        if (TextUtils.isEmpty(seType)) {
            UPPayAssistEx.startPay(activity, null, null, tn, mode);
        } else {
            UPPayAssistEx.startSEPay(activity, null, null, tn, mode, seType);
        }
    }

    @Override
    public void addCardWallet(Context context, Map<String, Object> params, IAddResultHandler handler) {
        handler.onError(Constants.PayErrorCode.PayChannelNotSupport, new Exception("union pay has no card wallet"));
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes, or arriving with nothing pending, are left alone.
        if (requestCode != UPPayAssistEx.REQUEST_CODE || payResultHandler == null) {
            return;
        }
        IPayResultHandler handler = payResultHandler;
        // Cleared before answering, so a handler that starts another payment from its callback
        // keeps its new handler.
        payResultHandler = null;
        // A null intent gives a null result, which falls to the failure branch as "pay failed:
        // null".
        String payResult = intent == null ? null : intent.getStringExtra("pay_result");
        // Case is ignored, so "SUCCESS" counts too; result_data is copied only when present.
        if ("success".equalsIgnoreCase(payResult)) {
            WritableMap result = Arguments.createMap();
            result.putString("pay_result", payResult);
            if (intent.hasExtra("result_data")) {
                result.putString("result_data", intent.getStringExtra("result_data"));
            }
            handler.onResult(new PayResult(result));
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            handler.onError(Constants.PayErrorCode.PayUserCancel, new Exception("user cancel"));
        } else {
            handler.onError(Constants.PayErrorCode.PayFailed, new Exception("pay failed: " + payResult));
        }
    }

    @Override
    public void envCheck() {
        // Uses the context stored by init, so init has to run first.
        EnvCheckUtil.checkPermission("android.permission.INTERNET", mContext, tagName);
        EnvCheckUtil.checkActivityInfo("com.unionpay.uppay.PayActivity", mContext, tagName);
    }
}
