/* Stand-in for React Native's MapBuilder (React Native cannot run on the JVM). */
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    public static final class Builder<K, V> {
        private Map<K, V> mMap = newHashMap();

        public Builder<K, V> put(K k, V v) {
            mMap.put(k, v);
            return this;
        }

        /**
         * Here a second build returns null and a later put throws NullPointerException. React
         * Native throws IllegalStateException for both.
         */
        public Map<K, V> build() {
            Map<K, V> map = mMap;
            mMap = null;
            return map;
        }
    }
}
