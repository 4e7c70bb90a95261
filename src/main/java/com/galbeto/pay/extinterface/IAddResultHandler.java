/*
 * Receives a card-add outcome: a result, or an error code with its cause.
 */
package com.galbeto.pay.extinterface;

import com.galbeto.pay.model.AddCardResult;

public interface IAddResultHandler {
    void onAddCardResult(AddCardResult addCardResult);

    void onError(String errorCode, Exception e);
}
