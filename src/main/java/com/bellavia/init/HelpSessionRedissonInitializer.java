/*
 * Fills in session cookie defaults before the Spring context is refreshed. When the environment
 * lacks a cookie name or http-only setting, it sets a JVM system property naming the cookie
 * JSESSIONID and marking it http-only.
 */
package com.bellavia.init;

import com.help.common.util.StringUtil;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

public class HelpSessionRedissonInitializer implements ApplicationContextInitializer {
	@Override
	public void initialize(ConfigurableApplicationContext applicationContext) {
		// 设置SESSION COOKIE存储JSESSIONID
		String sessionName = applicationContext.getEnvironment().getProperty("server.servlet.session.cookie.name");
		if (StringUtil.isEmpty(sessionName)) {
			System.setProperty("server.servlet.session.cookie.name", "JSESSIONID");
		}
        // Checked separately, so an explicit value, including false, is left as configured.
        String httpOnly = applicationContext.getEnvironment().getProperty("server.servlet.session.cookie.http-only");
        if(StringUtil.isEmpty(httpOnly)){
            System.setProperty("server.servlet.session.cookie.http-only", "true");
        }
	}
}
