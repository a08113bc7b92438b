/*
 * Carries one phase's load data through plain accessors: a name, three load values, a nullable
 * output current and a LoadState.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.database.model.field.LoadState;

public class ThreePhaseInfo
{
	private String name;
	/**
	 * The overload, near-overload and low-load values are held as strings, not numbers. Nothing
	 * here parses them or compares them with outputCurrent or state.
	 */
	private String overload;
	private String nearOverload;
	private String lowLoad;
	private Float   outputCurrent;
	private LoadState state;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getOverload()
	{
		return overload;
	}

	public void setOverload(String overload)
	{
		this.overload = overload;
	}

	public String getNearOverload()
	{
		return nearOverload;
	}

	public void setNearOverload(String nearOverload)
	{
		this.nearOverload = nearOverload;
	}

	public String getLowLoad()
	{
		return lowLoad;
	}

	public void setLowLoad(String lowLoad)
	{
		this.lowLoad = lowLoad;
	}

	public Float getOutputCurrent()
	{
		return outputCurrent;
	}

	public void setOutputCurrent(Float outputCurrent)
	{
		this.outputCurrent = outputCurrent;
	}

	public LoadState getState()
	{
		return state;
	}

	public void setState(LoadState state)
	{
		this.state = state;
	}
}
