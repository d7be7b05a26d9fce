package com.bellavia.autoconfig;

import com.help.HelpTokenConfig;

import org.springframework.boot.context.properties.EnableConfigurationProperties;

/**
 * Token配置参数初始化
 */
@EnableConfigurationProperties(HelpTokenConfig.class)
public class HelpTokenConfigAutoConfiguration {


}
