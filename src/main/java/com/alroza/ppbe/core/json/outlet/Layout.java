package com.alroza.ppbe.core.json.outlet;

import java.util.ArrayList;
import java.util.List;

/**
 * The outlet layout of one device model (JSON, read by OutletLayoutReader):
 * {"model": "...", "firmware": "...", "outlet": [{"id": 1, "bank": 1, "ncl": false, "surgeOnly": false}, ...]}.
 * An empty firmware matches every firmware of the model.
 */
public class Layout {

	private String model;
	private String firmware;
	private List<Outlet> outlet = new ArrayList<Outlet>();

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getFirmware() {
		return firmware;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public List<Outlet> getOutlet() {
		return outlet;
	}

	public void setOutlet(List<Outlet> outlet) {
		this.outlet = outlet;
	}
}
