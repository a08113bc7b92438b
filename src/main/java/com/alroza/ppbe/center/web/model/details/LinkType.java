/*
 * Link kinds. LOCAL is the single constant, with ordinal 0.
 */
package com.alroza.ppbe.center.web.model.details;

public enum LinkType {
	LOCAL
}
