/*
 * Before any method of a class annotated @Controller or @RestController runs, asks the token
 * context to extend the current token's lifetime.
 */
package com.bellavia.aop;

import com.help.ITokenContext;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 控制器调用前刷新当前Token存活时长
 */
@Aspect
public class TokenRefreshAspect {

    @Autowired
    ITokenContext<?> iTokenContext;

    @Before("execution(* *(..)) && (@within(org.springframework.stereotype.Controller) || @within(org.springframework.web.bind.annotation.RestController))")
    public void refresh() {
        iTokenContext.refresh();
    }
}
