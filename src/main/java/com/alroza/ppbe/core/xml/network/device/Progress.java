/*
 * Root element progress holding one int that is also named progress, so the XML nests a progress
 * element inside the progress root. As a primitive, it reads 0 when the element is absent.
 */
package com.alroza.ppbe.core.xml.network.device;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Progress (percent) of a detection.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"progress"})
@XmlRootElement(name = "progress")
public class Progress {

	protected int progress;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int value) {
		this.progress = value;
	}

}
