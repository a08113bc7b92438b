package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.core.i18nMessagesEssential;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.ppbe.database.dao.base.GeneratorInterface;
import com.alroza.ppbe.database.dao.base.Identifiable;
import com.alroza.ppbe.web.model.profile.ProfileJsonView.Normal;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement
@Entity
@Table(name = "DB_DEVICE")
@JsonIgnoreProperties (ignoreUnknown = true)
public class DbDevice implements Identifiable<Long> {

    public final static long NO_GROUP_ID = -1;

    @JsonView(Normal.class)
    @Id
    @GeneratorInterface
	private Long id;
	
	private WarningLevel warningLevel;
	private WarningLevel warningLevelForGeneralPublish;
	private WarningLevel warningLevelForThreePhasePublish;
	private String uid;
	@JsonView(Normal.class)
	private DeviceType type;
	@JsonView(Normal.class)
	private int dhoid;
	@JsonView(Normal.class)
	private String address;
	@JsonView(Normal.class)
	private String name;
	@JsonView(Normal.class)
	private String location;
	@JsonView(Normal.class)
	private String contact;
	private Boolean untouched;
	private Boolean legacy;
	@JsonView(Normal.class)
	private Long belongGroupId = NO_GROUP_ID;
	private Integer bankNumber;
	
	private String pduAddressList;
	private String unstablePduAddressList;
	@JsonView(Normal.class)
	private String powerSourceAddress;
	@JsonView(Normal.class)
	private Boolean powerSourceAvailable;
	@JsonView(Normal.class)
	private Integer powerSourceOutletId;
	
	private Boolean modularUps;
	private Boolean mboPDU;
	private Boolean panelOnly;
	
	@JsonView(Normal.class)
	private String powerSourceBAddress;
	@JsonView(Normal.class)
	private Boolean powerSourceBAvailable;
	@JsonView(Normal.class)
	private Integer powerSourceBOutletId;
	@JsonView(Normal.class)
	private Long highThreshold;
	@JsonView(Normal.class)
	private Long lowThreshold;
	private Integer loadListChangedCount;
	private String unstablePowerSource;
	
	private Boolean threePhase;

	@JsonView(Normal.class)
	private Long snmpId;

	private Boolean daisyChainPdu;
	private Integer daisyChainRole;
	private Integer daisyChainGuestNumber;
	private Long belongDaisyChainGroupId;
	
	private Integer deviceOverloadLimit;
	private Integer phaseOverloadLimit;
	private Integer bankOverloadLimit;
	
	private Integer deviceOverload;
	private Integer deviceNearOverload;
	private Integer deviceLowLoad;
	
	private Integer phase1Overload;
	private Integer phase1NearOverload;
	private Integer phase1LowLoad;
	private Integer phase2Overload;
	private Integer phase2NearOverload;
	private Integer phase2LowLoad;
	private Integer phase3Overload;
	private Integer phase3NearOverload;
	private Integer phase3LowLoad;
	private Integer snmpPhase1Appendix;
	private Integer snmpPhase2Appendix;
	private Integer snmpPhase3Appendix;
	
	@Transient
	private DbDeviceProperty property;
	@Transient
	private DbDeviceState state;
	@Transient
	private i18nMessages messages;
	
	/**
	 * Constructor of DbDevice.
	 * 
	 * Initial parameter value
	 * 
	 */
	public DbDevice() {
		super();
		uid = "";
		address="";
		name="";
		location="";
		contact="";
		untouched=true;
		legacy=false;
		belongGroupId = NO_GROUP_ID;
		pduAddressList="";
		unstablePduAddressList="";
		
		powerSourceAddress="";
		powerSourceAvailable=false;
		powerSourceOutletId = 0;
		
		modularUps=false;
		mboPDU=false;
		panelOnly=false;

		powerSourceBAddress="";
		powerSourceBAvailable=false;
		powerSourceBOutletId = 0;
		
		state= new DbDeviceState();
		property=new DbDeviceProperty();
		warningLevel=WarningLevel.NORMAL;
		warningLevelForGeneralPublish=WarningLevel.NORMAL;
		warningLevelForThreePhasePublish=WarningLevel.NORMAL;
		loadListChangedCount=-1;
		
		highThreshold= -1L;
		lowThreshold= -1L;
		messages=i18nMessagesEssential.createMessages();

		threePhase=false;
		
		daisyChainPdu = false;
		daisyChainRole = 0;
		daisyChainGuestNumber = 0;
		belongDaisyChainGroupId = null;

		deviceOverloadLimit = -1;
		phaseOverloadLimit = -1;
		bankOverloadLimit = -1;
		
		snmpPhase1Appendix = -1;
		snmpPhase2Appendix = -1;
		snmpPhase3Appendix = -1;

		snmpId = 0L;
	}
	
	public DbDeviceProperty getProperty(){
		if(property==null){
			property=new DbDeviceProperty();
			property.setDeviceId(this.id);
		}
		return property;
	}
	
	public void setProperty(DbDeviceProperty property){
		this.property = property;
		if(this.property != null)
		{
			this.property.setDeviceId(this.id);
		}
	}
	
	public DbDeviceState getState(){
		if(state==null){
			state= new DbDeviceState();
			state.setDeviceId(this.id);
		}
		return state;
	}
	
	public void setState(DbDeviceState state){
		this.state =state;
		if(this.state != null)
		{
			this.state.setDeviceId(this.id);
		}
	}
	
	/**
	 * get whether response of Mindwhip is received
	 * 
	 * @return true if has been identified , false if not
	 */
	public Boolean getUntouched() {
		return untouched;
	}

	/**
	 * get whether remote Mindwhip is older version
	 * 
	 * @return true for older version , false for latest version
	 */
	public Boolean getLegacy() {
		return legacy;
	}

	/**
	 * get whether primary power source is configured
	 * 
	 * @return true for primary power source configured , false if not
	 */
	public Boolean getPowerSourceAvailable() {
		return powerSourceAvailable;
	}

	/**
	 * get whether is is a modular UPS
	 * 
	 * @return true for modular UPS, false if not
	 */
	public Boolean getModularUps() {
		return modularUps;
	}

	/**
	 * get whether is is a mbo PDU
	 * 
	 * @return true for mbo PDU, false if not
	 */
	public Boolean getMboPDU() {
		return mboPDU;
	}

	/**
	 * get whether is is a panel only device
	 * 
	 * @return true for panel only device, false if not
	 */
	public Boolean getPanelOnly() {
		return panelOnly;
	}

	/**
	 * get whether secondary power source is configured
	 * 
	 * @return true for secondary power source configured , false if not
	 */
	public Boolean getPowerSourceBAvailable() {
		return powerSourceBAvailable;
	}

	/**
	 * get device Id
	 * 
	 * @return device Id
	 */
	@Override
	public Long getId() {
		return id;
	}
	
	/**
	 * set device Id
	 * 
	 * @param id device Id
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * get device UID
	 * 
	 * @return device UID
	 */
	public String getUid() {
		return uid;
	}
	
	/**
	 * set device UID
	 * 
	 * @param uid device UID
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * get device type
	 * 
	 * @return device type
	 */
	public DeviceType getType() {
		return type;
	}

	/**
	 * set device type
	 * 
	 * @param type device type
	 */
	public void setType(DeviceType type) {
		this.type = type;
	}

	/**
	 * get remote UPS DHO ID
	 * 
	 * @return remote UPS DHO ID
	 */
	public int getDhoid() {
		return dhoid;
	}

	/**
	 * set remote UPS DHO ID
	 * 
	 * @param dhoid remote UPS DHO ID
	 */
	public void setDhoid(int dhoid) {
		this.dhoid = dhoid;
	}
	
	/**
	 * get device network address
	 * 
	 * @return device network address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * set device network address
	 * 
	 * @param address device network address
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * get device name
	 * 
	 * @return device name
	 */
	public String getName() {
		return name;
	}

	/**
	 * set device name
	 * 
	 * @param name device name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * get device location
	 * 
	 * @return device location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * set device location
	 * 
	 * @param location device location
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * get device contact
	 * 
	 * @return device contact
	 */
	public String getContact() {
		return contact;
	}

	/**
	 * set device contact
	 * 
	 * @param contact device contact 
	 */
	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * get whether response of Mindwhip is received
	 * 
	 * @return true if has been identified , false if not
	 */
	public Boolean isUntouched() {
		return untouched;
	}

	/**
	 * set whether response of Mindwhip is received
	 * 
	 * @param untouched true if has been identified , false if not
	 */
	public void setUntouched(Boolean untouched) {
		this.untouched = untouched;
	}

	/**
	 * get whether remote Mindwhip is older version
	 * 
	 * @return true for older version , false for latest version 
	 */
	public Boolean isLegacy() {
		return legacy;
	}

	/**
	 * set whether remote Mindwhip is older version
	 * 
	 * @param legacy true for older version , false for latest version
	 */
	public void setLegacy(Boolean legacy) {
		this.legacy = legacy;
	}

	/**
	 * get the bank id which the device belongs to
	 * 
	 * @return the bank id with default value 1
	 */
	public Integer getBankNumber() {
		if(bankNumber == null) {
			return 1;
		}
		return bankNumber;
	}

	/**
	 * set the bank id which the device belongs to
	 * 
	 * @param bankNumber the bank id
	 */
	public void setBankNumber(Integer bankNumber) {
		this.bankNumber = bankNumber;
	}

	/**
	 * get downstream device network address of device
	 * 
	 * @return list of downstream device IP list
	 */
	public List<String> getPduAddressList() {
		ArrayList<String> arrayList = new ArrayList<String>();
		String[] temp=pduAddressList.trim().split(",");
		for(String address:temp){
			if(!address.isEmpty()){
				arrayList.add(address);
			}
		}
		return arrayList;
	}

	/**
	 * set downstream device network address of device
	 * 
	 * @param pduAddressList list of downstream device IP
	 */
	public void setPduAddressList(List<String> pduAddressList) {
		StringBuilder sb=new StringBuilder();
		for(String address:pduAddressList){
			sb.append(address).append(",");
		}
		if(sb.lastIndexOf(",")==sb.length()-1){
			sb.deleteCharAt(sb.lastIndexOf(","));
		}
		this.pduAddressList = sb.toString();
	}

	/**
	 * add downstream device network address
	 *
	 * @param pduAddress downstream device IP
	 */
	public void addPduAddress(String pduAddress){
		boolean contains=false;
		List<String> temp=getPduAddressList();
		for(String address:temp){
			if(address.equals(pduAddress)){
				contains=true;
				break;
			}
		}
		if(contains){
			return;
		}
		temp.add(pduAddress);
		setPduAddressList(temp);

	}
	
	/**
	 * remove downstream device network address
	 * 
	 * @param address the network address to be removed
	 */
	public void removePduAddress(String address){
		if(address==null || address.equals("")){
			return;
		}
		synchronized (pduAddressList) {
			List<String> temp=getPduAddressList();
			temp.remove(address);
			setPduAddressList(temp);
		}
	}

	/**
	 * get primary power source network address
	 * 
	 * @return primary power source network address
	 */
	public String getPowerSourceAddress() {
		return powerSourceAddress;
	}

	/**
	 * set primary power source network address
	 * 
	 * @param powerSourceAddress primary power source network address
	 */
	public void setPowerSourceAddress(String powerSourceAddress) {
		this.powerSourceAddress = powerSourceAddress;
	}

	/**
	 * get whether primary power source is configured
	 * 
	 * @return true for primary power source configured , false if not
	 */
	public Boolean isPowerSourceAvailable() {
		return powerSourceAvailable;
	}

	/**
	 * set whether primary power source is configured
	 * 
	 * @param powerSourceAvailable true for primary power source configured , false if not
	 */
	public void setPowerSourceAvailable(Boolean powerSourceAvailable) {
		this.powerSourceAvailable = powerSourceAvailable;
	}
	
	/**
	 * get outlet id where is primary power source
	 * 
	 * @return outlet id
	 */
	public Integer getPowerSourceOutlet() {
		return powerSourceOutletId;
	}

	/**
	 * set outlet id where is primary power source
	 * 
	 * @param powerSourceOutlet outlet id
	 */
	public void setPowerSourceOutlet(Integer powerSourceOutlet) {
		this.powerSourceOutletId = powerSourceOutlet;
	}

	/**
	 * get whether is is a modular UPS
	 * 
	 * @return true for modular UPS, false if not
	 */
	public Boolean isModularUps() {
		return modularUps;
	}

	/**
	 * set whether is is a modular UPS
	 * 
	 * @param modularUps true for modular UPS, false if not
	 */
	public void setModularUps(Boolean modularUps) {
		this.modularUps = modularUps;
	}

	/**
	 * get whether is is a mbo PDU
	 * 
	 * @return true for mbo PDU, false if not
	 */
	public Boolean isMboPDU() {
		return mboPDU;
	}

	/**
	 * set whether is is a mbo PDU
	 * 
	 * @param mboPDU true for mbo PDU, false if not
	 */
	public void setMboPDU(Boolean mboPDU) {
		this.mboPDU = mboPDU;
	}

	/**
	 * get whether is is a panel only
	 * 
	 * @return true for panel only, false if not
	 */
	public Boolean isPanelOnly() {
		return panelOnly;
	}

	/**
	 * set whether is is a panel only
	 * 
	 * @param panelOnly true for panel only, false if not
	 */
	public void setPanelOnly(Boolean panelOnly) {
		this.panelOnly = panelOnly;
	}

	/**
	 * get secondary power source network address
	 * 
	 * @return secondary power source network address
	 */
	public String getPowerSourceBAddress() {
		return powerSourceBAddress;
	}

	/**
	 * set secondary power source network address
	 * 
	 * @param powerSourceBAddress secondary power source network address
	 */
	public void setPowerSourceBAddress(String powerSourceBAddress) {
		this.powerSourceBAddress = powerSourceBAddress;
	}

	/**
	 * get whether secondary power source is configured
	 * 
	 * @return true for secondary power source configured , false if not
	 */
	public Boolean isPowerSourceBAvailable() {
		return powerSourceBAvailable;
	}

	/**
	 * set whether secondary power source is configured
	 * 
	 * @param powerSourceBAvailable true for secondary power source configured , false if not
	 */
	public void setPowerSourceBAvailable(Boolean powerSourceBAvailable) {
		this.powerSourceBAvailable = powerSourceBAvailable;
	}

	/**
	 * get outlet id where is secondary power source
	 * 
	 * @return outlet id
	 */
	public Integer getPowerSourceBOutlet() {
		return powerSourceBOutletId;
	}

	/**
	 * set outlet id where is secondary power source
	 * 
	 * @param powerSourceBOutlet outlet id
	 */
	public void setPowerSourceBOutlet(Integer powerSourceBOutlet) {
		this.powerSourceBOutletId = powerSourceBOutlet;
	}

	/**
	 * get high threshold setting
	 * 
	 * @return high threshold
	 */
	public Long getHighThreshold() {
		return highThreshold;
	}

	/**
	 * set high threshold setting
	 * 
	 * @param highThreshold high threshold
	 */
	public void setHighThreshold(Long highThreshold) {
		this.highThreshold = highThreshold;
	}

	/**
	 * get low threshold setting
	 * 
	 * @return low threshold
	 */
	public Long getLowThreshold() {
		return lowThreshold;
	}

	/**
	 * set low threshold setting
	 * 
	 * @param lowThreshold low threshold
	 */
	public void setLowThreshold(Long lowThreshold) {
		this.lowThreshold = lowThreshold;
	}

	/**
	 * get in which group that device belongs to
	 * 
	 * @return group id
	 */
	public Long getBelongGroupId() {
		return belongGroupId;
	}

	/**
	 * set in which group that device belongs to
	 * 
	 * @param belongGroupId group id
	 */
	public void setBelongGroupId(Long belongGroupId) {
		this.belongGroupId = belongGroupId;
	}

	/**
	 * get unstable power source
	 * 
	 * @return unstable power source network address
	 */
	public String getUnstablePowerSource() {
		return unstablePowerSource;
	}

	/**
	 * set unstable power source
	 * 
	 * @param unstablePowerSource unstable power source network address
	 */
	public void setUnstablePowerSource(String unstablePowerSource) {
		this.unstablePowerSource = unstablePowerSource;
	}

	/**
	 * get downstream devices changed count
	 * @return downstream devices changed count
	 */
	public Integer getLoadListChangedCount() {
		return loadListChangedCount;
	}

	/**
	 * set downstream devices changed count
	 * @param loadListChangedCount downstream devices changed count
	 */
	public void setLoadListChangedCount(Integer loadListChangedCount) {
		this.loadListChangedCount = loadListChangedCount;
	}

	/**
	 * get outlet id where is primary power source
	 * 
	 * @return outlet id
	 */
	public Integer getPowerSourceOutletId() {
		return powerSourceOutletId;
	}

	/**
	 * set outlet id where is primary power source
	 * 
	 * @param powerSourceOutletId outlet id
	 */
	public void setPowerSourceOutletId(Integer powerSourceOutletId) {
		this.powerSourceOutletId = powerSourceOutletId;
	}

	/**
	 * get outlet id where is secondary power source
	 * 
	 * @return outlet id
	 */
	public Integer getPowerSourceBOutletId() {
		return powerSourceBOutletId;
	}

	/**
	 * set outlet id where is secondary power source
	 * 
	 * @param powerSourceBOutletId outlet id
	 */
	public void setPowerSourceBOutletId(Integer powerSourceBOutletId) {
		this.powerSourceBOutletId = powerSourceBOutletId;
	}

	/**
	 * get the warning level of the device
	 * @return the warning level of the device
	 * 
	 * 
	 * <ul>
	 * <li><b>Possible return values are:</b><br>
	 * 		<code>LOWLOAD</code> indicates the PDU is under limit of low load <br>
	 * 		<code>NEAROVERLOAD</code> indicates the PDU is near the limit of overload<br>
	 * 		<code>OVERLOAD</code> indicates the PDU is over the limit of overload<br>
	 * 		<code>NORMAL</code> indicates the PDU is normal
	 * </ul>
	 * 
	 * 
	 */
	public WarningLevel getWarningLevel() {
		return warningLevel;
	}

	/**
	 * set the warning level of the device
	 * @param warningLevel the warning level of the device
	 * 
	 * 
	 * <ul>
	 * <li><b>Possible return values are:</b><br>
	 * 		<code>LOWLOAD</code> indicates the PDU is under limit of low load <br>
	 * 		<code>NEAROVERLOAD</code> indicates the PDU is near the limit of overload<br>
	 * 		<code>OVERLOAD</code> indicates the PDU is over the limit of overload<br>
	 * 		<code>NORMAL</code> indicates the PDU is normal
	 * </ul>
	 * 
	 * 
	 */
	public void setWarningLevel(WarningLevel warningLevel) {
		this.warningLevel = warningLevel;
	}

	/**
	 * get the warning level of the device notified to subscribers through general sync protocol
	 * @return the warning level of the device
	 * 
	 * 
	 * <ul>
	 * <li><b>Possible return values are:</b><br>
	 * 		<code>LOWLOAD</code> indicates the PDU is under limit of low load <br>
	 * 		<code>NEAROVERLOAD</code> indicates the PDU is near the limit of overload<br>
	 * 		<code>OVERLOAD</code> indicates the PDU is over the limit of overload<br>
	 * 		<code>NORMAL</code> indicates the PDU is normal
	 * </ul>
	 */
	public WarningLevel getWarningLevelForGeneralPublish() {
		if(warningLevelForGeneralPublish==null){
			return WarningLevel.NORMAL;
		}
		return warningLevelForGeneralPublish;
	}

	/**
	 * set the warning level of the device notified to subscribers through general sync protocol
	 * @param warningLevelForGeneralPublish the warning level of the device
	 * 
	 * 
	 * <ul>
	 * <li><b>Possible return values are:</b><br>
	 * 		<code>LOWLOAD</code> indicates the PDU is under limit of low load <br>
	 * 		<code>NEAROVERLOAD</code> indicates the PDU is near the limit of overload<br>
	 * 		<code>OVERLOAD</code> indicates the PDU is over the limit of overload<br>
	 * 		<code>NORMAL</code> indicates the PDU is normal
	 * </ul>
	 */
	public void setWarningLevelForGeneralPublish(WarningLevel warningLevelForGeneralPublish) {
		this.warningLevelForGeneralPublish = warningLevelForGeneralPublish;
	}

	/**
	 * get the warning level of the device notified to subscribers through three phase sync protocol
	 * @return the warning level of the device
	 * 
	 * 
	 * <ul>
	 * <li><b>Possible return values are:</b><br>
	 * 		<code>LOWLOAD</code> indicates the PDU is under limit of low load <br>
	 * 		<code>NEAROVERLOAD</code> indicates the PDU is near the limit of overload<br>
	 * 		<code>OVERLOAD</code> indicates the PDU is over the limit of overload<br>
	 * 		<code>NORMAL</code> indicates the PDU is normal
	 * </ul>
	 * 
	 * 
	 */
	public WarningLevel getWarningLevelForThreePhasePublish() {
		if(warningLevelForThreePhasePublish==null){
			return WarningLevel.NORMAL;
		}
		return warningLevelForThreePhasePublish;
	}

	/**
	 * set the warning level of the device notified to subscribers through three phase sync protocol
	 * @param warningLevelForThreePhasePublish the warning level of the device
	 * 
	 * 
	 * <ul>
	 * <li><b>Possible return values are:</b><br>
	 * 		<code>LOWLOAD</code> indicates the PDU is under limit of low load <br>
	 * 		<code>NEAROVERLOAD</code> indicates the PDU is near the limit of overload<br>
	 * 		<code>OVERLOAD</code> indicates the PDU is over the limit of overload<br>
	 * 		<code>NORMAL</code> indicates the PDU is normal
	 * </ul>
	 * 
	 */
	public void setWarningLevelForThreePhasePublish(WarningLevel warningLevelForThreePhasePublish) {
		this.warningLevelForThreePhasePublish = warningLevelForThreePhasePublish;
	}

	/**
	 * get device's name for display
	 * @return device's name for display
	 */
	public String getPrefixName(){
		if(name==null || name.isEmpty()){
			return "Unknown"+" ("+getAddress()+")";
		} else {
			return name;
		}
	}
	
	/**
	 * get device name properly formatted
	 * 
	 * @param containAddress true for contain network address into device name to be returned , false if not 
	 * @return devie's name
	 */
	public String getFormatName(boolean containAddress, boolean includeName) {
		String name = "Unknown";
		
		if (getName() != null && !getName().isEmpty()) {
			name = getName();
		}

		if(containAddress){
			name=name+"@"+this.getAddress();
		}
		
		if(includeName) {		
			switch (getType()) {
			case AGENT:
			case RMC:
				name = messages.getString("LABEL_UPS") + "(" + name + ")";
				break;
			case APC_POWER_NET_MIB:
				name = messages.getString("LABEL_UPS") + "(" + name + ")";
				break;
			case PDU:
				name = messages.getString("LABEL_PDU") + "(" + name + ")";
				break;
			case ATS:
				name = messages.getString("LABEL_ATS") + "(" + name + ")";
				break;
			case EATON_XUPS_MIB:
				name = messages.getString("LABEL_UPS") + "(" + name + ")";
				break;
			}
		}

		return name;
	}
	
	/**
	 * get device name properly formatted
	 * 
	 * @param containAddress true for contain network address into device name to be returned , false if not 
	 * @return devie's name
	 */
	public String getFormatName(boolean containAddress) {
		return getFormatName(containAddress, true);
	}
	
	/**
	 * get device name properly formatted to fit the display width
	 * 
	 * @param containAddress true for contain network address into device name to be returned , false if not 
	 * @return  devie's name, or null for an unsupported device type
	 */
	public String getFormatName(boolean containAddress, ArrayList<String> list){
		
		String name = "%-"+(list.size()+1);
		list.add("ViewPresent.Unknown");
		
		if (getName() != null && !getName().isEmpty()) {
			name = getName();
			list.remove(list.size()-1);
		}
		if(containAddress){
			name=name+"@"+this.getAddress();
		}
		switch (getType()) {
		case AGENT:
		case RMC:
			name = messages.getString("LABEL_UPS") + "(" + name + ")";
			break;
		case APC_POWER_NET_MIB:
			name = messages.getString("LABEL_UPS") + "(" + name + ")";
			break;
		case PDU:
			if(isDaisyChainDevice()){
				if(getDaisyChainRole()==0){
					name = "Daisy Chain "+messages.getString("LABEL_PDU") + " Host(" + name + ")";
				} else {
					name = "Daisy Chain "+messages.getString("LABEL_PDU") + " Guest" + getDaisyChainRole() + "(" + name + ")";
				}
			} else {
				name = messages.getString("LABEL_PDU") + "(" + name + ")";
			}
			break;
		case ATS:
			if(isDaisyChainDevice()){
				if(getDaisyChainRole()==0){
					name = "Daisy Chain "+messages.getString("LABEL_ATS") + " Host(" + name + ")";
				} else {
					name = "Daisy Chain "+messages.getString("LABEL_ATS") + " Guest" + getDaisyChainRole() + "(" + name + ")";
				}
			} else {
				name = messages.getString("LABEL_ATS") + "(" + name + ")";
			}
			break;
		case EATON_XUPS_MIB:
			name = messages.getString("LABEL_UPS") + "(" + name + ")";
			break;
		default:
			return null;
		}
		return name;
	}
	
	/**
	 * create properly formatted device name list to display
	 * 
	 * @return device's name array
	 */
	public ArrayList<String> createFormatNameList(){
		ArrayList<String> list = new ArrayList<String>();
		list.add(getFormatName(true));
		return list;
	}

	/**
	 * check whether high threshold is set
	 * 
	 * @return true if high threshold set , false if not
	 */
	public boolean isHighThresholdAvailable(){
		if(this.highThreshold>=0){
			return true;
		}
		return false;
	}
	
	/**
	 * check whether low threshold is set
	 * 
	 * @return true if low threshold set , false if not
	 */
	public boolean isLowThresholdAvailable(){
		if(this.lowThreshold>=0){
			return true;
		}
		return false;
	}

	/**
	 * get unstable power source device list
	 * 
	 * @return unstable power device list
	 */
	public List<String> getUnstablePduAddressList() {
		ArrayList<String> arrayList = new ArrayList<String>();
		String[] temp=unstablePduAddressList.trim().split(",");
		for(String address:temp){
			if(!address.isEmpty()){
				arrayList.add(address);
			}
		}
		return arrayList;
	}

	/**
	 * set unstable power source device list
	 * 
	 * @param unstablePduAddressList unstable power source device list
	 */
	public void setUnstablePduAddressList(List<String> unstablePduAddressList) {
		StringBuilder sb=new StringBuilder();
		for(String address:unstablePduAddressList){
			sb.append(address).append(",");
		}
		if(sb.lastIndexOf(",")==sb.length()-1){
			sb.deleteCharAt(sb.lastIndexOf(","));
		}
		this.unstablePduAddressList = sb.toString();
	}

	/**
	 * add unstable power source device to the list
	 * 
	 * @param unstablePduAddress unstable power source device IP
	 */
	public void addUnstablePduAddress(String unstablePduAddress){
		boolean contains=false;
		List<String> temp=getUnstablePduAddressList();
		for(String address:temp){
			if(address.equals(unstablePduAddress)){
				contains=true;
				break;
			}
		}
		if(contains){
			return;
		}
		temp.add(unstablePduAddress);
		setUnstablePduAddressList(temp);
	}
	
	/**
	 * remove unstable power source device from the list
	 * 
	 * @param address unstable power source device IP
	 */
	public void removeUnstablePduAddress(String address){
		if(address==null || address.equals("")){
			return;
		}
		synchronized (unstablePduAddressList) {
			List<String> temp=getUnstablePduAddressList();
			temp.remove(address);
			setUnstablePduAddressList(temp);
		}
	}

	/**
	 * check whether is daisy chain device
	 * 
	 * @return true for daisy chain device, false if not
	 */
	public Boolean isDaisyChainDevice() {
		return daisyChainPdu;
	}

	/**
	 * set whether is daisy chain device
	 * 
	 * @param daisyChainDevice true for daisy chain device, false if not
	 */
	public void setDaisyChainDevice(Boolean daisyChainDevice) {
		this.daisyChainPdu = daisyChainDevice;
	}

	/**
	 * get device's daisy chain role
	 * 
	 * @return 0 for daisy chain host, otherwise the guest index
	 */
	public Integer getDaisyChainRole() {
		if(daisyChainRole == null)
		{
			return 0;
		}
		return daisyChainRole;
	}

	/**
	 * set device daisy chain role
	 * 
	 * @param daisyChainRole 0 for daisy chain host, otherwise the guest index
	 */
	public void setDaisyChainRole(Integer daisyChainRole) {
		this.daisyChainRole = daisyChainRole;
	}

	/**
	 * get device daisy chain guest number if it is host role
	 * 
	 * @return guest number of host
	 */
	public Integer getDaisyChainGuestNumber() {
		if(daisyChainGuestNumber == null)
		{
			return 0;
		}
		return daisyChainGuestNumber;
	}

	/**
	 * set device daisy chain guest number
	 * 
	 * @param daisyChainGuestNumber guest number
	 */
	public void setDaisyChainGuestNumber(Integer daisyChainGuestNumber) {
		this.daisyChainGuestNumber = daisyChainGuestNumber;
	}

	/**
	 * get device daisy chain group id is belong to
	 * 
	 * @return daisy chain group id
	 */
	public Long getBelongDaisyChainGroupId() {
		return belongDaisyChainGroupId;
	}

	/**
	 * set device daisy chain group id is belong to
	 * 
	 * @param belongDaisyChainGroupId daisy chain group id
	 */
	public void setBelongDaisyChainGroupId(Long belongDaisyChainGroupId) {
		this.belongDaisyChainGroupId = belongDaisyChainGroupId;
	}
	
	public Boolean isThreePhase(){
		if(threePhase == null)
		{
			return false;
		}
		return threePhase;
	}
	
	public void setThreePhase(Boolean threePhase){
		this.threePhase = threePhase;
	}
	
	
	public String getBankName(i18nMessages bankMessages, Integer bankId){
		if(bankId!=null && bankId>0){
			return bankMessages.getString("bank__web_dashboard")+bankId;
		}
		return bankMessages.getString("bank__web_dashboard");
	}

	public Integer getDeviceOverloadLimit() {
		if(deviceOverloadLimit == null)
		{
			return -1;
		}
		return deviceOverloadLimit;
	}

	public void setDeviceOverloadLimit(Integer deviceOverloadLimit) {
		this.deviceOverloadLimit = deviceOverloadLimit;
	}

	public Integer getPhaseOverloadLimit() {
		if(phaseOverloadLimit == null)
		{
			return -1;
		}
		return phaseOverloadLimit;
	}

	public void setPhaseOverloadLimit(Integer phaseOverloadLimit) {
		this.phaseOverloadLimit = phaseOverloadLimit;
	}

	public Integer getBankOverloadLimit() {
		if(bankOverloadLimit == null)
		{
			return -1;
		}
		return bankOverloadLimit;
	}

	public void setBankOverloadLimit(Integer bankOverloadLimit) {
		this.bankOverloadLimit = bankOverloadLimit;
	}

	public Integer getDeviceOverload() {
		return deviceOverload;
	}

	public void setDeviceOverload(Integer deviceOverload) {
		this.deviceOverload = deviceOverload;
	}

	public Integer getDeviceNearOverload() {
		return deviceNearOverload;
	}

	public void setDeviceNearOverload(Integer deviceNearOverload) {
		this.deviceNearOverload = deviceNearOverload;
	}

	public Integer getDeviceLowLoad() {
		return deviceLowLoad;
	}

	public void setDeviceLowLoad(Integer deviceLowLoad) {
		this.deviceLowLoad = deviceLowLoad;
	}

	public Integer getPhase1Overload() {
		return phase1Overload;
	}

	public void setPhase1Overload(Integer phase1Overload) {
		this.phase1Overload = phase1Overload;
	}

	public Integer getPhase1NearOverload() {
		return phase1NearOverload;
	}

	public void setPhase1NearOverload(Integer phase1NearOverload) {
		this.phase1NearOverload = phase1NearOverload;
	}

	public Integer getPhase1LowLoad() {
		return phase1LowLoad;
	}

	public void setPhase1LowLoad(Integer phase1LowLoad) {
		this.phase1LowLoad = phase1LowLoad;
	}

	public Integer getPhase2Overload() {
		return phase2Overload;
	}

	public void setPhase2Overload(Integer phase2Overload) {
		this.phase2Overload = phase2Overload;
	}

	public Integer getPhase2NearOverload() {
		return phase2NearOverload;
	}

	public void setPhase2NearOverload(Integer phase2NearOverload) {
		this.phase2NearOverload = phase2NearOverload;
	}

	public Integer getPhase2LowLoad() {
		return phase2LowLoad;
	}

	public void setPhase2LowLoad(Integer phase2LowLoad) {
		this.phase2LowLoad = phase2LowLoad;
	}

	public Integer getPhase3Overload() {
		return phase3Overload;
	}

	public void setPhase3Overload(Integer phase3Overload) {
		this.phase3Overload = phase3Overload;
	}

	public Integer getPhase3NearOverload() {
		return phase3NearOverload;
	}

	public void setPhase3NearOverload(Integer phase3NearOverload) {
		this.phase3NearOverload = phase3NearOverload;
	}

	public Integer getPhase3LowLoad() {
		return phase3LowLoad;
	}

	public void setPhase3LowLoad(Integer phase3LowLoad) {
		this.phase3LowLoad = phase3LowLoad;
	}

	public Integer getSnmpPhase1Appendix() {
		if(snmpPhase1Appendix == null)
		{
			return -1;
		}
		return snmpPhase1Appendix;
	}

	public void setSnmpPhase1Appendix(Integer snmpPhase1Appendix) {
		this.snmpPhase1Appendix = snmpPhase1Appendix;
	}

	public Integer getSnmpPhase2Appendix() {
		if(snmpPhase2Appendix == null)
		{
			return -1;
		}
		return snmpPhase2Appendix;
	}

	public void setSnmpPhase2Appendix(Integer snmpPhase2Appendix) {
		this.snmpPhase2Appendix = snmpPhase2Appendix;
	}

	public Integer getSnmpPhase3Appendix() {
		if(snmpPhase3Appendix == null)
		{
			return -1;
		}
		return snmpPhase3Appendix;
	}

	public void setSnmpPhase3Appendix(Integer snmpPhase3Appendix) {
		this.snmpPhase3Appendix = snmpPhase3Appendix;
	}
	
	public Long getSnmpId() {
		if(snmpId == null)
		{
			return 0L;
		}
		return snmpId;
	}

	public void setSnmpId(Long snmpId) {
		this.snmpId = snmpId;
	}
}
