/*
 * Null and emptiness checks, chosen by the argument's static type: isEmpty((Object) "") is false,
 * because the Object form checks only for null.
 */
package com.ralsano.zhuCore.utils;

import java.util.Collection;

public class EmptyUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object obj) {
        return obj == null;
    }
}
