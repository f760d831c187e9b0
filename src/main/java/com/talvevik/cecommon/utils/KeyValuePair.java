package com.talvevik.cecommon.utils;

import java.util.List;

/** A choice: key is what the user sees, value what it stands for (the search filter sends it). */
public class KeyValuePair<K, V> {
    public K key;
    public V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    /** The index of the first pair with that key, or -1. */
    public static int indexOfKey(List<KeyValuePair<String, String>> list, String key) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
