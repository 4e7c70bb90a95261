/*
 * Stand-in for React Native's PromiseImpl: the JS side of a promise. resolve calls the resolve
 * callback with the value; reject calls the reject callback with a map of code and message.
 */
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private static final String DEFAULT_ERROR = "EUNSPECIFIED";
    private final Callback mResolve;
    private final Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        mResolve.invoke(value);
    }

    @Override
    public void reject(String code, String message) {
        WritableMap error = Arguments.createMap();
        error.putString("code", code == null ? DEFAULT_ERROR : code);
        error.putString("message", message);
        mReject.invoke(error);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable == null ? null : throwable.getMessage());
    }

    @Override
    public void reject(Throwable throwable) {
        reject(null, throwable);
    }
}
