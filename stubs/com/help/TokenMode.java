// Stand-in for the maker's com.help framework, which is not fetched: only what this starter calls.
package com.help;

public enum TokenMode {
    HEADER, PARAM, COOKIE
}
