package com.alroza.ppbe.center.web.model.energyUse;

/**
 * The unit of co2 emitted value.
 * KG or LB
 */
public enum Co2EmittedUnit {
	KG,
	LB
}
