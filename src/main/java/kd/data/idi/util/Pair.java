/*
 * Immutable serializable pair. SchemaExeResultHelper uses it for a success flag paired with either
 * a new id or a message.
 */
package kd.data.idi.util;

import java.io.Serializable;

/**
 * 二元组
 */
public class Pair<K, V> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final K key;
    private final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
