/*
 * Spring Data factory bean that replaces the repository base class. Spring calls
 * createRepositoryFactory with the EntityManager, and the returned factory answers
 * getRepositoryBaseClass with BaseRepositoryImpl. As a result, each repository interface built
 * through this bean runs on the native SQL methods of BaseRepositoryImpl.
 */
package com.alroza.ppbe.database.config;

import com.alroza.ppbe.database.dao.base.BaseRepositoryImpl;

import jakarta.persistence.EntityManager;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactory;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactoryBean;
import org.springframework.data.repository.core.RepositoryMetadata;
import org.springframework.data.repository.core.support.RepositoryFactorySupport;

/**
 * Creates every repository on {@link BaseRepositoryImpl}, which implements the native SQL methods of BaseRepository.
 */
public class BaseRepositoryFactoryBean<R extends JpaRepository<T, ID>, T, ID>
		extends JpaRepositoryFactoryBean<R, T, ID> {

	/**
	 * Spring passes in the repository interface it is building.
	 */
	public BaseRepositoryFactoryBean(Class<? extends R> repositoryInterface) {
		super(repositoryInterface);
	}

	@Override
	protected RepositoryFactorySupport createRepositoryFactory(EntityManager entityManager) {
		return new BaseRepositoryFactory(entityManager);
	}

	/**
	 * JPA repository factory that differs from the standard one only in the base class it reports.
	 */
	private static class BaseRepositoryFactory extends JpaRepositoryFactory {

		BaseRepositoryFactory(EntityManager entityManager) {
			super(entityManager);
		}

		@Override
		protected Class<?> getRepositoryBaseClass(RepositoryMetadata metadata) {
			// Returned for any metadata, whatever the entity or id type. BaseRepositoryImpl must
			// therefore keep the constructor taking JpaEntityInformation and EntityManager, which
			// Spring Data calls by reflection.
			return BaseRepositoryImpl.class;
		}
	}
}
