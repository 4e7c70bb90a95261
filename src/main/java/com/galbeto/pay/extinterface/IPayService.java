package com.galbeto.pay.extinterface;

import android.content.Context;
import android.content.Intent;

import com.galbeto.pay.model.PayChannel;

import java.util.Map;

/**
 * One payment channel; PayManager creates each implementation by reflection through a public
 * no-argument constructor.
 */
public interface IPayService {
    /**
     * params is typed Object so that each channel may take its own shape. UnionPay ignores it.
     */
    void init(Context context, Object params);

    /**
     * The handler may be null; the channel is returned either way.
     */
    PayChannel getChannelInfo(Context context, IPayChannelHandler handler);

    void pay(Context context, Map<String, Object> params, IPayResultHandler handler);

    void addCardWallet(Context context, Map<String, Object> params, IAddResultHandler handler);

    /**
     * An implementation must skip request codes that are not its own, as UnionPay does.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent intent);

    void envCheck();
}
