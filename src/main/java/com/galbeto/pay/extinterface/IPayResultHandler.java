/*
 * Receives a payment outcome: a result, or an error code with its cause.
 */
package com.galbeto.pay.extinterface;

import com.galbeto.pay.model.PayResult;

public interface IPayResultHandler {
    void onResult(PayResult payResult);

    void onError(String errorCode, Exception e);
}
