/* Stand-in for React Native's WritableArray (React Native cannot run on the JVM). */
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushInt(int value);

    void pushString(String value);

    void pushMap(ReadableMap map);
}
