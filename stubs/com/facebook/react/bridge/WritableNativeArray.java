/* Stand-in for React Native's WritableNativeArray, backed by a Java list instead of native memory. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    /** JavaScript numbers are doubles; nested maps and arrays become HashMap and ArrayList. */
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public int getInt(int index) {
        // A non-number entry throws ClassCastException here, where React Native throws
        // UnexpectedNativeTypeException.
        return ((Number) mBackingList.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mBackingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mBackingList) {
            list.add(toJava(value));
        }
        return list;
    }

    @Override
    public void pushInt(int value) {
        mBackingList.add((double) value);
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public void pushMap(ReadableMap map) {
        mBackingList.add(map);
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
