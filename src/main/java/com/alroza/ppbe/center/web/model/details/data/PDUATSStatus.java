/*
 * Gathers status for a PDU or ATS device: readings kept as strings, plus lists of banks,
 * environment contacts, outlets, three-phase entries and accessory sensors. Each getter returns
 * its field as stored, and each setter replaces it. Nothing here is computed or checked.
 */
package com.alroza.ppbe.center.web.model.details.data;

import java.util.List;

public class PDUATSStatus {
	/**
	 * Scalar readings are text, so no parsing or unit conversion happens at this level.
	 */
	private String current;
	private String load;
	private String inputVoltage;
    private String srcAvolt;
    private String srcBvolt;
	private String envTemp;
	private String envHum;

	/**
	 * The lists start null, so a getter returns null until its setter runs, and callers must
	 * handle that. A setter keeps the caller's own list object, so later edits to that list show
	 * up here.
	 */
	private List<BankInfo> bankInfos;
	private List<EnvContact> envContacts;
	private List<OutletStatus> outletStatus;

    /**
     * Unlike the scalars above, each entry here holds its voltage and current as Float.
     */
    private List<ThreePhasePduStatus> threePhasePduStatus;
    private List<AccessoryEnv> accessoryEnvList;

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public String getLoad() {
		return load;
	}

	public void setLoad(String load) {
		this.load = load;
	}

	public String getInputVoltage() {
		return inputVoltage;
	}

	public void setInputVoltage(String inputVoltage) {
		this.inputVoltage = inputVoltage;
	}

	public String getSrcAvolt() {
        return srcAvolt;
    }

    public void setSrcAvolt(String srcAvolt) {
        this.srcAvolt = srcAvolt;
    }

    public String getSrcBvolt() {
        return srcBvolt;
    }

    public void setSrcBvolt(String srcBvolt) {
        this.srcBvolt = srcBvolt;
    }

    public String getEnvTemp() {
		return envTemp;
	}

	public void setEnvTemp(String envTemp) {
		this.envTemp = envTemp;
	}

	public String getEnvHum() {
		return envHum;
	}

	public void setEnvHum(String envHum) {
		this.envHum = envHum;
	}

	public List<BankInfo> getBankInfos() {
		return bankInfos;
	}

	public void setBankInfos(List<BankInfo> bankInfos) {
		this.bankInfos = bankInfos;
	}

	public List<EnvContact> getEnvContacts() {
		return envContacts;
	}

	public void setEnvContacts(List<EnvContact> envContacts) {
		this.envContacts = envContacts;
	}

	public List<OutletStatus> getOutletStatus() {
		return outletStatus;
	}

	public void setOutletStatus(List<OutletStatus> outletStatus) {
		this.outletStatus = outletStatus;
	}

    public List<ThreePhasePduStatus> getThreePhasePduStatus() {
        return threePhasePduStatus;
    }

    public void setThreePhasePduStatus(List<ThreePhasePduStatus> threePhasePduStatus) {
        this.threePhasePduStatus = threePhasePduStatus;
    }

    public List<AccessoryEnv> getAccessoryEnvList() {
        return accessoryEnvList;
    }

    public void setAccessoryEnvList(List<AccessoryEnv> accessoryEnvList) {
        this.accessoryEnvList = accessoryEnvList;
    }
}
