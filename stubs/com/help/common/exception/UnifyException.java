// Stand-in for the maker's com.help framework, which is not fetched: only what this starter calls.
package com.help.common.exception;

public class UnifyException extends RuntimeException {

    public UnifyException(UnifyErrorCode errorCode, String message) {
        super("[" + errorCode + "] " + message);
    }
}
