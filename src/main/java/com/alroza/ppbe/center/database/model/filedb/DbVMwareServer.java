/*
 * Serves as the abstract JPA base for VMware server entities; with TABLE_PER_CLASS inheritance
 * each concrete subclass gets its own table holding these columns plus its own. It carries
 * connection details, state, group and power-source fields. The password is encrypted on set and
 * decrypted on get through CipherUtil, using the shared CryptoKeys key and IV. Three helpers set,
 * clear and test the power-source pair, and subclasses must supply getFormatName.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.core.xml.facility.structure.vmware.ServerState;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmNodeType;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.ppbe.database.dao.base.Identifiable;
import com.alroza.ppbe.database.dao.base.TableGeneratorInterface;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Map;

/**
 * VMware Server 的父类.
 */
@XmlRootElement
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class DbVMwareServer implements Identifiable<Long> {
	
	@JsonView({ProfileJsonView.Normal.class})
	@Id
	@TableGeneratorInterface
	protected Long id;
	
	@JsonView({ProfileJsonView.Normal.class})
	protected String name;
	
	@JsonView({ProfileJsonView.Normal.class})
	protected Integer port;
	
	@JsonView({ProfileJsonView.Normal.class})
	protected String address;
	
	@JsonView({ProfileJsonView.Normal.class})
	protected String userName;
	
	@JsonView({ProfileJsonView.Normal.class})
	protected String password;
	
	protected Boolean untouched;
	
	protected VmNodeType type;
	
	protected ServerState serverState;
	
	@JsonView({ProfileJsonView.Normal.class})
	protected Boolean useCustomActionSettings;
	
	@JsonView({ProfileJsonView.Normal.class})
	protected Long belongGroupId = -1l;
	
	@JsonView({ProfileJsonView.Normal.class})
	protected Long powerSourceId;
	
	@JsonView({ProfileJsonView.Normal.class})
	protected Integer powerSourceOutletId;
	
	@JsonView({ProfileJsonView.Normal.class})
	protected String objectId;

	@JsonView({ProfileJsonView.Normal.class})
	protected String objectType;
	
	@Transient
	protected Map<Integer, Boolean> eventActionExectorMapping;
	

	@Override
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

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	// The password is kept encrypted in the field.
	public String getPassword() {
		// Decryption only recovers the value while CryptoKeys supplies the same key and IV that
		// setPassword used.
		return CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), password);
	}

	public void setPassword(String password) {
		this.password = CipherUtil.encrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), password);
	}
	
	public Boolean isUntouched() {
		return untouched;
	}

	public void setUntouched(Boolean untouched) {
		this.untouched = untouched;
	}

	public VmNodeType getType() {
		return type;
	}

	public void setType(VmNodeType type) {
		this.type = type;
	}

	public ServerState getServerState() {
		return serverState;
	}

	public void setServerState(ServerState serverState) {
		this.serverState = serverState;
	}

	public Boolean isUseCustomActionSettings() {
		return useCustomActionSettings;
	}

	public void setUseCustomActionSettings(Boolean useCustomActionSettings) {
		this.useCustomActionSettings = useCustomActionSettings;
	}

	public Long getBelongGroupId() {
		return belongGroupId;
	}

	public void setBelongGroupId(Long belongGroupId) {
		this.belongGroupId = belongGroupId;
	}
	
	public Long getPowerSourceId() {
		return powerSourceId;
	}

	public void setPowerSourceId(Long powerSourceId) {
		this.powerSourceId = powerSourceId;
	}

	public Integer getPowerSourceOutletId() {
		return powerSourceOutletId;
	}

	public void setPowerSourceOutletId(Integer powerSourceOutletId) {
		this.powerSourceOutletId = powerSourceOutletId;
	}
	
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	
	public Map<Integer, Boolean> getEventActionExectorMapping() {
		return eventActionExectorMapping;
	}

	public void setEventActionExectorMapping(
			Map<Integer, Boolean> eventActionExectorMapping) {
		this.eventActionExectorMapping = eventActionExectorMapping;
	}
	
	abstract public String getFormatName(boolean withSuffix);
	
	/**
	 * Returns false only when both powerSourceId and powerSourceOutletId are 0; for example, id 0
	 * with outlet 3 still counts as set. Both fields are unboxed for the comparison, so they must
	 * be non-null before this is called.
	 */
	public boolean hadSetPowerSource() {
		if(this.powerSourceId == 0 && this.powerSourceOutletId == 0)
			return false;
		return true;
	}
	
	/**
	 * Boxes the primitives into the fields, after which hadSetPowerSource returns true unless both
	 * arguments are 0.
	 */
	public void setPowerSource(long psId, int psoutlet) {
		this.powerSourceId     = psId;
		this.powerSourceOutletId = psoutlet;
	}
	
	/**
	 * Resets both fields to 0, the pair that hadSetPowerSource treats as unset, and returns true
	 * in every case.
	 */
	public boolean removePowerSource() {
		this.powerSourceId     = 0l;
		this.powerSourceOutletId = 0;
		return true;
	}

}
