/*
 * Pairs an outlet's equipment details with an OutletParent as two nested objects, either of which
 * may be null. The setters store the given references, so later changes to a passed object show
 * through this summary.
 */
package com.alroza.ppbe.center.web.model.details;

import com.alroza.ppbe.center.web.model.details.data.OutletEquipment;
import com.alroza.ppbe.center.web.model.details.data.OutletParent;

public class OutletSummary {
	private OutletEquipment outletEquipment;
	private OutletParent outletParent;

	public OutletEquipment getOutletEquipment() {
		return outletEquipment;
	}

	public void setOutletEquipment(OutletEquipment outletEquipment) {
		this.outletEquipment = outletEquipment;
	}

	public OutletParent getOutletParent() {
		return outletParent;
	}

	public void setOutletParent(OutletParent outletParent) {
		this.outletParent = outletParent;
	}
}
