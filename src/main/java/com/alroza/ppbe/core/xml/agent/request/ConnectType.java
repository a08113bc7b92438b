package com.alroza.ppbe.core.xml.agent.request;

/**
 * Kind of power source a load is connected to.
 */
public enum ConnectType {
	UPS
}
