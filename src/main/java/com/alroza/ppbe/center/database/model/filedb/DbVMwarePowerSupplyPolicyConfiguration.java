/*
 * Ties a PowerSupplyPolicy to a configuration id as one JPA row of
 * DB_VMWARE_POWERSUPPLY_POLICY_CONFIGURATION, mapped for XML and for JSON under
 * ProfileJsonView.Normal. It holds only get/set pairs.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.PowerSupplyPolicy;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_VMWARE_POWERSUPPLY_POLICY_CONFIGURATION")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVMwarePowerSupplyPolicyConfiguration {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	@JsonView({ProfileJsonView.Normal.class})
	private Long vmwareConfigurationId; 
	
	@JsonView({ProfileJsonView.Normal.class})
	private PowerSupplyPolicy policy;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getVmwareConfigurationId() {
		return vmwareConfigurationId;
	}

	public void setVmwareConfigurationId(Long vmwareConfigurationId) {
		this.vmwareConfigurationId = vmwareConfigurationId;
	}

	public PowerSupplyPolicy getPolicy() {
		return policy;
	}

	public void setPolicy(PowerSupplyPolicy policy) {
		this.policy = policy;
	}
}
