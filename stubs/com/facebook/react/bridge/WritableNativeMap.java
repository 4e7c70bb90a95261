/*
 * Stand-in for React Native's WritableNativeMap, backed by a Java map instead of native memory. As
 * in React Native, reading a key that is not there throws NoSuchKeyException.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    private Object get(String name) {
        if (!mBackingMap.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return mBackingMap.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public boolean getBoolean(String name) {
        // A value of the wrong type throws ClassCastException from these casts, where React Native
        // throws UnexpectedNativeTypeException. A missing key throws NoSuchKeyException in both.
        return (Boolean) get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) get(name)).intValue();
    }

    @Override
    public double getDouble(String name) {
        return ((Number) get(name)).doubleValue();
    }

    @Override
    public String getString(String name) {
        return (String) get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) get(name);
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = mBackingMap.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            map.put(entry.getKey(), WritableNativeArray.toJava(entry.getValue()));
        }
        return map;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, (double) value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mBackingMap.put(key, value);
    }

    @Override
    public String toString() {
        return mBackingMap.toString();
    }
}
