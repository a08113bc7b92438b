package com.alroza.ppbe.center.web.model.vmwareConfiguration;

/**
 * One selectable power supply device: its label and its device id.
 */
public class VmwarePowerSupplyDevice {
	private String label;
	private Long value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Long getValue() {
		return value;
	}

	public void setValue(Long value) {
		this.value = value;
	}
}
