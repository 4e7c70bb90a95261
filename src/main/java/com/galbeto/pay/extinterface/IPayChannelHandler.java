/*
 * Receives a channel description; UnionPay calls it synchronously inside getChannelInfo.
 */
package com.galbeto.pay.extinterface;

import com.galbeto.pay.model.PayChannel;

public interface IPayChannelHandler {
    void onResult(PayChannel payChannel);
}
