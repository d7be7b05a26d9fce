/*
 * Supplies an in-memory LocalTokenStorage whenever the context has no ITokenStorege bean. It logs
 * that this mode cannot support cluster load balancing. In that case it also registers Spring's
 * scheduled-annotation processor.
 */
package com.bellavia.autoconfig;

import com.bellavia.storage.ITokenStorege;
import com.bellavia.storage.LocalTokenStorage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Role;
import org.springframework.scheduling.annotation.ScheduledAnnotationBeanPostProcessor;

/**
 * Token默认实现
 */
@ConditionalOnMissingBean(ITokenStorege.class)
public class DefaultTokenStorageAutoConfiguration {
	Logger logger = LoggerFactory.getLogger(DefaultTokenStorageAutoConfiguration.class);

	@Bean
	public LocalTokenStorage localTokenStorage() {
		logger.info("未检测到Redisson连接,启用[本地Token存储器],该模式下无法支持集群负载均衡");
		return new LocalTokenStorage();
	}

	@Bean(name = "org.springframework.context.annotation.internalScheduledAnnotationProcessor")
	@ConditionalOnMissingBean
	@ConditionalOnBean(value = LocalTokenStorage.class)
	@Role(BeanDefinition.ROLE_INFRASTRUCTURE)
	public ScheduledAnnotationBeanPostProcessor scheduledAnnotationProcessor() {
		return new ScheduledAnnotationBeanPostProcessor();
	}


}
