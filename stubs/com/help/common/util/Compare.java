// Stand-in for the maker's com.help framework, which is not fetched: only what this starter calls.
package com.help.common.util;

import java.util.Objects;

public class Compare {

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
