package com.dalvino.provider.dal.util.collection;

import java.util.Collection;
import java.util.List;

/** Null-safe list access: an absent list is empty, an index out of range gives null. */
public class ListUtils {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static <T> T get(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <T> T getItemAt(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getOrNull(List<T> list, int index) {
        return get(list, index);
    }
}
