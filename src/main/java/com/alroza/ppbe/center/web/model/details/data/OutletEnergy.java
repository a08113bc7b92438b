/*
 * Declares a type with no fields or methods, so instances hold nothing.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class OutletEnergy {
}
