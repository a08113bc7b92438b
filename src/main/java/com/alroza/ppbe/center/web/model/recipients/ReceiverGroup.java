package com.alroza.ppbe.center.web.model.recipients;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One node a recipient is notified for, as kept in the JSON list DbActionReceiver.checkedNode
 * (the checked nodes of the device tree). The name "All" stands for every node.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiverGroup {

	private Long id;

	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
