package com.alroza.ppbe.database.dao.base;

import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import org.hibernate.annotations.IdGeneratorType;

/**
 * Identity id that keeps an id already set on the entity (rows restored with their ids).
 */
@IdGeneratorType(AssignedOrIdentityGenerator.class)
@Retention(RUNTIME)
@Target({ FIELD, METHOD })
public @interface GeneratorInterface {
}
