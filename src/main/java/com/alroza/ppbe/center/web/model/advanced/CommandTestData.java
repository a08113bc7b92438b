/*
 * Holds a command file name paired with an EventStage in a plain getter and setter bean with no
 * checks, so either field may stay null.
 */
package com.alroza.ppbe.center.web.model.advanced;

public class CommandTestData {
	
	private String commandFileName;
	private EventStage eventStage;
	
	public String getCommandFileName() {
		return commandFileName;
	}

	public void setCommandFileName(String commandFileName) {
		this.commandFileName = commandFileName;
	}

	public EventStage getEventStage() {
		return eventStage;
	}

	public void setEventStage(EventStage eventStage) {
		this.eventStage = eventStage;
	}
}
