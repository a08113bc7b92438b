package com.alroza.ppbe.center.web.model.equipmentManagement;

public enum NodeCtrlResult {
	NONE,	//Normal, for waiting
	
	CTRL_SUCCESS,
	CTRL_FAIL,
	SNMP_ERROR,
}
