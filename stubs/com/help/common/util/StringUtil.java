// Stand-in for the maker's com.help framework, which is not fetched: only what this starter calls.
package com.help.common.util;

import java.util.Collection;
import java.util.stream.Collectors;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static String join(Collection<?> values, String separator) {
        return values == null ? "" : values.stream().map(String::valueOf).collect(Collectors.joining(separator));
    }
}
