/*
 * Builds the JPA setup for the filedb store. It has three beans: a DriverManagerDataSource, an
 * entity manager factory and a JPA transaction manager. The data source takes its driver class and
 * URL from datasource-cfg.properties and its user name and password from CryptoKeys. The Hibernate
 * entity manager factory uses that source and scans two model packages, and the transaction
 * manager wraps that factory. @EnableJpaRepositories ties repositories in the two filedb dao
 * packages to these beans by name and builds them through BaseRepositoryFactoryBean. All three
 * beans are @Primary, so an injection point without a qualifier gets these rather than the
 * memorydb beans.
 */
package com.alroza.ppbe.center.web.config.db;

import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.database.config.BaseRepositoryFactoryBean;

import java.util.HashMap;
import java.util.Objects;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
@PropertySource({"classpath:datasource-cfg.properties"})
@EnableJpaRepositories(basePackages = {"com.alroza.ppbe.center.database.dao.filedb",
        "com.alroza.ppbe.database.dao.filedb"},
        entityManagerFactoryRef = "fileDbEntityManager",
        transactionManagerRef = "fileDbTransactionManager",
        repositoryFactoryBeanClass = BaseRepositoryFactoryBean.class)
public class FileDbConfig {

    @Autowired
    private Environment env;

    @Primary
    @Bean
    public LocalContainerEntityManagerFactoryBean fileDbEntityManager() {
        LocalContainerEntityManagerFactoryBean em = new LocalContainerEntityManagerFactoryBean();
        // Inside a @Configuration class this call goes through Spring's proxy, so it returns the
        // singleton data source bean instead of building a second one.
        em.setDataSource(fileDbDataSource());
        em.setPackagesToScan(new String[]{"com.alroza.ppbe.center.database.model.filedb",
                "com.alroza.ppbe.database.model.filedb"});
        em.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        em.setJpaPropertyMap(getJpaPropertyMap());
        return em;
    }

    // Keys missing from the properties become null values in this map with no check, whereas the
    // data source below fails at startup when its keys are missing.
    private HashMap<String, Object> getJpaPropertyMap() {
        HashMap<String, Object> map = new HashMap();
        map.put("hibernate.show_sql", env.getProperty("spring.jpa.show-sql.filedb"));
        map.put("hibernate.hbm2ddl.auto", env.getProperty("spring.jpa.hibernate.ddl-auto.filedb"));
        map.put("hibernate.dialect", env.getProperty("spring.jpa.properties.hibernate.dialect.filedb"));
        return map;
    }

    @Primary
    @Bean
    public DataSource fileDbDataSource() {
        DriverManagerDataSource dataSource = new DriverManagerDataSource();
        // Objects.requireNonNull stops startup with a NullPointerException when the driver class
        // or URL key is absent.
        dataSource.setDriverClassName(
                Objects.requireNonNull(env.getProperty("spring.datasource.driver-class-name.filedb")));
        dataSource.setUrl(Objects.requireNonNull(env.getProperty("spring.datasource.url.filedb")));
        dataSource.setUsername(CryptoKeys.getDbUserName());
        dataSource.setPassword(CryptoKeys.getDbPassword());
        return dataSource;
    }

    @Primary
    @Bean
    public PlatformTransactionManager fileDbTransactionManager() {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        // getObject on the proxied factory bean returns the EntityManagerFactory that the
        // container built, so the transaction manager and the repositories share one factory.
        transactionManager.setEntityManagerFactory(fileDbEntityManager().getObject());
        return transactionManager;
    }
}
