/* Stand-in for React Native's ReadableMapKeySetIterator (React Native cannot run on the JVM). */
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
