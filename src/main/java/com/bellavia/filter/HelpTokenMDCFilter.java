/*
 * Puts a SHA-256 hash of the request's token key into the SLF4J MDC under "token" while the rest
 * of the filter chain runs. One client's log lines can then be correlated without writing the key
 * itself to the logs.
 */
package com.bellavia.filter;

import com.help.ITokenContext;
import com.help.common.util.StringUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * token日志链路关联Filter
 */
public class HelpTokenMDCFilter extends OncePerRequestFilter {

    ITokenContext<?> iTokenContext;

    public HelpTokenMDCFilter(ITokenContext iTokenContext) {
        this.iTokenContext = iTokenContext;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain filterChain) throws ServletException, IOException {
        try {
            // Any failure while reading the key or hashing it is ignored, so the request still
            // proceeds, just without the MDC entry.
            String tokenKey = iTokenContext != null ? iTokenContext.getCurrentTokenKey() : null;
            if (StringUtil.isNotEmpty(tokenKey)) {
                MDC.put("token", digest(tokenKey));
            }
        } catch (Exception e) {
        }

        try {
            filterChain.doFilter(httpServletRequest, httpServletResponse);
        } finally {
            MDC.remove("token");
        }
    }

    /**
     * Returns 64 lowercase hex characters, two per byte of the 32-byte hash. %02x on a Byte prints
     * -1 as "ff" and 10 as "0a".
     */
    private static String digest(String value) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
