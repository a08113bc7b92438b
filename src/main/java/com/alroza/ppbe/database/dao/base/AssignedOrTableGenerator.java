package com.alroza.ppbe.database.dao.base;

import java.util.Properties;

import org.hibernate.MappingException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.generator.EventType;
import org.hibernate.id.OptimizableGenerator;
import org.hibernate.id.enhanced.TableGenerator;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.Type;

/**
 * Generator of {@link TableGeneratorInterface}: the id set on the entity if any, else the next value of
 * hibernate_sequences / 'default' (allocation 1, so that resetHibernateSequencesNativeSql takes effect at once).
 */
public class AssignedOrTableGenerator extends TableGenerator {

	@Override
	public void configure(Type type, Properties parameters, ServiceRegistry serviceRegistry) throws MappingException {
		parameters.setProperty(TABLE_PARAM, DEF_TABLE);
		parameters.setProperty(SEGMENT_VALUE_PARAM, DEF_SEGMENT_VALUE);
		parameters.setProperty(OptimizableGenerator.INCREMENT_PARAM, "1");
		super.configure(type, parameters, serviceRegistry);
	}

	@Override
	public Object generate(SharedSessionContractImplementor session, Object owner, Object currentValue,
			EventType eventType) {
		return currentValue != null ? currentValue : super.generate(session, owner, currentValue, eventType);
	}

	@Override
	public boolean allowAssignedIdentifiers() {
		return true;
	}
}
