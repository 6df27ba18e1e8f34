/*
 * Removes a key from a map, doing nothing when the map is null.
 */
package com.elsazo.luckycup.base.format;

import java.util.Map;

public class MapKeyRemover {

    /**
     * 从 map 中移除 key，map 为空时不处理
     */
    public static <K> void removeKey(Map<K, ?> map, K key) {
        if (map != null) {
            map.remove(key);
        }
    }
}
