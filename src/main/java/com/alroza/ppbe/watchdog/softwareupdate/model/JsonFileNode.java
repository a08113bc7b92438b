/*
 * Holds one file entry as six strings: source, destination, OS, MD5, action and permission. Each
 * field is tagged with the Normal JSON view, and unknown properties are ignored when reading.
 */
package com.alroza.ppbe.watchdog.softwareupdate.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonFileNode {
	/**
	 * Tagged with the Normal view, so serializing with that view includes it.
	 */
	@JsonView(SoftwareUpdateJsonView.Normal.class)
	private String Src;
	
	@JsonView(SoftwareUpdateJsonView.Normal.class)
	private String Dest;
	
	@JsonView(SoftwareUpdateJsonView.Normal.class)
	private String OS;
	
	@JsonView(SoftwareUpdateJsonView.Normal.class)
	private String MD5;
	
	@JsonView(SoftwareUpdateJsonView.Normal.class)
	private String Action;
	
	@JsonView(SoftwareUpdateJsonView.Normal.class)
	private String Permission; 
	
	/**
	 * Jackson needs this no-argument constructor to create the object before setting its fields.
	 */
	public JsonFileNode() {}

	public String getSrc() {
		return Src;
	}

	public void setSrc(String src) {
		Src = src;
	}

	public String getDest() {
		return Dest;
	}

	public void setDest(String dest) {
		Dest = dest;
	}

	public String getOS() {
		return OS;
	}

	public void setOS(String oS) {
		OS = oS;
	}

	public String getMD5() {
		return MD5;
	}

	/**
	 * Stored as given; no checksum is computed or checked here.
	 */
	public void setMD5(String mD5) {
		MD5 = mD5;
	}

	public String getAction() {
		return Action;
	}

	public void setAction(String action) {
		Action = action;
	}

	public String getPermission() {
		return Permission;
	}

	public void setPermission(String permission) {
		Permission = permission;
	}
}
