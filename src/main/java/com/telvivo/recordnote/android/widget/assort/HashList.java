/*
 * Groups values into lists under keys that a KeySort computes, with a separate key list whose
 * order sets the group indexes. add creates a group the first time its key appears, so groups
 * start in first-seen order. sortKeyComparator reorders only the key list, and the index getters
 * then follow that order.
 */
package com.telvivo.recordnote.android.widget.assort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values grouped under keys that the given KeySort derives from each value; keys keep an order.
 */
public class HashList<K, V> {

    public interface KeySort<K, V> {
        K getKey(V value);
    }

    private final KeySort<K, V> mKeySort;
    private final List<K> mKeys = new ArrayList<>();
    private final Map<K, List<V>> mValues = new HashMap<>();

    public HashList(KeySort<K, V> keySort) {
        mKeySort = keySort;
    }

    public void add(V value) {
        K key = mKeySort.getKey(value);
        // Keys are matched in the map by equals and hashCode.
        List<V> list = mValues.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mValues.put(key, list);
            mKeys.add(key);
        }
        list.add(value);
    }

    public void sortKeyComparator(Comparator<K> comparator) {
        Collections.sort(mKeys, comparator);
    }

    /**
     * Counts groups, not values.
     */
    public int size() {
        return mKeys.size();
    }

    public K getKeyIndex(int index) {
        return mKeys.get(index);
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<V> getValueListIndex(int index) {
        return mValues.get(mKeys.get(index));
    }

    public V getValueIndex(int group, int child) {
        return getValueListIndex(group).get(child);
    }
}
