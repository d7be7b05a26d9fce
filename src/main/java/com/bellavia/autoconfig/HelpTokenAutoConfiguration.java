/*
 * Wires the token module as a chain of conditional beans. A storage backend enables the
 * request-scoped holder, which with HelpTokenConfig enables the shared HelpTokenContext, which in
 * turn enables the refresh aspect. A servlet filter registration puts a hash of the token key into
 * the logging MDC. Each bean backs off when the application already defines its own.
 */
package com.bellavia.autoconfig;

import com.help.HelpTokenConfig;
import com.help.ITokenContext;
import com.help.common.util.StringUtil;
import com.bellavia.HelpTokenContext;
import com.bellavia.HelpTokenContextRequestScope;
import com.bellavia.aop.TokenRefreshAspect;
import com.bellavia.filter.HelpTokenMDCFilter;
import com.bellavia.storage.ITokenStorege;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;

/**
 * Running after these means the storage and config beans are already registered when the
 * ConditionalOnBean checks below are evaluated.
 */
@AutoConfigureAfter({DefaultTokenStorageAutoConfiguration.class, HelpTokenConfigAutoConfiguration.class})
public class HelpTokenAutoConfiguration {

    Logger logger = LoggerFactory.getLogger(HelpTokenAutoConfiguration.class);

    // Request scope gives each HTTP request its own token cache; the TARGET_CLASS proxy lets
    // singleton beans hold it and still reach the current request's instance.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(value = ITokenStorege.class)
    @Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
    public HelpTokenContextRequestScope helpTokenContextRequestScope(ITokenStorege iTokenStorege) {
        return new HelpTokenContextRequestScope(iTokenStorege);
    }

    @Bean
    @ConditionalOnMissingBean(value = ITokenContext.class)
    @ConditionalOnBean({HelpTokenConfig.class, HelpTokenContextRequestScope.class})
    public HelpTokenContext helpTokenContext(HelpTokenContextRequestScope requestScope) {
        return new HelpTokenContext(requestScope);
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean({HelpTokenConfig.class, HelpTokenContext.class})
    public TokenRefreshAspect tokenRefreshAspect(HelpTokenConfig config) {
        // Logs the effective token sources, field name and invalid time once, when the aspect bean
        // is created.
        logger.info("检测到Token模块,自动配置[HELP-Token管理器],Token来源[" + StringUtil.join(config.getTokenMode(), ",") + "],映射请求参数[" + config.getField() + "],超时时间[" + config.getInvalidTime() + "ms]");
        return new TokenRefreshAspect();
    }

    @Bean
    @ConditionalOnBean(value = HelpTokenConfig.class)
    @ConditionalOnMissingBean(value = HelpTokenMDCFilter.class, parameterizedContainer = FilterRegistrationBean.class)
    public FilterRegistrationBean<HelpTokenMDCFilter> helpTokenMDCFilterFilterRegistrationBean(ITokenContext iTokenContext) {
        FilterRegistrationBean filterRegistrationBean = new FilterRegistrationBean();
        filterRegistrationBean.setFilter(new HelpTokenMDCFilter(iTokenContext));
        filterRegistrationBean.addUrlPatterns("/*");
        filterRegistrationBean.setName("helpTokenMDCFilter");
        // Mapped to every URL with order 2; the filter resolves the key through the context, which
        // reads the request-scoped holder.
        filterRegistrationBean.setOrder(2);
        return filterRegistrationBean;
    }
}
