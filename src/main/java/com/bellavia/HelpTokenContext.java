/*
 * Exposes the token operations of ITokenContext by forwarding each call to the request-scoped
 * HelpTokenContextRequestScope, so one shared instance can serve all requests. Spring raises
 * BeanCreationException when a request-scoped bean is used with no active request. Each call here
 * catches that exception and logs it at debug level. In that case the getters return null and the
 * void operations do nothing.
 */
package com.bellavia;

import com.help.AbstractLoginToken;
import com.help.ITokenContext;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanCreationException;

/**
 * Token上下文管理器
 */
public class HelpTokenContext<T extends AbstractLoginToken> implements ITokenContext<T>, Serializable {

    Logger logger = LoggerFactory.getLogger(HelpTokenContext.class);
    /**
     * Injected as a class-based scoped proxy (see HelpTokenAutoConfiguration), so each call
     * reaches the instance bound to the current request.
     */
    HelpTokenContextRequestScope<T> requestScope;

    public HelpTokenContext(HelpTokenContextRequestScope requestScope) {
        this.requestScope = requestScope;
    }

    /**
     * 保存Token
     */
    public void saveToken(T token) {
        try {
            requestScope.saveToken(token);
        } catch (BeanCreationException exception) {
            logger.debug("未获取到请求信息", exception);
        }
    }

    /**
     * 刷新Token存活时长，不传递参数，默认尝试刷新当前已存在Token存活时长
     */
    @Override
    public void refresh() {
        try {
            requestScope.refresh();
        } catch (BeanCreationException exception) {
            logger.debug("未获取到请求信息", exception);
        }
    }

    /**
     * 删除当前请求Token
     */
    public void removeToken() {
        try {
            requestScope.removeToken();
        } catch (BeanCreationException exception) {
            logger.debug("未获取到请求信息", exception);
        }
    }


    /**
     * 获取当前请求Token
     */
    public T getCurrentToken() {
        try {
            return requestScope.getCurrentToken();
        } catch (BeanCreationException exception) {
            logger.debug("未获取到请求信息", exception);
        }
        // Reached only when the exception was caught, for example when this is called from a
        // background thread outside any request.
        return null;
    }

    /**
     * 获取指定Token值
     */
    public T getToken(String token) {
        try {
            return requestScope.getToken(token);
        } catch (BeanCreationException exception) {
            logger.debug("未获取到请求信息", exception);
        }
        return null;
    }


    /**
     * 获取当前Token键
     */
    @Override
    public String getCurrentTokenKey() {
        try {
            return requestScope.getCurrentTokenKey();
        } catch (BeanCreationException exception) {
            logger.debug("未获取到请求信息", exception);
        }
        return null;
    }
}
