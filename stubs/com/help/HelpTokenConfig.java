// Stand-in for the maker's com.help framework, which is not fetched: only what this starter calls.
package com.help;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "help.token")
public class HelpTokenConfig {

    /**
     * Where a request's key is looked for, in this order
     */
    private List<TokenMode> tokenMode = new ArrayList<>(Arrays.asList(TokenMode.HEADER, TokenMode.PARAM, TokenMode.COOKIE));

    /**
     * Header, parameter and cookie name of the key
     */
    private String field = "token";

    /**
     * Lifetime of a token in milliseconds
     */
    private long invalidTime = 30 * 60 * 1000L;

    private boolean httpOnly = true;

    public List<TokenMode> getTokenMode() {
        return tokenMode;
    }

    public void setTokenMode(List<TokenMode> tokenMode) {
        this.tokenMode = tokenMode;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public boolean isHttpOnly() {
        return httpOnly;
    }

    public void setHttpOnly(boolean httpOnly) {
        this.httpOnly = httpOnly;
    }
}
