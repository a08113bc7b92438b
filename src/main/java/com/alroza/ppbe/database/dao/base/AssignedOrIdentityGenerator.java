/*
 * Hibernate id generator that keeps an id set on the entity before saving and otherwise leaves the
 * id to the database identity column. create() flags the column as identity when the mapping is
 * built. On insert, generatedOnExecution() reads the entity's current id through generate(). Only
 * when that id is null does the database supply the value; otherwise generate() hands Hibernate
 * the assigned id before execution.
 */
package com.alroza.ppbe.database.dao.base;

import java.util.Properties;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.generator.BeforeExecutionGenerator;
import org.hibernate.generator.EventType;
import org.hibernate.generator.GeneratorCreationContext;
import org.hibernate.id.Configurable;
import org.hibernate.id.IdentityGenerator;
import org.hibernate.mapping.Column;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.Type;

/**
 * Generator of {@link GeneratorInterface}: the id set on the entity if any, else the database identity.
 */
public class AssignedOrIdentityGenerator extends IdentityGenerator implements BeforeExecutionGenerator, Configurable {

	@Override
	public void create(GeneratorCreationContext context) {
		// Hibernate marks the column as identity only for @GeneratedValue(IDENTITY), not for @IdGeneratorType
		context.getProperty().getValue().getSelectables().forEach(selectable -> {
			// Only real columns are flagged; other selectables, such as formulas, are skipped.
			if (selectable instanceof Column column) {
				column.setIdentity(true);
			}
		});
	}

	@Override
	public void configure(Type type, Properties parameters, ServiceRegistry serviceRegistry) {
	}

	@Override
	public Object generate(SharedSessionContractImplementor session, Object owner, Object currentValue,
			EventType eventType) {
		// Reads the identifier already on the entity through its persister; this is null when
		// unset, and an assigned id is reused unchanged.
		return session.getEntityPersister(null, owner).getIdentifier(owner, session);
	}

	@Override
	public boolean generatedOnExecution(Object owner, SharedSessionContractImplementor session) {
		// A null id means the database generates one during the insert; a set id means it is
		// supplied before execution.
		return generate(session, owner, null, null) == null;
	}

	@Override
	public boolean generatedOnExecution() {
		return true;
	}

	@Override
	public boolean allowAssignedIdentifiers() {
		return true;
	}
}
