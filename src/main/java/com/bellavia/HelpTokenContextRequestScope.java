/*
 * Holds the login token for one HTTP request and moves it between the request, the response and
 * the ITokenStorege backend. The key is read from the header, parameter or cookie named by
 * config.getField(), trying the modes in the order of config.getTokenMode(). saveToken stores with
 * config.getInvalidTime() and may add a cookie to the response. The token and loaded fields cache
 * the result, so getCurrentToken reads storage at most once per request, and saveToken and
 * removeToken update that cache directly.
 */
package com.bellavia;

import com.help.AbstractLoginToken;
import com.help.HelpTokenConfig;
import com.help.TokenMode;
import com.help.common.util.StringUtil;
import com.bellavia.storage.ITokenStorege;

import java.util.Date;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;

public class HelpTokenContextRequestScope<T extends AbstractLoginToken> {
    @Autowired
    HttpServletRequest httpServletRequest;

    @Autowired
    HttpServletResponse httpServletResponse;

    @Autowired
    HelpTokenConfig config;

    /**
     * 当前Token
     */
    T token;

    /**
     * 是否加载
     */
    boolean loaded;

    private ITokenStorege<T> iTokenStorege;


    public HelpTokenContextRequestScope(ITokenStorege iTokenStorege) {
        this.iTokenStorege = iTokenStorege;
    }

    /**
     * Precondition: token is non-null. A blank key gets a random UUID and a null login time gets
     * the current time, so a caller may pass a bare token object. The cache is set after storing,
     * so a later getCurrentToken in the same request returns this object without reading storage.
     */
    public void saveToken(T token) {
        if (StringUtil.isEmpty(token.getToken())) {
            // 生成随机Token
            token.setToken(UUID.randomUUID().toString());
        }

        if (token.getLoginTime() == null) {
            // 生成登录时间
            token.setLoginTime(new Date());
        }

        // 存储
        iTokenStorege.save(token, config.getInvalidTime());

        // 当前Token赋值
        this.token = token;

        // 成功加载
        this.loaded = true;

        // Adds at most one cookie, because the method returns at the first COOKIE mode; that
        // return is also its last step. The path "/" makes the browser send the cookie for every
        // path on the host.
        if (config.getTokenMode() != null) {
            for (TokenMode mode : config.getTokenMode()) {
                if (mode == TokenMode.COOKIE && httpServletResponse != null) {
                    Cookie cookie = new Cookie(config.getField(), token.getToken());
                    cookie.setPath("/");
                    cookie.setHttpOnly(config.isHttpOnly());
                    httpServletResponse.addCookie(cookie);
                    return;
                }
            }
        }
    }

    /**
     * Only extends the stored lifetime of the key sent in the request; a token saved earlier in
     * this same request is not refreshed unless the client also sent its key.
     */
    public void refresh() {
        String tk = getCurrentTokenKey();
        if (StringUtil.isNotEmpty(tk)) {
            iTokenStorege.refresh(tk, config.getInvalidTime());
        }
    }

    public void removeToken() {
        String tk = getCurrentTokenKey();
        if (StringUtil.isNotEmpty(tk)) {
            iTokenStorege.delete(tk);
        }
        // loaded is left true so that getCurrentToken returns null for the rest of the request
        // instead of reloading the just-deleted key.
        this.token = null;

        // 已加载
        this.loaded = true;
    }

    public T getCurrentToken() {
        if (this.token != null) {
            return this.token;
        } else {
            // Only the first call per request reaches storage. If the key is missing or storage
            // returns null, loaded is still set, so later calls return null at once.
            if (!loaded) {

                String tk = getCurrentTokenKey();
                if (StringUtil.isNotEmpty(tk)) {
                    this.token = iTokenStorege.get(tk);
                    this.loaded = true;
                    return this.token;
                } else {
                    this.loaded = true;
                }
            }
            return null;
        }
    }

    /**
     * Looks up any given key directly, bypassing the per-request cache.
     */
    public T getToken(String token) {
        return iTokenStorege.get(token);
    }

    /**
     * Modes are tried in configured order and the first non-empty hit wins. Example: with modes
     * [HEADER, COOKIE] and no header, getHeader gives null and the cookies are scanned next. A
     * matching cookie is returned as is, while an empty header or parameter value falls through
     * and stays the result if no later mode hits.
     */
    public String getCurrentTokenKey() {
        String tokenKey = null;
        if (config.getTokenMode() != null && httpServletRequest != null) {

            for (TokenMode mode : config.getTokenMode()) {

                if (mode == TokenMode.HEADER) {
                    tokenKey = httpServletRequest.getHeader(config.getField());
                } else if (mode == TokenMode.PARAM) {
                    tokenKey = httpServletRequest.getParameter(config.getField());
                } else if (mode == TokenMode.COOKIE) {

                    Cookie[] cookies = httpServletRequest.getCookies();
                    if (cookies != null && cookies.length > 0) {
                        for (Cookie ck : cookies) {
                            if (ck.getName().equals(config.getField())) {
                                return ck.getValue();
                            }
                        }
                    }
                }

                // 命中
                if (StringUtil.isNotEmpty(tokenKey)) {
                    return tokenKey;
                }
            }
        }
        return tokenKey;
    }

}
