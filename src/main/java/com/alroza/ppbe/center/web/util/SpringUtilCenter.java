package com.alroza.ppbe.center.web.util;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.PriorityOrdered;
import org.springframework.stereotype.Component;

/**
 * Static access to the Spring application context for classes that are not
 * beans themselves.
 * <p>
 * Being a {@link BeanFactoryPostProcessor}, this component is created and
 * given the context while the bean factory is post-processed, before any
 * ordinary bean is instantiated; so bean constructors and field initialisers
 * may call {@link #getBean(Class)}.
 */
@Component
public class SpringUtilCenter implements ApplicationContextAware, BeanFactoryPostProcessor, PriorityOrdered {

	private static volatile ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		// nothing to change: implemented only to be created early
	}

	@Override
	public int getOrder() {
		return HIGHEST_PRECEDENCE;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static <T> T getBean(Class<T> clazz) {
		ApplicationContext context = applicationContext;
		if (context == null) {
			throw new IllegalStateException("Spring application context is not set yet, cannot get " + clazz.getName());
		}
		return context.getBean(clazz);
	}
}
