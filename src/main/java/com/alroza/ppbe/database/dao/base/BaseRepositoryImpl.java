/*
 * Base class that Spring Data places behind each BaseRepository, adding native SQL to the
 * SimpleJpaRepository methods. The three query methods go through createNativeQuery, which binds
 * each map entry as a named parameter. The two reset methods run in a transaction and rewrite id
 * counters: either a table's identity column or the hibernate_sequences row read by
 * AssignedOrTableGenerator.
 */
package com.alroza.ppbe.database.dao.base;

import com.alroza.utility.Logger;
import com.alroza.utility.VailidationUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Query;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation behind every {@link BaseRepository}, created by BaseRepositoryFactoryBean.
 */
public class BaseRepositoryImpl<T, ID> extends SimpleJpaRepository<T, ID> implements BaseRepository<T, ID> {

	/**
	 * The same EntityManager passed to the superclass, kept here to build native queries.
	 */
	private final EntityManager entityManager;

	public BaseRepositoryImpl(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager) {
		super(entityInformation, entityManager);
		this.entityManager = entityManager;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> findListByNativeSql(String sql, Class<T> entityClass, Map<String, Object> params) {
		// Passing the entity class maps each result row to T.
		return createNativeQuery(sql, entityClass, params).getResultList();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Object> findListSingleContentByNativeSql(String sql, Map<String, Object> params) {
		return createNativeQuery(sql, null, params).getResultList();
	}

	@Override
	public Object executeNativeSqlWithSingleResult(String sql, Map<String, Object> params) {
		// getSingleResult throws NoResultException when there are no rows and
		// NonUniqueResultException when there is more than one.
		return createNativeQuery(sql, null, params).getSingleResult();
	}

	@Override
	@Transactional
	public void resetIdentitySequenceToMaxNativeSql(String tableName, String idColumnName, List<String> tableWhiteList,
			List<String> columnWhiteList) {
		// Both names are joined into the SQL text and cannot be bound as parameters, so they must
		// pass the white lists. On a failed check the method logs and returns without touching the
		// table.
		if (!VailidationUtil.checkInputParameterInWhiteList(tableName, tableWhiteList)
				|| !VailidationUtil.checkInputParameterInWhiteList(idColumnName, columnWhiteList)) {
			Logger.println(4, "SQL Input parameter vailidation fail(resetIdentitySequenceToMaxNativeSql)," + tableName + " "
					+ idColumnName);
			return;
		}
		Object max = entityManager.createNativeQuery("SELECT MAX(" + idColumnName + ") FROM " + tableName)
				.getSingleResult();
		// An empty table gives a MAX of null and a restart at 1; otherwise, for example, MAX 41
		// gives RESTART WITH 42.
		long restartWith = max == null ? 1L : ((Number) max).longValue() + 1L;
		entityManager.createNativeQuery(
				"ALTER TABLE " + tableName + " ALTER COLUMN " + idColumnName + " RESTART WITH " + restartWith)
				.executeUpdate();
	}

	@Override
	@Transactional
	public void resetHibernateSequencesNativeSql(String segment, BigInteger nextValue) {
		// Hibernate 6 keeps the last value handed out in next_val (hibernate.id.generator.stored_last_used)
		long lastUsed = nextValue.longValue() - 1L;
		// The row stores one below the wanted id: nextValue 100 stores 99, so the generator hands
		// out 100 next.
		int updated = entityManager
				.createNativeQuery("UPDATE hibernate_sequences SET next_val = :LASTUSED WHERE sequence_name = :SEGMENT")
				.setParameter("LASTUSED", lastUsed).setParameter("SEGMENT", segment).executeUpdate();
		// No row exists yet for the segment, so it is inserted with the same value.
		if (updated == 0) {
			entityManager
					.createNativeQuery("INSERT INTO hibernate_sequences (sequence_name, next_val) VALUES (:SEGMENT, :LASTUSED)")
					.setParameter("SEGMENT", segment).setParameter("LASTUSED", lastUsed).executeUpdate();
		}
	}

	private Query createNativeQuery(String sql, Class<?> resultClass, Map<String, Object> params) {
		// Without a result class, rows come back as scalars or Object arrays rather than entities.
		Query query = resultClass == null ? entityManager.createNativeQuery(sql)
				: entityManager.createNativeQuery(sql, resultClass);
		if (params != null) {
			// Every entry is bound by name, and a key with no matching :NAME in the SQL makes
			// setParameter throw IllegalArgumentException. A null map binds nothing.
			params.forEach(query::setParameter);
		}
		return query;
	}
}
