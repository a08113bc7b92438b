package com.alroza.ppbe.core.layout;

import com.alroza.ppbe.core.json.outlet.Layout;
import com.alroza.utility.Logger;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Finds the outlet layout of a device model. The layouts are a JSON list of Layout in
 * outlet-layouts.json, read from the given directory, else from the class path root. A layout
 * matches when its model equals the model name (case ignored) and its firmware is empty or a
 * prefix of the firmware version.
 */
public class OutletLayoutReader {

	static final String LAYOUT_FILE = "outlet-layouts.json";

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private final File layoutDir;
	private final boolean equipOnOutlet;
	private final String bindingPSNumber;
	private String modelName;
	private String firmwareVersion;
	private Layout layout;

	/**
	 * @param layoutDir directory of outlet-layouts.json, null for the class path
	 * @param equipOnOutlet whether equipment is bound to the outlets
	 * @param bindingPSNumber the power supply the layout is read for ("" for none)
	 */
	public OutletLayoutReader(File layoutDir, boolean equipOnOutlet, String bindingPSNumber) {
		this.layoutDir = layoutDir;
		this.equipOnOutlet = equipOnOutlet;
		this.bindingPSNumber = bindingPSNumber;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	/**
	 * Looks the layout of the model up; getLayout() gives it, null when there is none.
	 */
	public void locate() {
		layout = null;
		if (modelName == null || modelName.isEmpty()) {
			return;
		}
		List<Layout> layouts = readLayouts();
		if (layouts == null) {
			return;
		}
		for (Layout l : layouts) {
			if (l.getModel() == null || !l.getModel().trim().equalsIgnoreCase(modelName.trim())) {
				continue;
			}
			String fw = l.getFirmware();
			if (fw == null || fw.isEmpty()
					|| (firmwareVersion != null && firmwareVersion.trim().startsWith(fw))) {
				layout = l;
				return;
			}
		}
		Logger.println(4, "OutletLayoutReader: no outlet layout for model " + modelName
				+ " firmware " + firmwareVersion + " (equipOnOutlet " + equipOnOutlet
				+ ", power supply " + bindingPSNumber + ")");
	}

	/**
	 * Same as locate().
	 */
	public void load() {
		locate();
	}

	public Layout getLayout() {
		return layout;
	}

	private List<Layout> readLayouts() {
		TypeReference<List<Layout>> type = new TypeReference<List<Layout>>() {};
		try {
			if (layoutDir != null) {
				File file = new File(layoutDir, LAYOUT_FILE);
				if (file.isFile()) {
					return MAPPER.readValue(file, type);
				}
			}
			try (InputStream in = OutletLayoutReader.class.getClassLoader().getResourceAsStream(LAYOUT_FILE)) {
				if (in != null) {
					return MAPPER.readValue(in, type);
				}
			}
		} catch (Exception e) {
			Logger.println(e);
		}
		return null;
	}
}
