/*
 * A fixed set of five constants, whose ordinals follow their declared order.
 */
package com.alroza.ppbe.center.web.model.details.data;

public enum VMType {
	VIRTUAL_MACHINE,
	ESXI_HOST,
	VAPP,
	CLUSTER,
	VCENTER
}
