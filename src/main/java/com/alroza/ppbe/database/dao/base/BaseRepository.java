package com.alroza.ppbe.database.dao.base;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * JpaRepository plus the native SQL used by the services; named parameters (:NAME), a List value binds to IN :NAME.
 */
@NoRepositoryBean
public interface BaseRepository<T, ID> extends JpaRepository<T, ID> {

	List<T> findListByNativeSql(String sql, Class<T> entityClass, Map<String, Object> params);

	List<Object> findListSingleContentByNativeSql(String sql, Map<String, Object> params);

	Object executeNativeSqlWithSingleResult(String sql, Map<String, Object> params);

	/** Restarts the identity column at MAX(idColumn) + 1; both names must be in their white lists. */
	void resetIdentitySequenceToMaxNativeSql(String tableName, String idColumnName, List<String> tableWhiteList,
			List<String> columnWhiteList);

	/** Makes nextValue the next id of the segment in hibernate_sequences, the table of @TableGeneratorInterface. */
	void resetHibernateSequencesNativeSql(String segment, BigInteger nextValue);
}
