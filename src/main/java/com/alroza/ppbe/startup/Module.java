package com.alroza.ppbe.startup;

/**
 * One web module of module.json (read by Startup through Jackson): its name (the context path),
 * whether it is deployed, and the path of its war file.
 */
public class Module {

	private String name;
	private boolean active;
	private String warFilePath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getWarFilePath() {
		return warFilePath;
	}

	public void setWarFilePath(String warFilePath) {
		this.warFilePath = warFilePath;
	}
}
