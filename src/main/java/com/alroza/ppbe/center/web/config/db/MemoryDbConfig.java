/*
 * Builds a second, separate JPA setup for the memorydb store, in the same way as the filedb one.
 * Its DriverManagerDataSource takes the driver and URL from the .memorydb keys and uses the same
 * CryptoKeys credentials. A Hibernate entity manager factory scans one model package, and a JPA
 * transaction manager wraps that factory. @EnableJpaRepositories ties repositories in the memorydb
 * dao package to these beans by name. None of these beans is @Primary, so other code reaches them
 * only by bean name or qualifier.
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
@EnableJpaRepositories(
        basePackages = "com.alroza.ppbe.center.database.dao.memorydb",
        entityManagerFactoryRef = "memoryDbEntityManager",
        transactionManagerRef = "memoryDbTransactionManager",
        repositoryFactoryBeanClass = BaseRepositoryFactoryBean.class
)
public class MemoryDbConfig {

    @Autowired
    private Environment env;

    @Bean
    public LocalContainerEntityManagerFactoryBean memoryDbEntityManager() {
        LocalContainerEntityManagerFactoryBean em = new LocalContainerEntityManagerFactoryBean();
        // Proxied call, so the factory gets the same memoryDbDataSource singleton that is
        // registered as a bean.
        em.setDataSource(memoryDbDataSource());
        em.setPackagesToScan(new String[]{"com.alroza.ppbe.center.database.model.memorydb"});
        em.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        em.setJpaPropertyMap(getJpaPropertyMap());
        return em;
    }

    // Values come from the keys ending in .memorydb; a missing key stores null rather than
    // failing.
    private HashMap<String, Object> getJpaPropertyMap() {
        HashMap<String, Object> map = new HashMap();
        map.put("hibernate.show_sql", env.getProperty("spring.jpa.show-sql.memorydb"));
        map.put("hibernate.hbm2ddl.auto", env.getProperty("spring.jpa.hibernate.ddl-auto.memorydb"));
        map.put("hibernate.dialect", env.getProperty("spring.jpa.properties.hibernate.dialect.memorydb"));
        return map;
    }

    @Bean
    public DataSource memoryDbDataSource() {
        DriverManagerDataSource dataSource = new DriverManagerDataSource();
        dataSource.setDriverClassName(
                Objects.requireNonNull(env.getProperty("spring.datasource.driver-class-name.memorydb")));
        dataSource.setUrl(Objects.requireNonNull(env.getProperty("spring.datasource.url.memorydb")));
        // The credentials are the same CryptoKeys values used for the filedb source, so both
        // databases have to accept this one account.
        dataSource.setUsername(CryptoKeys.getDbUserName());
        dataSource.setPassword(CryptoKeys.getDbPassword());
        return dataSource;
    }

    @Bean
    public PlatformTransactionManager memoryDbTransactionManager() {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        // Binding to the memorydb factory rather than the primary filedb one keeps transactions
        // opened through memoryDbTransactionManager on the memorydb source.
        transactionManager.setEntityManagerFactory(memoryDbEntityManager().getObject());
        return transactionManager;
    }
}
