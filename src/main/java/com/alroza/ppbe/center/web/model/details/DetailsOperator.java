/*
 * Builds the view model for one management node's details page. composeDetails dispatches on the
 * node type to UPS, PDU, ATS, group, VMware, outlet-load or three-phase bank composers, which read
 * records through the database services looked up in the constructor. The composers turn stored
 * states, properties and enum values into display strings with unit suffixes and localized labels
 * through the inherited i18nMsg. They fill DetailData sub-objects such as Summary, UPSStatus,
 * PDUATSStatus, Information, VMSummary and GroupSummary. composeEnergy then attaches energy-use
 * addressing, thresholds and peak load where the node type has them.
 */
package com.alroza.ppbe.center.web.model.details;

import com.alroza.ppbe.center.core.xml.facility.node.details.PowerType;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.ServerState;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VappState;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmState;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmStorageType;
import com.alroza.ppbe.center.database.model.field.BatteryState;
import com.alroza.ppbe.center.database.model.field.BatteryTestRunning;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.field.InputState;
import com.alroza.ppbe.center.database.model.field.OutputState;
import com.alroza.ppbe.center.database.model.field.PduArchitecture;
import com.alroza.ppbe.center.database.model.field.SystemState;
import com.alroza.ppbe.center.database.model.field.UpsArchitecture;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceAccessoryEnvironment;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceAccessoryEnvironmentContact;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBankStatus;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateEnvironmentContact;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSourceStatus;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCluster;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVApp;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVirtualMachine;
import com.alroza.ppbe.center.database.service.DbDaisyChainGroupService;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDevicePropertyService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbDeviceStateBankStatusService;
import com.alroza.ppbe.center.database.service.DbDeviceStateEnvironmentService;
import com.alroza.ppbe.center.database.service.DbDeviceStateService;
import com.alroza.ppbe.center.database.service.DbGroupService;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbVMwareClusterService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.database.service.DbVMwareVAppService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.database.service.DbVMwareVirtualMachineService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.center.web.model.details.data.AccessoryEnv;
import com.alroza.ppbe.center.web.model.details.data.BankInfo;
import com.alroza.ppbe.center.web.model.details.data.Energy;
import com.alroza.ppbe.center.web.model.details.data.EnvContact;
import com.alroza.ppbe.center.web.model.details.data.Information;
import com.alroza.ppbe.center.web.model.details.data.OutletEquipment;
import com.alroza.ppbe.center.web.model.details.data.OutletParent;
import com.alroza.ppbe.center.web.model.details.data.OutletStatus;
import com.alroza.ppbe.center.web.model.details.data.PDUATSStatus;
import com.alroza.ppbe.center.web.model.details.data.RmcardInformation;
import com.alroza.ppbe.center.web.model.details.data.Storage;
import com.alroza.ppbe.center.web.model.details.data.ThreePhasePduStatus;
import com.alroza.ppbe.center.web.model.details.data.UPSConnectedInfo;
import com.alroza.ppbe.center.web.model.details.data.UPSStatus;
import com.alroza.ppbe.center.web.model.details.data.VMwareDevice;
import com.alroza.ppbe.center.web.model.energyUse.EnergyUseTreeNodeType;
import com.alroza.ppbe.center.web.model.equipmentManagement.ManagementNodeType;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * The service fields are set once in the constructor and only read afterwards; everything else
 * each compose method builds is local and handed back to the caller.
 */
@Component
public class DetailsOperator extends OperatorBase {

	/**
	 * Placeholder text returned by convertRuntime2String when the runtime is zero or negative.
	 */
	final String							NOT_AVAILABLE	= "N/A";

	/**
	 * The services below are shared by all compose methods and are used to load records by id or
	 * by owning device.
	 */
	DbDeviceStateEnvironmentService			dbDeviceStateEnvironmentService;
	DbDevicePropertyService					dbDevicePropertyService;
	DbDeviceStateService					dbDeviceStateService;
	DbGroupService							dbGroupService;
	DbDaisyChainGroupService				dbDaisyChainGroupService;
	DbDeviceService							dbDeviceService;
	DbDeviceOutletService					dbDeviceOutletService;
	DbDeviceLoadService						dbDeviceLoadService;
	DbVMwareClusterService					dbVMwareClusterService;
	DbVMwareESXiHostService					dbVMwareESXiHostService;
	DbVMwareVCenterService					dbVMwareVCenterService;
	DbVMwareVirtualMachineService			dbVMwareVirtualMachineService;
	DbVMwareVAppService						dbVMwareVAppService;
	DbVMwareStorageService					dbVMwareStorageService;
	DbSystemPreferenceService				dbSystemPreferenceService;
	DbDeviceStateBankStatusService			dbDeviceStateBankStatusService;
	private DbSNMPService					dbSNMPService;

	/**
	 * Spring creates the component through this private constructor. Each service is fetched from
	 * SpringUtilCenter here rather than injected, so the lookups run once, when the component is
	 * built, and the fields keep those instances.
	 */
	private DetailsOperator() {
		dbDeviceStateEnvironmentService = SpringUtilCenter.getBean(DbDeviceStateEnvironmentService.class);
		dbDevicePropertyService = SpringUtilCenter.getBean(DbDevicePropertyService.class);
		dbDeviceStateService = SpringUtilCenter.getBean(DbDeviceStateService.class);
		dbGroupService = SpringUtilCenter.getBean(DbGroupService.class);
		dbDaisyChainGroupService = SpringUtilCenter.getBean(DbDaisyChainGroupService.class);
		dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
		dbDeviceOutletService = SpringUtilCenter.getBean(DbDeviceOutletService.class);
		dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
		dbVMwareClusterService = SpringUtilCenter.getBean(DbVMwareClusterService.class);
		dbVMwareESXiHostService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);
		dbVMwareVCenterService = SpringUtilCenter.getBean(DbVMwareVCenterService.class);
		dbVMwareVirtualMachineService = SpringUtilCenter.getBean(DbVMwareVirtualMachineService.class);
		dbVMwareVAppService = SpringUtilCenter.getBean(DbVMwareVAppService.class);
		dbVMwareStorageService = SpringUtilCenter.getBean(DbVMwareStorageService.class);
		dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
		dbDeviceStateBankStatusService = SpringUtilCenter.getBean(DbDeviceStateBankStatusService.class);
		dbSNMPService = SpringUtilCenter.getBean(DbSNMPService.class);
	}

	/**
	 * Dispatches top-level device, group and VMware nodes. PDU and accessory environment nodes
	 * share the PDU layout. Any other type yields an empty DetailData rather than null, so
	 * composeDetails can still attach energy data to it.
	 */
	private DetailData composeMainDetails(int deviceId, ManagementNodeType nodeType) {
		DetailData detailData = new DetailData();
		switch (nodeType) {
		case TYPE_UPS:
			detailData = composeUPSDetails(deviceId);
			break;
		case TYPE_ATS:
			detailData = composeATSDetails(deviceId);
			break;
		case TYPE_PDU:
		case TYPE_ACCESSORY_ENVIRONMENT:
			detailData = composePDUDetails(deviceId);
			break;
		case TYPE_GROUP:
			detailData = composeGroupDetails(deviceId);
			break;
		case TYPE_DAISY_CHAIN_PDU_GROUP:
			detailData = composeDaisyChainGroupDetails(deviceId);
			break;
		case TYPE_ESXi:
			detailData = composeESXiDetails(deviceId);
			break;
		case TYPE_VCENTER:
			detailData = composevCenterDetails(deviceId);
			break;
		default:
			break;
		}
		return detailData;
	}

	/**
	 * Fills the summary, UPS status and information sections. Only AGENT devices get the LOCAL
	 * link type; other UPS-style types keep the DetailData default.
	 */
	private DetailData composeUPSDetails(int deviceId) {
		DetailData detailData = new DetailData();
		// Loaded without state and property only to read the device type; the section composers
		// below each reload the full record by id.
		DbDevice device = dbDeviceService.getDeviceByIdWithoutStateAndProperty(deviceId);
		if (device.getType() == DeviceType.AGENT) {
			detailData.setLinkType(LinkType.LOCAL);
		}

		detailData.setSummary(composeSummary(deviceId));
		detailData.setUpsStatus(composeUPSStatus(deviceId));
		detailData.setInformation(composeInformation(deviceId));

		return detailData;
	}

	/**
	 * Same layout as the ATS details except the upstream UPS section, which here describes a
	 * single power source.
	 */
	private DetailData composePDUDetails(int deviceId) {
		DetailData detailData = new DetailData();

		detailData.setSummary(composeSummary(deviceId));
		detailData.setPduAtsStatus(composePduAtsStatus(deviceId));
		detailData.setInformation(composeInformation(deviceId));
		detailData.setUps(composeUPSWithPdu(deviceId));
		return detailData;
	}

	/**
	 * ATS details report two upstream power sources, A and B, through composeUPSWithAts.
	 */
	private DetailData composeATSDetails(int deviceId) {
		DetailData detailData = new DetailData();
		detailData.setSummary(composeSummary(deviceId));
		detailData.setPduAtsStatus(composePduAtsStatus(deviceId));
		detailData.setInformation(composeInformation(deviceId));
		detailData.setUps(composeUPSWithAts(deviceId));

		return detailData;
	}

	/**
	 * VMware node details consist only of a VMSummary, whose filled slots depend on the node type
	 * handed to composeVMSummary.
	 */
	private DetailData composevCenterDetails(int deviceId) {
		DetailData detailData = new DetailData();
		detailData.setVmsummary(composeVMSummary(deviceId, ManagementNodeType.TYPE_VCENTER));

		return detailData;
	}

	private DetailData composeClusterDetails(int deviceId) {
		DetailData detailData = new DetailData();
		detailData.setVmsummary(composeVMSummary(deviceId, ManagementNodeType.TYPE_CLUSTER));

		return detailData;
	}

	private DetailData composeStorageDetails(int deviceId) {
		DetailData detailData = new DetailData();
		detailData.setVmsummary(composeVMSummary(deviceId, ManagementNodeType.TYPE_STORAGE));

		return detailData;
	}

	private DetailData composeESXiDetails(int deviceId) {
		DetailData detailData = new DetailData();
		detailData.setVmsummary(composeVMSummary(deviceId, ManagementNodeType.TYPE_ESXi));

		return detailData;
	}

	private DetailData composeVMDetail(int deviceId) {
		DetailData detailData = new DetailData();
		detailData.setVmsummary(composeVMSummary(deviceId, ManagementNodeType.TYPE_VM));
		return detailData;
	}

	private DetailData composeVappDetail(int deviceId) {
		DetailData detailData = new DetailData();
		detailData.setVmsummary(composeVMSummary(deviceId, ManagementNodeType.TYPE_VAPP));
		return detailData;
	}

	/**
	 * Regular groups and daisy-chain PDU groups share composeGroupSummary; the node type decides
	 * which table supplies the group name and member devices.
	 */
	private DetailData composeGroupDetails(int deviceId) {
		DetailData detailData = new DetailData();
		detailData.setGroupSummary(composeGroupSummary(deviceId, ManagementNodeType.TYPE_GROUP));
		return detailData;
	}

	private DetailData composeDaisyChainGroupDetails(int deviceId) {
		DetailData detailData = new DetailData();
		detailData.setGroupSummary(composeGroupSummary(deviceId, ManagementNodeType.TYPE_DAISY_CHAIN_PDU_GROUP));
		return detailData;
	}

	/**
	 * Builds a bank view for a three-phase PDU and returns null when no bank status record has the
	 * id. Readings are copied with toString, and any missing reading becomes a null field.
	 */
	private Bank composeThreePhasePduBank(int deviceId) {
		// device id is dbDeviceStateBankStatus's id
		DbDeviceStateBankStatus dbDeviceStateBankStatus = dbDeviceStateBankStatusService.getDeviceStateBankStatusById((long) deviceId);
		if (dbDeviceStateBankStatus != null) {
			Bank b = new Bank();
			Integer bankId = dbDeviceStateBankStatus.getBankId();
			// The owning device supplies the localized bank name and the outlets assigned to this
			// bank; outlets stay unset when the device has no property record.
			DbDevice tmpDbDevice = dbDeviceService.getDeviceById(dbDeviceStateBankStatus.getDeviceId());
			b.setName(tmpDbDevice.getBankName(i18nMsg, bankId));
			if (tmpDbDevice.getProperty() != null) {
				if (tmpDbDevice.getProperty().getOutletsBelongToBank(bankId) != null) {
					b.setOutlets(tmpDbDevice.getProperty().getOutletsBelongToBank(bankId));
				} else {
					b.setOutlets(null);
				}
			}
			if (dbDeviceStateBankStatus.getOutputVoltage() != null) {
				b.setOutputVoltage(dbDeviceStateBankStatus.getOutputVoltage().toString());
			} else {
				b.setOutputVoltage(null);
			}
			if (dbDeviceStateBankStatus.getLoadCurrent() != null) {
				b.setOutputCurrent(dbDeviceStateBankStatus.getLoadCurrent().toString());
			} else {
				b.setOutputCurrent(null);
			}
			if (dbDeviceStateBankStatus.getLoadWatt() != null) {
				b.setOutputLoad(dbDeviceStateBankStatus.getLoadWatt().toString());
			} else {
				b.setOutputLoad(null);
			}
			return b;
		} else {
			return null;
		}

	}

	/**
	 * Builds details for load, VM, vApp, cluster and storage nodes. Whatever the type, including
	 * TYPE_LOAD_EMPTY, which reaches the default branch, the outlet section is added afterwards
	 * from parentId and outletId.
	 */
	public DetailData composeOutletDetails(int deviceId, ManagementNodeType nodeType, Integer outletId, Long parentId) {
		DetailData detailData = new DetailData();
		switch (nodeType) {
		case TYPE_LOAD_AGENT:
		case TYPE_LOAD_CLIENT:
		case TYPE_LOAD_PDU:
		case TYPE_LOAD_ATS:
		case TYPE_LOAD_ESXi:
		case TYPE_LOAD_STORAGE:
		case TYPE_LOAD_EQUIPMENT:
			detailData = composeITDetail(deviceId);
			break;
		case TYPE_VM:
			detailData = composeVMDetail(deviceId);
			break;
		case TYPE_VAPP:
			detailData = composeVappDetail(deviceId);
			break;
		case TYPE_CLUSTER:
			detailData = composeClusterDetails(deviceId);
			break;
		case TYPE_STORAGE:
			detailData = composeStorageDetails(deviceId);
			break;
		default:
			break;
		}
		// Applied after the switch so every branch gets it. It stays null unless the parent is a
		// three-phase PDU and both ids are positive.
		detailData.setOutletOutlet(composeOutletOutlet(deviceId, outletId, parentId));
		return detailData;
	}

	/**
	 * The id here is a bank status record id, not a device id. Only the three-phase PDU bank type
	 * fills anything; other types return an empty DetailData.
	 */
	public DetailData composeBankDetails(int deviceStatusBankStatusId, ManagementNodeType nodeType) {
		DetailData detailData = new DetailData();
		switch (nodeType) {
		case TYPE_BANK_THREE_PHASE_PDU:
			detailData.setBank(composeThreePhasePduBank(deviceStatusBankStatusId));
			break;
		default:
			break;
		}
		return detailData;
	}

	/**
	 * Load-node details hold only the outlet summary for the load record with this id.
	 */
	private DetailData composeITDetail(int deviceId) {
		DetailData detailData = new DetailData();
		detailData.setOutletSummary(composeOutletSummary(deviceId));
		return detailData;
	}

	/**
	 * Public entry point: routes the node to the main, outlet or bank composer by type, then
	 * always attaches energy data. That energy data is null for types without energy tracking.
	 */
	public DetailData composeDetails(DeviceInfo deviceInfo) {
		// Runs before any compose method, so it precedes every i18nMsg lookup made while building
		// the details.
		getCookieLanguage();
		int deviceId = deviceInfo.getDeviceId();
		ManagementNodeType nodeType = deviceInfo.getDeviceType();
		DetailData detailData = new DetailData();
		switch (nodeType) {
		case TYPE_UPS:
		case TYPE_PDU:
		case TYPE_ATS:
		case TYPE_ACCESSORY_ENVIRONMENT:
		case TYPE_GROUP:
		case TYPE_DAISY_CHAIN_PDU_GROUP:
		case TYPE_VCENTER:
		case TYPE_ESXi:
			detailData = composeMainDetails(deviceId, nodeType);
			break;
		case TYPE_LOAD_AGENT:
		case TYPE_LOAD_CLIENT:
		case TYPE_LOAD_PDU:
		case TYPE_LOAD_ATS:
		case TYPE_LOAD_ESXi:
		case TYPE_LOAD_STORAGE:
		case TYPE_LOAD_EQUIPMENT:
		case TYPE_LOAD_EMPTY:
		case TYPE_VM:
		case TYPE_VAPP:
		case TYPE_CLUSTER:
		case TYPE_STORAGE:
			// Outlet and VMware child nodes also pass the outlet and parent ids, so the
			// three-phase outlet section can be resolved.
			detailData = composeOutletDetails(deviceId, nodeType, deviceInfo.getOutletId(), deviceInfo.getParentId());
			break;
		case TYPE_BANK_THREE_PHASE_PDU:
			detailData = composeBankDetails(deviceId, nodeType);
			break;
		default:
			break;
		}
		// Energy is keyed by the same id as the node. For load nodes, the outlet id selects that
		// outlet's peak-load entry.
		detailData.setEnergy(composeEnergy(deviceId, nodeType, deviceInfo.getOutletId()));
		return detailData;

	}

	/**
	 * Builds the summary card for a device node from its device, state, property, SNMP setting and
	 * load records. Each section applies only to matching device types, so fields for other types
	 * stay unset.
	 */
	private Summary composeSummary(int deviceId) {
		DbDevice dbDevice = dbDeviceService.getDeviceById(deviceId);
		DbDeviceState dbDeviceState = dbDevice.getState();
		DbDeviceProperty dbDeviceProperty = dbDevice.getProperty();
		Summary sum = new Summary();
		sum.setName(dbDevice.getName());
		sum.setStatus(decideStatusWarningLevelContent(dbDevice.getWarningLevel()));
		sum.setLocation(dbDevice.getLocation());
		sum.setContact(dbDevice.getContact());
		sum.setAddress(dbDevice.getAddress());

		// A missing SNMP setting, or one without a MIB type, is reported as id 0 and MIB type 0
		// rather than left null.
		DbSNMPSetting dbSNMPSetting = dbSNMPService.getSNMPSettingById(dbDevice.getSnmpId());
		if (dbSNMPSetting != null) {
			sum.setSnmpId(dbSNMPSetting.getId());
			if (dbSNMPSetting.getMibType() != null) {
				sum.setMibType(dbSNMPSetting.getMibType());
			} else {
				sum.setMibType(0);
			}
		} else {
			sum.setSnmpId(0L);
			sum.setMibType(0);
		}

		// Counts only the load records marked available; for example, three loads of which one is
		// unavailable give "2".
		int deviceAmount = 0;
		DbDeviceLoad dbDeviceLoad;
		for (Iterator<DbDeviceLoad> iterator = dbDeviceLoadService.getDeviceLoadList((long) deviceId).iterator(); iterator.hasNext();) {
			dbDeviceLoad = iterator.next();
			if (dbDeviceLoad.isAvailable()) {
				deviceAmount++;
			}
		}
		sum.setPcAndEquip(String.valueOf(deviceAmount));
		// Built-in sensor text is shown only when the device supports environment monitoring, with
		// a no-response suffix when the sensor is installed but lost.
		if (dbDeviceProperty.isEnvironmentSupport()) {
			if (dbDeviceProperty.isEnvironmentInstall()) {
				if (dbDeviceState.getEnvironment().isEnvironmentLost()) {
					sum.setEnvirSensor(i18nMsg.getString("installed__summary") + "(" + i18nMsg.getString("no_response") + ")");
				} else {
					sum.setEnvirSensor(i18nMsg.getString("installed__summary"));
				}
			} else {
				sum.setEnvirSensor(i18nMsg.getString("not_installed"));
			}
		}

		// When accessory sensors exist and the first one supports environment monitoring, its
		// state replaces the built-in sensor text set above; only element 0 is examined.
		if (dbDeviceState.getAccessoryEnvList() != null) {
			@SuppressWarnings("unchecked")
			List<DbDeviceAccessoryEnvironment> dbDeviceAccessoryEnvironments = dbDeviceState.getAccessoryEnvList();
			if (dbDeviceAccessoryEnvironments != null && !dbDeviceAccessoryEnvironments.isEmpty() && dbDeviceAccessoryEnvironments.get(0).isEnvironmentSupport()) {
				if (dbDeviceAccessoryEnvironments.get(0).isEnvironmentInstall()) {
					if (dbDeviceAccessoryEnvironments.get(0).isEnvironmentLost()) {
						sum.setEnvirSensor(i18nMsg.getString("installed__summary") + "(" + i18nMsg.getString("no_response") + ")");
					} else {
						sum.setEnvirSensor(i18nMsg.getString("installed__summary"));
					}
				} else {
					sum.setEnvirSensor(i18nMsg.getString("not_installed"));
				}
			}
		}

		// Power source, runtime and capacity apply only to the four UPS-style device types.
		if (dbDevice.getType() == DeviceType.AGENT || dbDevice.getType() == DeviceType.RMC || dbDevice.getType() == DeviceType.APC_POWER_NET_MIB
				|| dbDevice.getType() == DeviceType.EATON_XUPS_MIB) {

			// Power Source
			if (dbDeviceState.getInput().getState() == InputState.POWER_FAILURE) {
				// An input power failure means the UPS is on battery regardless of the battery
				// state.
				sum.setPowerSource(decidePowerType(PowerType.BATTERY));
			} else {
				// if discharging or running, set the utilityStatus is battery,
				// else set the utilityStatus is utility
				BatteryState state = dbDevice.getState().getBattery().getState();
				// A running battery test also counts as battery power even when the state is not
				// DISCHARGING.
				BatteryTestRunning runstate = dbDeviceState.getBattery().getBatteryTest();
				if (state == BatteryState.DISCHARGING || runstate == BatteryTestRunning.YES) {
					sum.setPowerSource(decidePowerType(PowerType.BATTERY));
				} else {
					sum.setPowerSource(decidePowerType(PowerType.UTILITY));
				}
			}
			// Runtime is formatted by convertRuntime2String, and capacity gets a percent sign, so
			// 85 becomes "85%".
			sum.setRemainingRuntime(convertRuntime2String(dbDeviceState.getBattery().getRuntime()));
			sum.setCapacity(dbDeviceState.getBattery().getCapacity() + "%");
		}

		// PDU and ATS devices list their outlet numbers, split by on and off state.
		if (dbDevice.getType() == DeviceType.PDU || dbDevice.getType() == DeviceType.ATS) {
			sum.setOutlets(dbDeviceProperty.getOutletNumber().toString());
			String onOutlet = "";
			String offOutlet = "";
			// Each outlet that is not on is appended to onOutlet, and each that is on to
			// offOutlet, as "#n, ". Below, onOutlet feeds setOutletOff and offOutlet feeds
			// setOutletOn.
			for (Iterator<DbDeviceOutlet> outletRec = dbDeviceState.getOutletList().iterator(); outletRec.hasNext();) {
				DbDeviceOutlet tmpOutlet = outletRec.next();
				if (!tmpOutlet.isOutletOn()) {
					onOutlet = onOutlet + "#" + tmpOutlet.getOutletId() + ", ";
				} else {
					offOutlet = offOutlet + "#" + tmpOutlet.getOutletId() + ", ";
				}
			}

			// An empty onOutlet means no outlet is off, so Off reads none and On reads all; the
			// reverse holds when offOutlet is empty. With no outlets at all, the first branch
			// wins. Otherwise the trailing ", " is cut, so "#1, #3, " becomes "#1, #3".
			if (onOutlet.isEmpty()) {
				sum.setOutletOff(i18nMsg.getString("none__summary"));
				sum.setOutletOn(i18nMsg.getString("all__summary"));
			} else if (offOutlet.isEmpty()) {
				sum.setOutletOff(i18nMsg.getString("all__summary"));
				sum.setOutletOn(i18nMsg.getString("none__summary"));
			} else {
				sum.setOutletOff(onOutlet.substring(0, onOutlet.length() - 2));
				sum.setOutletOn(offOutlet.substring(0, offOutlet.length() - 2));
			}

		}

		// Three-phase PDUs show phase names only when exactly three are configured, plus a joined
		// list of bank names.
		if (dbDevice.getType() == DeviceType.PDU && dbDevice.isThreePhase()) {
            if (dbDevice.getProperty() != null) {
                List<String> threePhasePduNameList = dbDevice.getProperty().getThreePhasePduNameList();
                if (threePhasePduNameList != null && threePhasePduNameList.size() == 3) {
                    sum.setThreePhasePduName(threePhasePduNameList);
                }
            }

			String threePhasePduAllBankStr = "";
			// Bank indices are 1-based for getBankName. With two banks this builds "<bank1>,
			// <bank2>, ", and the trailing separator is removed below. Zero banks leave the string
			// empty and the field unset.
			for (int index = 0; index < dbDevice.getBankNumber(); index++) {
				threePhasePduAllBankStr = threePhasePduAllBankStr + dbDevice.getBankName(i18nMsg, index + 1) + ", ";
			}

			if (!threePhasePduAllBankStr.isEmpty()) {
				sum.setThreePhasePduBank(threePhasePduAllBankStr.substring(0, threePhasePduAllBankStr.length() - 2));
			}
		}

		// For an ATS, the selected source is named A when its id is 1 and B otherwise, and in
		// prefer mode a preferred or redundant tag is appended. If several sources are selected,
		// the last one wins; if none is, the text is empty.
		if (dbDevice.getType() == DeviceType.ATS) {
			String source = "";
			for (DbDeviceStateInputAtsSourceStatus status : dbDeviceState.getInput().getAtsSource().getSourceStatusList()) {
				if (status.isSelected()) {
					source = status.getSourceId() == 1 ? i18nMsg.getString("source_a__system_logs") : i18nMsg.getString("source_b__system_logs");
					if (dbDevice.getState().getInput().getAtsSource().isPreferMode()) {
						source += status.isPreferred() ? " (" + i18nMsg.getString("preferred__summary") + ")" : " (" + i18nMsg.getString("redundant__summary") + ")";
					}
				}
			}
			sum.setCurrentSource(source);
		}
		return sum;
	}

	/**
	 * Fills the ESXi host slot of the summary. Nothing is set when no host has this id, and null
	 * child lists count as zero.
	 */
	private void composeVmEsxiSummary(VMSummary vMSummary, Long id) {
		DbVMwareESXiHost esXiHost = dbVMwareESXiHostService.getESXiHostById(id);

		if (esXiHost != null) {
			VMwareDevice device = new VMwareDevice();

			device.setName(esXiHost.getName());
			device.setAddress(esXiHost.getAddress());
			device.setStatus(decideServerState(esXiHost.getServerState()));

			if (esXiHost.getVmVapps() == null) {
				device.setvAppAmount("0");
			} else {
				device.setvAppAmount(String.valueOf(esXiHost.getVmVapps().size()));
			}

			if (esXiHost.getVmVirtualMachines() == null) {
				device.setVmAmount("0");
			} else {
				device.setVmAmount(String.valueOf(esXiHost.getVmVirtualMachines().size()));
			}

			vMSummary.setVmwareESXiHostDevice(device);
		}
	}

	/**
	 * Fills the cluster slot. Status comes from the owning vCenter's server state rather than from
	 * the cluster, and HA is shown as the raw boolean text.
	 */
	private void composeVmClusterSummary(VMSummary vMSummary, Long id) {
		DbVMwareCluster cluster = dbVMwareClusterService.getClusterById(id);

		if (cluster != null) {
			DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterById(cluster.getvCenterId());
			VMwareDevice device = new VMwareDevice();

			device.setName(cluster.getCompleteName());
			device.setStatus(decideServerState(vCenter.getServerState()));
			device.setDrsStatus(decideDrsStatus(cluster.getDrsSetting()));
			device.setHaStatus(String.valueOf(cluster.getHaEnable()));

			if (cluster.getEsxiHosts() == null) {
				device.setEsxiHostAmount("0");
			} else {
				device.setEsxiHostAmount(String.valueOf(cluster.getEsxiHosts().size()));
			}

			if (cluster.getVapps() == null) {
				device.setvAppAmount("0");
			} else {
				device.setvAppAmount(String.valueOf(cluster.getVapps().size()));
			}

			// While the host list is null the VM amount stays "0"; otherwise the loop below
			// replaces this value with the VM total.
			if (cluster.getEsxiHosts() == null) {
				device.setVmAmount("0");
			} else {
				device.setVmAmount(String.valueOf(cluster.getEsxiHosts().size()));
			}

			// Sums the VMs across the cluster's hosts, skipping hosts with a null VM list; for
			// example, hosts with 3 and 5 VMs give "8".
			if (cluster.getEsxiHosts() != null) {
				int amount = 0;
				for (DbVMwareESXiHost dbVMwareESXiHost : cluster.getEsxiHosts()) {
					if (dbVMwareESXiHost.getVmVirtualMachines() != null) {
						amount = amount + dbVMwareESXiHost.getVmVirtualMachines().size();
					}
				}
				device.setVmAmount(String.valueOf(amount));
			}
			vMSummary.setVmwareClusterDevice(device);
		}
	}

	/**
	 * Fills the vCenter slot with counts of clusters, hosts and storages. A null collection counts
	 * as zero, and a missing vCenter leaves the slot unset.
	 */
	private void composeVmVcenterSummary(VMSummary vMSummary, Long id) {
		DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterById(id);

		if (vCenter != null) {
			VMwareDevice device = new VMwareDevice();

			device.setName(vCenter.getName());
			device.setAddress(vCenter.getAddress());
			device.setStatus(decideServerState(vCenter.getServerState()));

			if (vCenter.getClusters() == null) {
				device.setClusterAmount("0");
			} else {
				device.setClusterAmount(String.valueOf(vCenter.getClusters().size()));
			}

			if (vCenter.getEsxiHosts() == null) {
				device.setEsxiHostAmount("0");
			} else {
				device.setEsxiHostAmount(String.valueOf(vCenter.getEsxiHosts().size()));
			}

			if (vCenter.getStoreages() == null) {
				device.setStorageAmount("0");
			} else {
				device.setStorageAmount(String.valueOf(vCenter.getStoreages().size()));
			}

			vMSummary.setVmwareVCenterDevice(device);
		}
	}

	/**
	 * Storage status is taken from the owning vCenter's server state, since the storage record
	 * supplies only name and type.
	 */
	private void composeVmStorageSummary(VMSummary vMSummary, Long id) {
		DbVMwareStorage vMStorage = dbVMwareStorageService.getStorageById(id);

		if (vMStorage != null) {
			DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterById(vMStorage.getvCenterId());
			Storage device = new Storage();

			device.setName(vMStorage.getName());
			device.setStatus(decideServerState(vCenter.getServerState()));
			device.setType(decideStorageType(vMStorage.getStorageType()));

			vMSummary.setStorage(device);
		}
	}

	/**
	 * Fills the vApp slot; the state is mapped by decideVappState, and a null VM list counts as
	 * zero.
	 */
	private void composeVmVappSummary(VMSummary vMSummary, Long id) {
		DbVMwareVApp dbVMwareVApp = dbVMwareVAppService.getVMwareVApp(id);

		if (dbVMwareVApp != null) {
			VMwareDevice device = new VMwareDevice();

			device.setName(dbVMwareVApp.getName());
			device.setStatus(decideVappState(dbVMwareVApp.getVappState()));

			if (dbVMwareVApp.getVirtualMachines() == null) {
				device.setVmAmount("0");

			} else {
				device.setVmAmount(String.valueOf(dbVMwareVApp.getVirtualMachines().size()));
			}

			vMSummary.setVmwareVAppDevice(device);
		}
	}

	/**
	 * Fills the VM slot with its name, mapped power state and address.
	 */
	private void composeVmVmSummary(VMSummary vMSummary, Long id) {
		DbVMwareVirtualMachine dbVMwareVirtualMachine = dbVMwareVirtualMachineService.getVMById(id);

		if (dbVMwareVirtualMachine != null) {
			VMwareDevice device = new VMwareDevice();

			device.setName(dbVMwareVirtualMachine.getName());
			device.setStatus(decideVMState(dbVMwareVirtualMachine.getVmState()));
			device.setAddress(dbVMwareVirtualMachine.getAddress());

			vMSummary.setVmwareVMDevice(device);
		}
	}

	/**
	 * Builds the VMware summary for a node plus its ancestors. Each case fills the node's own slot
	 * and then the cluster, host and vCenter slots it belongs to, so the page shows the whole
	 * chain. Each helper leaves its slot empty when its record is missing.
	 */
	private VMSummary composeVMSummary(int deviceId, ManagementNodeType nodeType) {
		VMSummary vMSummary = new VMSummary();
		DbVMwareVirtualMachine vm;
		switch (nodeType) {
		case TYPE_VCENTER:
			composeVmVcenterSummary(vMSummary, (long) deviceId);

			break;
		case TYPE_CLUSTER:
			// The cluster is loaded here only to find its vCenter id.
			DbVMwareCluster cluster = dbVMwareClusterService.getClusterById((long) deviceId);

			composeVmClusterSummary(vMSummary, (long) deviceId);
			composeVmVcenterSummary(vMSummary, cluster.getvCenterId());
			break;
		case TYPE_ESXi:
			// An ESXi host carries both its cluster id and its vCenter id, so all three slots are
			// filled from it.
			DbVMwareESXiHost esxi = dbVMwareESXiHostService.getESXiHostById((long) deviceId);

			composeVmEsxiSummary(vMSummary, (long) deviceId);
			composeVmClusterSummary(vMSummary, esxi.getClusterId());
			composeVmVcenterSummary(vMSummary, esxi.getVCenterId());
			break;
		case TYPE_VM:
			vm = dbVMwareVirtualMachineService.getVMById((long) deviceId);
			composeVmVmSummary(vMSummary, (long) deviceId);
			composeVmEsxiSummary(vMSummary, vm.getEsxiHostId());

			// When the VM's host record exists, the cluster comes from it; otherwise the cluster
			// is found through the VM's vApp chain.
			esxi = dbVMwareESXiHostService.getESXiHostById(vm.getEsxiHostId());
			if (esxi != null) {
				composeVmClusterSummary(vMSummary, esxi.getClusterId());
			} else {
				DbVMwareVApp dbVMwareVApp = dbVMwareVAppService.getVMwareVApp(vm.getVappId());
				Long rootVAppId = null;

				// Walks parent links up to the outermost vApp, so rootVAppId ends as the last
				// non-null id. For example, a VM in vApp 7 whose parent is vApp 3, which has no
				// parent, gives 3. It stays null when the VM has no vApp record.
				while (dbVMwareVApp != null) {
					rootVAppId = dbVMwareVApp.getId();
					dbVMwareVApp = dbVMwareVApp.getParentVapp();
				}

				if (rootVAppId != null) {
					// The root vApp is reloaded by id to read its cluster id.
					DbVMwareVApp rootVApp = dbVMwareVAppService.getVMwareVApp(rootVAppId);
					composeVmClusterSummary(vMSummary, rootVApp.getClusterId());
				}
			}

			// The vApp and vCenter slots are filled for every VM; the vApp helper leaves its slot
			// empty when the VM has no vApp record.
			composeVmVappSummary(vMSummary, vm.getVappId());
			composeVmVcenterSummary(vMSummary, vm.getvCenterId());
			break;
		case TYPE_VAPP:
			// A vApp stores its host, cluster and vCenter ids directly, so no parent walk is
			// needed here.
			DbVMwareVApp dbVMwareVApp = dbVMwareVAppService.getVMwareVApp((long) deviceId);
			composeVmVappSummary(vMSummary, (long) deviceId);

			composeVmEsxiSummary(vMSummary, dbVMwareVApp.getEsxiHostId());
			composeVmClusterSummary(vMSummary, dbVMwareVApp.getClusterId());
			composeVmVcenterSummary(vMSummary, dbVMwareVApp.getvCenterId());
			break;
		case TYPE_STORAGE:
			// Storage nodes fill only the storage and vCenter slots.
			DbVMwareStorage dbVMwareStorage = dbVMwareStorageService.getStorageById((long) deviceId);
			composeVmStorageSummary(vMSummary, (long) deviceId);
			composeVmVcenterSummary(vMSummary, dbVMwareStorage.getvCenterId());
			break;

		default:
			break;
		}
		return vMSummary;
	}

	/**
	 * Counts a group's members by status and by kind. Devices come from the daisy-chain or regular
	 * group map depending on nodeType. ESXi hosts and vCenters keyed by the same id add to the
	 * status counts only.
	 */
	private GroupSummary composeGroupSummary(int groupId, ManagementNodeType nodeType) {
		List<DbDevice> tmpListDbDevice = null;
		// Both VMware maps are fetched in full and indexed by group id below; a group without
		// entries gets null and is skipped.
		Map<Long, List<DbVMwareESXiHost>> tmpMapDbVMwareESXiHost = dbVMwareESXiHostService.getHostMapWithGroupId();
		Map<Long, List<DbVMwareVCenter>> tmpMapDbVMwareVCenter = dbVMwareVCenterService.getVCenterMapWithGroupId();
		GroupSummary groupSummary = new GroupSummary();
		if (nodeType == ManagementNodeType.TYPE_DAISY_CHAIN_PDU_GROUP) {
			groupSummary.setGroupName(dbDaisyChainGroupService.getDaisyChainGroupById(groupId).getName());
			tmpListDbDevice = dbDeviceService.getDeviceListWithDaisyChainGroupId().get((long) groupId);
		} else {
			DbGroup dbGroup = dbGroupService.getGroupById(groupId);
			groupSummary.setGroupName(dbGroup.getName());
			tmpListDbDevice = dbDeviceService.getDeviceListWithGroupId().get((long) groupId);
		}
		List<DbVMwareESXiHost> tmpListDbVMwareESXiHost = tmpMapDbVMwareESXiHost.get((long) groupId);
		List<DbVMwareVCenter> tmpListDbVMwareVCenter = tmpMapDbVMwareVCenter.get((long) groupId);
		int normalAmount = 0;
		int upsAmount = 0;
		int pduAmount = 0;
		int untouchedAmount = 0;
		int warningAmount = 0;
		int severeAmount = 0;
		if (tmpListDbDevice != null) {
			// Status tally; a device whose level is outside the four listed is not counted.
			for (DbDevice dbDevice : tmpListDbDevice) {
				switch (dbDevice.getWarningLevel()) {
				case NORMAL:
					normalAmount++;
					break;
				case UNTOUCHED:
					untouchedAmount++;
					break;
				case WARNING:
					warningAmount++;
					break;
				case SEVERE:
					severeAmount++;
					break;
				default:
					break;
				}
			}
			// Kind tally: the four UPS-style types count as UPS and PDU counts as PDU, while ATS
			// and other types are counted in neither.
			for (DbDevice dbDevice : tmpListDbDevice) {
				switch (dbDevice.getType()) {
				case AGENT:
					upsAmount++;
					break;
				case RMC:
					upsAmount++;
					break;
				case APC_POWER_NET_MIB:
					upsAmount++;
					break;
				case EATON_XUPS_MIB:
					upsAmount++;
					break;
				case PDU:
					pduAmount++;
					break;
				default:
					break;
				}
			}
		}
		// VMware hosts and vCenters have no warning level, so each counts as untouched when
		// flagged and as normal otherwise.
		if (tmpListDbVMwareESXiHost != null) {
			for (DbVMwareESXiHost dbVMwareESXiHost : tmpListDbVMwareESXiHost) {
				if (dbVMwareESXiHost.isUntouched()) {
					untouchedAmount++;
				} else {
					normalAmount++;
				}
			}
		}
		if (tmpListDbVMwareVCenter != null) {
			for (DbVMwareVCenter dbVMwareVCenter : tmpListDbVMwareVCenter) {
				if (dbVMwareVCenter.isUntouched()) {
					untouchedAmount++;
				} else {
					normalAmount++;
				}
			}
		}
		groupSummary.setNormalAmount(String.valueOf(normalAmount));
		groupSummary.setSevereAmount(String.valueOf(severeAmount));
		groupSummary.setWarningAmount(String.valueOf(warningAmount));
		// The untouched tally is what the page shows as the communication lost count.
		groupSummary.setCommunicationLostAmount(String.valueOf(untouchedAmount));
		groupSummary.setUpsAmount(String.valueOf(upsAmount));
		groupSummary.setPduAmount(String.valueOf(pduAmount));
		return groupSummary;
	}

	/**
	 * Equipment loads are always reported normal; other load types are reported untouched when
	 * flagged and normal otherwise.
	 */
	private WarningLevel getOutletEquipmentStatus(DbDeviceLoad data) {
		if (data.isUntouched() && data.getType() != LoadType.EQUIPMENT) {
			return WarningLevel.UNTOUCHED;
		}
		return WarningLevel.NORMAL;
	}

	/**
	 * The id is a load record id, as passed by composeITDetail. Builds the load's own card and a
	 * card for the device feeding it, including the outlet number the load sits on.
	 */
	private OutletSummary composeOutletSummary(int outletId) {
		OutletSummary outletSummary = new OutletSummary();
		OutletEquipment outletEquipment = new OutletEquipment();

		DbDeviceLoad dbDeviceLoad = dbDeviceLoadService.getDeviceLoadById((long) outletId);

		outletEquipment.setName(dbDeviceLoad.getName());
		outletEquipment.setAddress(dbDeviceLoad.getAddress());
		outletEquipment.setContact(dbDeviceLoad.getContact());
		outletEquipment.setLocation(dbDeviceLoad.getLocation());
		outletEquipment.setStatus(decideStatusWarningLevelContent(getOutletEquipmentStatus(dbDeviceLoad)));
		outletEquipment.setType(decideLoadTypeContent(dbDeviceLoad.getType()));

		DbDevice dbParentDevice = dbDeviceService.getDeviceById(dbDeviceLoad.getDeviceId());
		OutletParent outletParent = new OutletParent();

		outletParent.setName(dbParentDevice.getName());
		outletParent.setStatus(decideStatusWarningLevelContent(dbParentDevice.getWarningLevel()));
		outletParent.setOutlet(dbDeviceLoad.getOutletId().toString());
		outletParent.setType(decideDeviceTypeContent(dbParentDevice.getType()));

		outletSummary.setOutletEquipment(outletEquipment);
		outletSummary.setOutletParent(outletParent);
		return outletSummary;
	}

	/**
	 * Builds the outlet card for one outlet of a three-phase PDU. Only the name "#n" is set when
	 * no outlet record matches, so outlet 5 gives "#5".
	 */
	private OutletOutlet composeOutletThreePhasePduOutlet(DbDevice device, Integer outletId) {
		OutletOutlet outletOutlet = new OutletOutlet();

		outletOutlet.setName("#" + outletId);
		DbDeviceOutlet deviceOutlet = dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(device.getId(), outletId);
		if (deviceOutlet != null) {
			if (device.getType() == DeviceType.PDU && device.isThreePhase() && device.getProperty() != null) {
				List<String> threePhasePduNameForOutletList = device.getProperty().getThreePhasePduNameForOutletList();
				// Phase ids are 1-based into the three configured names, so phase 2 reads index 1.
				// A phase id of 0 or less, or a list whose size is not three, leaves the phase
				// unset.
				if (threePhasePduNameForOutletList != null && threePhasePduNameForOutletList.size() == 3 && deviceOutlet.getPhaseId() > 0) {
					outletOutlet.setPhase(threePhasePduNameForOutletList.get(deviceOutlet.getPhaseId() - 1));
				}
			}

			// A bank id of -1 means the outlet belongs to no bank.
			if (deviceOutlet.getBankId() != -1) {
				outletOutlet.setBank(device.getBankName(i18nMsg, deviceOutlet.getBankId()));
			}

			// On or off status is shown only for non-monitor architectures, and only when the
			// property record exists.
			if (device.getProperty() != null && device.getProperty().getPduArch() != PduArchitecture.MONITOR) {
				outletOutlet.setStatus(deviceOutlet.isOutletOn() ? i18nMsg.getString("on__status") : i18nMsg.getString("off__status"));
			}

			// Per-outlet metrics are shown only for devices whose getMboPDU is true. A value of -1
			// means not measured and leaves that field unset.
			if (device.getMboPDU()) {
				if (deviceOutlet.getOutputCurrent() != -1) {
					outletOutlet.setCurrent(deviceOutlet.getOutputCurrent().toString());
				}

				if (deviceOutlet.getCurrentOutletOutputLoadInWatt() != -1) {
					outletOutlet.setLoad(deviceOutlet.getCurrentOutletOutputLoadInWatt().toString());
				}

				if (deviceOutlet.getPeakLoad() != -1) {
					outletOutlet.setPeakLoad(deviceOutlet.getPeakLoad().toString());
				}

				if (deviceOutlet.getEnergyLoad() != -1) {
					outletOutlet.setEnergy(deviceOutlet.getEnergyLoad().toString());
				}

			}

		}

		return outletOutlet;
	}

	/**
	 * Returns the outlet card only when both ids are positive and the parent device exists and is
	 * a three-phase PDU. Every other case returns null, which composeOutletDetails stores as is.
	 */
	private OutletOutlet composeOutletOutlet(int deviceId, Integer outletId, Long parentId) {
		// show outlet information for three phase pdu
		if (parentId != null && parentId > 0 && outletId != null && outletId > 0) {
			DbDevice dbParentDevice = dbDeviceService.getDeviceById(parentId);
			if (dbParentDevice == null) {
				return null;
			}

			if (dbParentDevice.getType() == DeviceType.PDU && dbParentDevice.isThreePhase()) {
				// parent.id, outlet.id
				return composeOutletThreePhasePduOutlet(dbParentDevice, outletId);
			}
		}

		return null;
	}

	/**
	 * Converts a runtime in seconds to hours and leftover minutes, dropping seconds, so 3725 gives
	 * h 1 and m 2. Zero or negative values return N/A.
	 */
	private String convertRuntime2String(Integer value) {
		if (value > 0) {
			int h = value / 60 / 60;
			int m = value / 60 % 60;
			return h + i18nMsg.getString("hour_status") + " " + m + i18nMsg.getString("min_status");
		}
		return NOT_AVAILABLE;
	}

	/**
	 * Builds the UPS status card from the state and property records loaded by device id. Numeric
	 * readings get unit suffixes, and enum states become localized labels.
	 */
	private UPSStatus composeUPSStatus(int deviceId) {
		DbDeviceState tmpDbDeviceState = dbDeviceStateService.getStateByDeviceId(deviceId);
		DbDeviceProperty tmpDbDeviceProperty = dbDevicePropertyService.getPropertyByDeviceId(deviceId);
		UPSStatus upsStatus = new UPSStatus();
		upsStatus.setInput(decideStatusInputContent(tmpDbDeviceState.getInput().getState()));
		upsStatus.setVoltage(tmpDbDeviceState.getInput().getVolt() + " V");
		upsStatus.setFrequency(tmpDbDeviceState.getInput().getFreq() + " Hz");

		// Output state is optional; when it is null the output label stays unset.
		if (tmpDbDeviceState.getOutput().getState() != null) {
			upsStatus.setOutput(decideStatusOutputContent(tmpDbDeviceState.getOutput().getState()));
		}

		Integer loadPercentageP1 = tmpDbDeviceState.getOutput().getLoadPercentage();
		Integer loadPercentageP2 = tmpDbDeviceState.getOutput().getLoadPercentageP2();
		Integer loadPercentageP3 = tmpDbDeviceState.getOutput().getLoadPercentageP3();

		// Load text is built only when phase 1 is present, with -1 marking a missing reading.
		// Watts come from the rating, so 45 % of 1000 W gives "45 % (450.0 W)", and a phase 2 of
		// 50 appends "/50 %". Phases 2 and 3 are appended independently.
		if (loadPercentageP1 != null && loadPercentageP1 != -1) {
			Integer ratedWatt = tmpDbDeviceProperty.getRatingPower();
			String wattText = "";
			if (ratedWatt != null) {
				wattText = " (" + changeFloatPrecision("%.1f", (double) loadPercentageP1 * (double) ratedWatt / 100) + " W)";
			}
			String load = loadPercentageP1 + " %" + wattText;
			if (loadPercentageP2 != null && loadPercentageP2 != -1) {
				load = load + "/" + loadPercentageP2 + " %";
			}
			if (loadPercentageP3 != null && loadPercentageP3 != -1) {
				load = load + "/" + loadPercentageP3 + " %";
			}
			upsStatus.setLoadConsumption(load);
		}

		upsStatus.setBattery(decideBatteryContent(tmpDbDeviceState.getBattery().getState()));
		upsStatus.setCapacity(tmpDbDeviceState.getBattery().getCapacity() + " %");

		upsStatus.setRemainingRuntime(convertRuntime2String(tmpDbDeviceState.getBattery().getRuntime()));
		upsStatus.setSystem(decideSystemContent(tmpDbDeviceState.getSystem().getState()));

		// Temperature and humidity start as null and stay so unless a built-in sensor or an
		// accessory sensor fills them below.
		upsStatus.setEnvTemp(null);
		upsStatus.setEnvHum(null);
		if (tmpDbDeviceProperty.isEnvironmentSupport() && tmpDbDeviceProperty.isEnvironmentInstall()) {
			if (!tmpDbDeviceState.getEnvironment().isEnvironmentLost() && tmpDbDeviceState.getEnvironment() != null) {
				String tempC, tempF, unit;
				NumberFormat numberformat = NumberFormat.getInstance();
				numberformat.setMaximumFractionDigits(1);
				// The built-in reading is divided by 10 and treated as Fahrenheit, with Celsius
				// derived from it. For example, 770 gives 77.0 °F and 25 °C, with at most one
				// fraction digit in the default locale format.
				float temperatureF = tmpDbDeviceState.getEnvironment().getTemperature() / 10;
				tempF = Float.toString(temperatureF);
				tempC = numberformat.format((temperatureF - 32) * 5 / 9);
				unit = tempC + " °C / " + tempF + " °F";
				if (tmpDbDeviceState.getEnvironment().isHighTemperature()) {
					unit += i18nMsg.getString("overrated__status");
				}
				if (tmpDbDeviceState.getEnvironment().isLowTemperature()) {
					unit += i18nMsg.getString("underrated__status");
				}
				upsStatus.setEnvTemp(unit);
				unit = tmpDbDeviceState.getEnvironment().getHumidity().toString() + " %RH";
				if (tmpDbDeviceState.getEnvironment().isHighHumidity()) {
					unit += i18nMsg.getString("overrated__status");
				}
				if (tmpDbDeviceState.getEnvironment().isLowHumidity()) {
					unit += i18nMsg.getString("underrated__status");
				}
				upsStatus.setEnvHum(unit);
			}
		}

		// Accessory sensor data, when present, overwrites the built-in values set above; only the
		// first sensor is used.
		if (tmpDbDeviceState.getAccessoryEnvList() != null) {
			@SuppressWarnings("unchecked")
			List<DbDeviceAccessoryEnvironment> dbDeviceAccessoryEnvironments = tmpDbDeviceState.getAccessoryEnvList();

			if (dbDeviceAccessoryEnvironments != null && !dbDeviceAccessoryEnvironments.isEmpty()) {

				// Temp unit 0 means the accessory reports Celsius, and Fahrenheit is derived and
				// rounded to two places, so 25 gives 77.0. Thresholds are compared in the sensor's
				// own unit.
				if (dbDeviceAccessoryEnvironments.get(0).getTempUnit() == 0) {
					String tempC, tempF, unit;
					NumberFormat numberformat = NumberFormat.getInstance();
					float temperatureC = dbDeviceAccessoryEnvironments.get(0).getTemp();
					tempF = Float.toString(changeFloatPrecision("%.2f", ((temperatureC * 9 / 5) + 32)));
					tempC = numberformat.format(temperatureC);
					unit = tempC + " °C / " + tempF + " °F";
					if (temperatureC > dbDeviceAccessoryEnvironments.get(0).getTempHThreshold()) {
						unit += i18nMsg.getString("overrated__status");
					}
					if (temperatureC < dbDeviceAccessoryEnvironments.get(0).getTempLThreshold()) {
						unit += i18nMsg.getString("underrated__status");
					}
					upsStatus.setEnvTemp(unit);
				} else {
					// Otherwise the reading is Fahrenheit and Celsius is derived from it, so 86
					// gives 30.
					String tempC, tempF, unit;
					NumberFormat numberformat = NumberFormat.getInstance();
					float temperatureF = dbDeviceAccessoryEnvironments.get(0).getTemp();
					tempF = Float.toString(temperatureF);
					tempC = numberformat.format(changeFloatPrecision("%.2f", (temperatureF - 32) * 5 / 9));
					unit = tempC + " °C / " + tempF + " °F";
					if (temperatureF > dbDeviceAccessoryEnvironments.get(0).getTempHThreshold()) {
						unit += i18nMsg.getString("overrated__status");
					}
					if (temperatureF < dbDeviceAccessoryEnvironments.get(0).getTempLThreshold()) {
						unit += i18nMsg.getString("underrated__status");
					}
					upsStatus.setEnvTemp(unit);
				}

				// Humidity flags come from comparing the reading against the sensor's thresholds,
				// not from status flags as in the built-in branch.
				float humidity = dbDeviceAccessoryEnvironments.get(0).getHumidity();
				String tempH = Float.toString(humidity) + " %RH";
				if (humidity > dbDeviceAccessoryEnvironments.get(0).getHumidityHThreshold()) {
					tempH += i18nMsg.getString("overrated__status");
				}
				if (humidity < dbDeviceAccessoryEnvironments.get(0).getHumidityLThreshold()) {
					tempH += i18nMsg.getString("underrated__status");
				}
				upsStatus.setEnvHum(tempH);
			}
		}
		return upsStatus;
	}

	/**
	 * Builds the PDU/ATS status card. It holds per-phase rows for three-phase PDUs, source
	 * voltages for an ATS and input voltage otherwise. Current, load, bank rows, environment and
	 * accessory sensors follow, plus one outlet status per outlet record.
	 */
	private PDUATSStatus composePduAtsStatus(int deviceId) {
		DbDevice tmpDbDevice = dbDeviceService.getDeviceById(deviceId);
		DbDeviceState tmpDbDeviceState = tmpDbDevice.getState();
		PDUATSStatus pDUATSStatus = new PDUATSStatus();
		DbDeviceProperty property = tmpDbDevice.getProperty();

		if (tmpDbDevice.getType() == DeviceType.PDU && tmpDbDevice.isThreePhase()) {
			pDUATSStatus.setThreePhasePduStatus(new ArrayList<ThreePhasePduStatus>());

            // Phase names default to empty strings and are filled, in list order, only when
            // exactly three are configured.
            String[] phaseNames = {"", "", ""};

            if (tmpDbDevice.getProperty() != null) {
                List<String> threePhasePduNameList = tmpDbDevice.getProperty().getThreePhasePduNameList();
                if (threePhasePduNameList != null && threePhasePduNameList.size() == 3) {
                    int index = 0;
                    for (Iterator<String> iterator = threePhasePduNameList.iterator(); iterator.hasNext();) {
                        String phase = iterator.next();
                        phaseNames[index] = phase;
                        index++;
                    }
                }
            }
			
			// Missing readings become 0: negative voltages and null currents are replaced, so all
			// three phase rows are always present.
			Float[] inputVoltage = {0f, 0f, 0f};
			if (tmpDbDeviceState.getInput().getVolt() >= 0) {
				inputVoltage[0] = tmpDbDeviceState.getInput().getVolt();
			}
			if (tmpDbDeviceState.getInput().getVoltP2() >= 0) {
				inputVoltage[1] = tmpDbDeviceState.getInput().getVoltP2();
			}
			if (tmpDbDeviceState.getInput().getVoltP3() >= 0) {
				inputVoltage[2] = tmpDbDeviceState.getInput().getVoltP3();
			}

			Float[] loadCurrent = {0f, 0f, 0f};
			if (tmpDbDeviceState.getPduStatus().getLoadCurrentP1() != null) {
				loadCurrent[0] = tmpDbDeviceState.getPduStatus().getLoadCurrentP1();
			}

			if (tmpDbDeviceState.getPduStatus().getLoadCurrentP2() != null) {
				loadCurrent[1] = tmpDbDeviceState.getPduStatus().getLoadCurrentP2();
			}

			if (tmpDbDeviceState.getPduStatus().getLoadCurrentP3() != null) {
				loadCurrent[2] = tmpDbDeviceState.getPduStatus().getLoadCurrentP3();
			}

			for (int i = 0; i < 3; i++) {
				ThreePhasePduStatus threePhasePduStatus = new ThreePhasePduStatus();
				threePhasePduStatus.setName(phaseNames[i]);
				threePhasePduStatus.setInputVoltage(inputVoltage[i]);
				threePhasePduStatus.setCurrent(loadCurrent[i]);
				pDUATSStatus.getThreePhasePduStatus().add(threePhasePduStatus);
			}
		}

		// ATS source 1 is A and source 2 is B. A missing source reads "0 V"; otherwise the voltage
		// is rounded to one decimal, so 229.96 gives "230.0 V".
		if (tmpDbDevice.getType() == DeviceType.ATS) {
			DbDeviceStateInputAtsSourceStatus statusA = tmpDbDeviceState.getInput().getAtsSource().getSourceStatus(1);
			if (statusA != null) {
				pDUATSStatus.setSrcAvolt(changeFloatPrecision("%.1f", statusA.getVoltage()) + " V");
			} else {
				pDUATSStatus.setSrcAvolt("0 V");
			}
			DbDeviceStateInputAtsSourceStatus statusB = tmpDbDevice.getState().getInput().getAtsSource().getSourceStatus(2);
			if (statusB != null) {
				pDUATSStatus.setSrcBvolt(changeFloatPrecision("%.1f", statusB.getVoltage()) + " V");
			} else {
				pDUATSStatus.setSrcBvolt("0 V");
			}

		} else if (!tmpDbDevice.isThreePhase()) {
			// Devices that are not three-phase use -1 as the no-reading marker, which leaves the
			// voltage null.
			if (tmpDbDeviceState.getInput().getVolt() != -1) {
				pDUATSStatus.setInputVoltage(tmpDbDeviceState.getInput().getVolt() + " V");
			} else {
				pDUATSStatus.setInputVoltage(null);
			}
		}

		// Current and load are shown as recorded with " A" and " W" suffixes; null readings leave
		// these fields unset.
		if (tmpDbDeviceState.getPduStatus().getLoadCurrent() != null) {
			pDUATSStatus.setCurrent(tmpDbDeviceState.getPduStatus().getLoadCurrent() + " A");
		}
		if (tmpDbDeviceState.getOutput().getLoadCurrent() != null) {
			pDUATSStatus.setLoad(tmpDbDeviceState.getOutput().getLoadCurrent() + " W");
		}

		// Bank rows are built only for devices that are not three-phase, and the list is attached
		// only when it has entries.
		if (!tmpDbDevice.isThreePhase()) {
			List<BankInfo> bankInfoList = new ArrayList<BankInfo>();

			for (DbDeviceStateBankStatus dbDeviceStateBankStatus : tmpDbDeviceState.getPduStatus().getBankList()) {
				BankInfo bankInfo = new BankInfo();
				String currentName = null, loadName = null;
				String current = null, load = null;
				if (dbDeviceStateBankStatus.getLoadCurrent() != null) {
					current = dbDeviceStateBankStatus.getLoadCurrent().toString() + " A";
				}

				if (dbDeviceStateBankStatus.getLoadWatt() != null) {
					// Bank watts are divided by 10 for display, so 1234 gives "123.4 W".
					load = dbDeviceStateBankStatus.getLoadWatt() / 10.0 + " W";
				}

				// Only bank ids 1 to 4 get labels; any other bank still adds a row, with null
				// names.
				if (dbDeviceStateBankStatus.getBankId() == 1) {
					currentName = i18nMsg.getString("bank_1_current");
					loadName = i18nMsg.getString("bank_1_watts");
				} else if (dbDeviceStateBankStatus.getBankId() == 2) {
					currentName = i18nMsg.getString("bank_2_current");
					loadName = i18nMsg.getString("bank_2_watts");
				} else if (dbDeviceStateBankStatus.getBankId() == 3) {
					currentName = i18nMsg.getString("bank_3_current");
					loadName = i18nMsg.getString("bank_3_watts");
				} else if (dbDeviceStateBankStatus.getBankId() == 4) {
					currentName = i18nMsg.getString("bank_4_current");
					loadName = i18nMsg.getString("bank_4_watts");
				}
				bankInfo.setCurrent(current);
				bankInfo.setLoad(load);
				bankInfo.setCurrentName(currentName);
				bankInfo.setLoadName(loadName);
				bankInfoList.add(bankInfo);
			}

			if (!bankInfoList.isEmpty()) {
				pDUATSStatus.setBankInfos(bankInfoList);
			}
		}

		// The built-in sensor block matches composeUPSStatus and also lists dry contacts: status 1
		// is normal, 2 is abnormal, and any other value gets an empty label. The contact list is
		// set only when it has entries.
		if (property.isEnvironmentSupport() && property.isEnvironmentInstall()) {
			if (!tmpDbDeviceState.getEnvironment().isEnvironmentLost() && tmpDbDeviceState.getEnvironment() != null) {
				String tempC, tempF, unit;
				NumberFormat numberformat = NumberFormat.getInstance();
				numberformat.setMaximumFractionDigits(1);
				float temperatureF = tmpDbDeviceState.getEnvironment().getTemperature() / 10;
				tempF = Float.toString(temperatureF);
				tempC = numberformat.format((temperatureF - 32) * 5 / 9);
				unit = tempC + " °C / " + tempF + " °F";
				if (tmpDbDeviceState.getEnvironment().isHighTemperature()) {
					unit += i18nMsg.getString("overrated__status");
				}
				if (tmpDbDeviceState.getEnvironment().isLowTemperature()) {
					unit += i18nMsg.getString("underrated__status");
				}
				pDUATSStatus.setEnvTemp(unit);
				unit = tmpDbDeviceState.getEnvironment().getHumidity().toString() + " %RH";
				if (tmpDbDeviceState.getEnvironment().isHighHumidity()) {
					unit += i18nMsg.getString("overrated__status");
				}
				if (tmpDbDeviceState.getEnvironment().isLowHumidity()) {
					unit += i18nMsg.getString("underrated__status");
				}
				pDUATSStatus.setEnvHum(unit);
				List<EnvContact> envContacts = new ArrayList<EnvContact>();
				for (DbDeviceStateEnvironmentContact tmpEnvironmentContact : tmpDbDeviceState.getEnvironment().getContactList()) {
					String tmpStatus = "";
					if (tmpEnvironmentContact.getStatus() == 1) {
						tmpStatus = i18nMsg.getString("normal__status");
					} else if (tmpEnvironmentContact.getStatus() == 2) {
						tmpStatus = i18nMsg.getString("abnormal__status");
					}
					EnvContact envContact = new EnvContact();
					envContact.setContactName(tmpEnvironmentContact.getName());
					envContact.setContactStatus(tmpStatus);
					envContacts.add(envContact);
				}
				if (!envContacts.isEmpty()) {
					pDUATSStatus.setEnvContacts(envContacts);
				}
			}
		}
		// As in composeUPSStatus, the first accessory sensor overwrites envTemp and envHum; every
		// sensor is then listed in full.
		if (tmpDbDeviceState.getAccessoryEnvList() != null) {
			@SuppressWarnings("unchecked")
			List<DbDeviceAccessoryEnvironment> dbDeviceAccessoryEnvironments = tmpDbDeviceState.getAccessoryEnvList();

			if (dbDeviceAccessoryEnvironments != null && !dbDeviceAccessoryEnvironments.isEmpty()) {

				if (dbDeviceAccessoryEnvironments.get(0).getTempUnit() == 0) {
					String tempC, tempF, unit;
					NumberFormat numberformat = NumberFormat.getInstance();
					float temperatureC = dbDeviceAccessoryEnvironments.get(0).getTemp();
					tempF = Float.toString(changeFloatPrecision("%.2f", ((temperatureC * 9 / 5) + 32)));
					tempC = numberformat.format(temperatureC);
					unit = tempC + " °C / " + tempF + " °F";
					if (temperatureC > dbDeviceAccessoryEnvironments.get(0).getTempHThreshold()) {
						unit += i18nMsg.getString("overrated__status");
					}
					if (temperatureC < dbDeviceAccessoryEnvironments.get(0).getTempLThreshold()) {
						unit += i18nMsg.getString("underrated__status");
					}
					pDUATSStatus.setEnvTemp(unit);
				} else {
					String tempC, tempF, unit;
					NumberFormat numberformat = NumberFormat.getInstance();
					float temperatureF = dbDeviceAccessoryEnvironments.get(0).getTemp();
					tempF = Float.toString(temperatureF);
					tempC = numberformat.format(changeFloatPrecision("%.2f", (temperatureF - 32) * 5 / 9));
					unit = tempC + " °C / " + tempF + " °F";
					if (temperatureF > dbDeviceAccessoryEnvironments.get(0).getTempHThreshold()) {
						unit += i18nMsg.getString("overrated__status");
					}
					if (temperatureF < dbDeviceAccessoryEnvironments.get(0).getTempLThreshold()) {
						unit += i18nMsg.getString("underrated__status");
					}
					pDUATSStatus.setEnvTemp(unit);
				}

				float humidity = dbDeviceAccessoryEnvironments.get(0).getHumidity();
				String tempH = Float.toString(humidity) + " %RH";
				if (humidity > dbDeviceAccessoryEnvironments.get(0).getHumidityHThreshold()) {
					tempH += i18nMsg.getString("overrated__status");
				}
				if (humidity < dbDeviceAccessoryEnvironments.get(0).getHumidityLThreshold()) {
					tempH += i18nMsg.getString("underrated__status");
				}
				pDUATSStatus.setEnvHum(tempH);

				// Each sensor contributes its id, name, location, readings in both units,
				// thresholds and numbered contacts.
				List<AccessoryEnv> accessoryEnvList = new ArrayList<AccessoryEnv>();
				for (int number = 0; number < dbDeviceAccessoryEnvironments.size(); number++) {
					AccessoryEnv accessoryEnv = new AccessoryEnv();
					accessoryEnv.setSensorId((dbDeviceAccessoryEnvironments.get(number)).getSensorId());
					accessoryEnv.setName(dbDeviceAccessoryEnvironments.get(number).getName());
					accessoryEnv.setLocation(dbDeviceAccessoryEnvironments.get(number).getLocation());

					// Readings and thresholds are given in both units. Integer thresholds convert
					// with integer division, so 30 °C gives 86 °F, and 85 °F gives 29 °C because
					// 53 * 5 / 9 truncates.
					if (dbDeviceAccessoryEnvironments.get(number).getTempUnit() == 0) {
						accessoryEnv.setTempC(Float.toString(dbDeviceAccessoryEnvironments.get(number).getTemp()));
						accessoryEnv.setTempF(changeFloatPrecision("%.2f", (dbDeviceAccessoryEnvironments.get(number).getTemp() * 9 / 5 + 32)).toString());
						accessoryEnv.setTempHThresholdC(Integer.toString(dbDeviceAccessoryEnvironments.get(number).getTempHThreshold()));
						accessoryEnv.setTempHThresholdF(Integer.toString((dbDeviceAccessoryEnvironments.get(number).getTempHThreshold()) * 9 / 5 + 32));
						accessoryEnv.setTempLThresholdC(Integer.toString(dbDeviceAccessoryEnvironments.get(number).getTempLThreshold()));
						accessoryEnv.setTempLThresholdF(Integer.toString((dbDeviceAccessoryEnvironments.get(number).getTempLThreshold()) * 9 / 5 + 32));
					} else {
						accessoryEnv.setTempF(Float.toString(dbDeviceAccessoryEnvironments.get(number).getTemp()));
						accessoryEnv.setTempC(changeFloatPrecision("%.2f", ((dbDeviceAccessoryEnvironments.get(number).getTemp() - 32) * 5 / 9)).toString());
						accessoryEnv.setTempHThresholdF(Integer.toString(dbDeviceAccessoryEnvironments.get(number).getTempHThreshold()));
						accessoryEnv.setTempHThresholdC(Integer.toString((dbDeviceAccessoryEnvironments.get(number).getTempHThreshold() - 32) * 5 / 9));
						accessoryEnv.setTempLThresholdF(Integer.toString(dbDeviceAccessoryEnvironments.get(number).getTempLThreshold()));
						accessoryEnv.setTempLThresholdC(Integer.toString((dbDeviceAccessoryEnvironments.get(number).getTempLThreshold() - 32) * 5 / 9));
					}

					accessoryEnv.setHumidity(Float.toString(dbDeviceAccessoryEnvironments.get(number).getHumidity()));
					accessoryEnv.setHumHThreshold(Integer.toString(dbDeviceAccessoryEnvironments.get(number).getHumidityHThreshold()));
					accessoryEnv.setHumLThreshold(Integer.toString(dbDeviceAccessoryEnvironments.get(number).getHumidityLThreshold()));

					List<EnvContact> contacts = new ArrayList<EnvContact>();
					List<DbDeviceAccessoryEnvironmentContact> accessoryEnvironmentContact = dbDeviceAccessoryEnvironments.get(number).getAccessoryEnvironmentContactList();
					if (accessoryEnvironmentContact != null && !accessoryEnvironmentContact.isEmpty()) {
						for (int number2 = 0; number2 < accessoryEnvironmentContact.size(); number2++) {
							EnvContact contact = new EnvContact();
							contact.setEnv(dbDeviceAccessoryEnvironments.get(number).getSensorId());
							contact.setEnvName(dbDeviceAccessoryEnvironments.get(number).getName());

							// Contacts are numbered from 1 in list order. Status 1 reads Normal
							// and any other value reads Abnormal, as fixed English text.
							contact.setContact(Long.toString(number2 + 1));
							contact.setContactName(accessoryEnvironmentContact.get(number2).getName());
							if (accessoryEnvironmentContact.get(number2).getStatus() == 1) {
								contact.setContactStatus("Normal");
							} else {
								contact.setContactStatus("Abnormal");
							}
							contacts.add(contact);
						}
					}
					accessoryEnv.setEnvContactList(contacts);
					accessoryEnvList.add(accessoryEnv);
				}
				pDUATSStatus.setAccessoryEnvList(accessoryEnvList);
			}
		}

		// One entry per outlet record, carrying only its on flag and an empty label.
		List<DbDeviceOutlet> dbOutlets = dbDeviceOutletService.getDeviceOutletList((long) deviceId);
		List<OutletStatus> ostats = new ArrayList<OutletStatus>();
		for (DbDeviceOutlet outlet : dbOutlets) {
			ostats.add(new OutletStatus(outlet.isOutletOn(), ""));
		}
		pDUATSStatus.setOutletStatus(ostats);
		return pDUATSStatus;
	}

	/**
	 * Builds the information card. The label, type, ratings and battery details depend on whether
	 * the device is UPS-style, PDU or ATS, while model, current and voltage ratings, MAC, serial
	 * and firmware are checked for every type.
	 */
	private Information composeInformation(int deviceId) {
		DbDevice tmpDbDevice = dbDeviceService.getDeviceById(deviceId);
		DbDeviceProperty tmpDbDeviceProperty = tmpDbDevice.getProperty();
		DbDeviceState tmpDbDeviceState = tmpDbDevice.getState();
		Information information = new Information();
		if (tmpDbDevice.getType() == DeviceType.AGENT || tmpDbDevice.getType() == DeviceType.RMC
				|| (tmpDbDevice.getType() == DeviceType.APC_POWER_NET_MIB || tmpDbDevice.getType() == DeviceType.EATON_XUPS_MIB)) {

			information.setLabel(i18nMsg.getString("LABEL_UPS"));

			if (tmpDbDeviceProperty.getUpsArch() != null) {
				information.setType(decideDeviceUpsType(tmpDbDeviceProperty.getUpsArch()));
			}

			String powerVaReging = null;
			String powerRating = null;

			if (tmpDbDeviceProperty.getVa() != null) {
				powerVaReging = tmpDbDeviceProperty.getVa().toString() + " VA";
			}

			// With both ratings, for example 1500 VA and 900 W, the text is "1500 VA / 900 W";
			// with only the wattage it is "900 W"; with neither, the field stays unset.
			if (tmpDbDeviceProperty.getRatingPower() != null) {
				powerRating = tmpDbDeviceProperty.getRatingPower().toString() + " W";
				if (powerVaReging != null) {
					powerRating = " / " + powerRating;
				}
			}

			if (powerVaReging != null || powerRating != null) {
				if (powerVaReging == null) {
					powerVaReging = "";
				}
				information.setPowerRating(powerVaReging + (powerRating == null ? "" : powerRating));
			}

			if (tmpDbDeviceProperty.getRatingFreq() != null && !tmpDbDeviceProperty.getRatingFreq().isEmpty()) {
				information.setFreqRating(tmpDbDeviceProperty.getRatingFreq() + " Hz");
			}

			// The battery replacement date is copied as is; the external cabinet count is set only
			// when recorded.
			information.setBatteryReplacedData(tmpDbDeviceState.getBattery().getReplacedDate());

			if (tmpDbDeviceState.getBattery().getExternalCabinetCount() != null) {
				information.setExtendedBatteryPack(tmpDbDeviceState.getBattery().getExternalCabinetCount().toString());
			}
		} else if (tmpDbDevice.getType() == DeviceType.PDU) {
			information.setLabel(i18nMsg.getString("LABEL_PDU"));

			information.setType(decideDevicePduType(tmpDbDeviceProperty.getPduArch()));
			information.setOutlets(tmpDbDeviceProperty.getOutletNumber().toString());

		} else if (tmpDbDevice.getType() == DeviceType.ATS) {
			information.setLabel(i18nMsg.getString("LABEL_ATS"));

			information.setType(decideDeviceAtsType(tmpDbDeviceProperty.getPduArch()));
			information.setOutlets(tmpDbDeviceProperty.getOutletNumber().toString());
		}

		if (tmpDbDeviceProperty.getModelName() != null && !tmpDbDeviceProperty.getModelName().isEmpty()) {
			information.setModelName(tmpDbDeviceProperty.getModelName());
		}

		if (tmpDbDeviceProperty.getMaxCurrent() != null && !tmpDbDeviceProperty.getMaxCurrent().isEmpty()) {
			information.setCurrentRating(tmpDbDeviceProperty.getMaxCurrent() + " Amps");
		}

		if (tmpDbDeviceProperty.getRatingVolt() != null && !tmpDbDeviceProperty.getRatingVolt().isEmpty()) {
			information.setVoltageRating(tmpDbDeviceProperty.getRatingVolt() + " V");
		}
		String mac = tmpDbDeviceProperty.getMac();
		String serialNumber = tmpDbDeviceProperty.getSerialNumber();
		String rmcSerialNumber = tmpDbDeviceProperty.getRmcSerialNumber();
		String firmwareVersion = tmpDbDeviceProperty.getFirmware();

		RmcardInformation rmcardInfo = null;
		// A separate card block is created when an RMC, ATS or PDU has a MAC, when any RMC serial
		// exists, or when a daisy-chain device or PDU has firmware. The fields below go into it
		// only under those same conditions.
		if (((tmpDbDevice.getType() == DeviceType.RMC || tmpDbDevice.getType() == DeviceType.ATS || tmpDbDevice.getType() == DeviceType.PDU) && (mac != null && !mac.isEmpty()))
				|| (rmcSerialNumber != null && !rmcSerialNumber.isEmpty())
				|| ((tmpDbDevice.isDaisyChainDevice() || tmpDbDevice.getType() == DeviceType.PDU) && (firmwareVersion != null && !firmwareVersion.isEmpty()))) {
			rmcardInfo = new RmcardInformation();
			information.setRmcardInfo(rmcardInfo);
		}

		// For RMC, ATS and PDU devices the MAC belongs to the card block; other types show it on
		// the main information.
		if (mac != null && !mac.isEmpty()) {
			if (tmpDbDevice.getType() == DeviceType.RMC || tmpDbDevice.getType() == DeviceType.ATS || tmpDbDevice.getType() == DeviceType.PDU) {
				if (rmcardInfo != null) {
					rmcardInfo.setMacAddress(mac);
				}
			} else {
				information.setMacAddress(mac);
			}
		}

		if (serialNumber != null && !serialNumber.isEmpty()) {
			information.setSerialNumber(serialNumber);
		}

		if (rmcSerialNumber != null && !rmcSerialNumber.isEmpty() && rmcardInfo != null) {
			rmcardInfo.setSerialNumber(rmcSerialNumber);
		}

		// Firmware of a daisy-chain device or PDU goes into the card block; other devices show it
		// on the main information.
		if (firmwareVersion != null && !firmwareVersion.isEmpty()) {
			if (tmpDbDevice.isDaisyChainDevice() || tmpDbDevice.getType() == DeviceType.PDU) {
				if (rmcardInfo != null) {
					rmcardInfo.setFirmwareVersion(firmwareVersion);
				}
			} else {
				information.setFirmwareVersion(firmwareVersion);
			}
		}

		return information;
	}

	/**
	 * The power-source entry stays null when the device reports no upstream source.
	 */
	private UPS composeUPSWithPdu(int deviceId) {
		DbDevice tmpDbDevice = dbDeviceService.getDeviceById(deviceId);
		UPS uPS = new UPS();
		UPSConnectedInfo powerSource = null;

		if (tmpDbDevice.getPowerSourceAvailable()) {
			powerSource = new UPSConnectedInfo();
			powerSource.setAddress(tmpDbDevice.getPowerSourceAddress());
			powerSource.setOutlet(tmpDbDevice.getPowerSourceOutlet().toString());
		}
		uPS.setPduWithUPS(powerSource);
		return uPS;
	}

	/**
	 * Sources A and B are filled independently; either one is null when it is not available.
	 */
	private UPS composeUPSWithAts(int deviceId) {
		DbDevice tmpDbDevice = dbDeviceService.getDeviceById(deviceId);
		UPS uPS = new UPS();
		UPSConnectedInfo powerSourceA = null;
		UPSConnectedInfo powerSourceB = null;
		if (tmpDbDevice.getPowerSourceAvailable()) {
			powerSourceA = new UPSConnectedInfo();
			powerSourceA.setAddress(tmpDbDevice.getPowerSourceAddress());
			powerSourceA.setOutlet(tmpDbDevice.getPowerSourceOutlet().toString());
		}
		if (tmpDbDevice.getPowerSourceBAvailable()) {
			powerSourceB = new UPSConnectedInfo();
			powerSourceB.setAddress(tmpDbDevice.getPowerSourceBAddress());
			powerSourceB.setOutlet(tmpDbDevice.getPowerSourceBOutlet().toString());
		}

		uPS.setAtsSourceAWithUPS(powerSourceA);
		uPS.setAtsSourceBWithUPS(powerSourceB);
		return uPS;
	}

	/**
	 * Maps DRS setting strings, matched case-sensitively, to labels; any other value, including
	 * null, gives an empty result string.
	 */
	private String decideDrsStatus(String drsType) {
		String result = "";
		if ("fullyAutomated".equals(drsType)) {
			result = i18nMsg.getString("drs_type_fullyautomated__summary");
		} else if ("partiallyAutomated".equals(drsType)) {
			result = i18nMsg.getString("drs_type_partiallyautomated__summary");
		} else if ("manual".equals(drsType)) {
			result = i18nMsg.getString("drs_type_manual__summary");
		}
		return result;
	}

	/**
	 * Maps the warning level to a label key; a level outside the four listed leaves the key empty
	 * before the lookup.
	 */
	private String decideStatusWarningLevelContent(WarningLevel warningLevel) {
		String key = "";
		switch (warningLevel) {
		case NORMAL:
			key = "normal__context_menu";
			break;
		case WARNING:
			key = "warning__context_menu";
			break;
		case SEVERE:
			key = "severe__context_menu";
			break;
		case UNTOUCHED:
			key = "untouched__summary";
			break;
		default:
			break;
		}
		return i18nMsg.getString(key);
	}

	private String decideStatusInputContent(InputState editStatusInput) {
		String key = "";
		switch (editStatusInput) {
		case NORMAL:
			key = "normal__status";
			break;
		case POWER_FAILURE:
			key = "power_failure";
			break;
		default:
			break;
		}
		return i18nMsg.getString(key);
	}

	/**
	 * Output states outside the six listed leave the key empty before the lookup.
	 */
	private String decideStatusOutputContent(OutputState editStatusOutput) {
		String key = "";
		switch (editStatusOutput) {
		case OVERLOAD:
			key = "overload__status";
			break;
		case NORMAL:
			key = "normal__status";
			break;
		case BYPASS:
			key = "bypass__status";
			break;
		case BYPASS_OVERLOAD:
			key = "bypass_overload";
			break;
		case BOOST:
			key = "boost__status";
			break;
		case BUCK:
			key = "buck__status";
			break;
		default:
			break;
		}
		return i18nMsg.getString(key);
	}

	private String decideBatteryContent(BatteryState editStatusBattery) {
		String key = "";
		switch (editStatusBattery) {
		case NORMAL:
			key = "normal__status";
			break;
		case CHARGING:
			key = "charging__status";
			break;
		case LOW_BATTERY:
			key = "low_battery";
			break;
		case FULLY_CHARGED:
			key = "fully_charged";
			break;
		case BATTERY_TEST:
			key = "test__status";
			break;
		case DISCHARGING:
			key = "discharging__status";
			break;
		case NOT_PRESENT:
			key = "not_present";
			break;
		default:
			break;
		}
		return i18nMsg.getString(key);
	}

	/**
	 * Hardware fault and power supply failure share the same fault label.
	 */
	private String decideSystemContent(SystemState editStatusSystem) {
		String key = "";

		switch (editStatusSystem) {
		case NORMAL:
			key = "normal__status";
			break;
		case HARDWARE_FAULT:
			key = "fault__status";
			break;
		case OVERHEAT:
			key = "overheat__status";
			break;
		case POWER_SUPPLY_FAILURE:
			key = "fault__status";
			break;
		case WIRING_FAULT:
			key = "wiring_fault";
			break;
		default:
			break;
		}
		return i18nMsg.getString(key);
	}

	/**
	 * All four UPS-style types share the UPS label, the same grouping composeSummary and
	 * composeGroupSummary use.
	 */
	private String decideDeviceTypeContent(DeviceType editStatusDeviceType) {
		String key = "";
		switch (editStatusDeviceType) {
		case AGENT:
			key = "LABEL_UPS";
			break;
		case RMC:
			key = "LABEL_UPS";
			break;
		case PDU:
			key = "LABEL_PDU";
			break;
		case ATS:
			key = "LABEL_ATS";
			break;
		case APC_POWER_NET_MIB:
			key = "LABEL_UPS";
			break;
		case EATON_XUPS_MIB:
			key = "LABEL_UPS";
			break;
		default:
			break;
		}
		return i18nMsg.getString(key);
	}

	private String decideLoadTypeContent(LoadType loadType) {
		String key = "";
		switch (loadType) {
		case AGENT:
			key = "agent__summary";
			break;
		case CLIENT:
			key = "client__summary";
			break;
		case PDU:
			key = "LABEL_PDU";
			break;
		case ATS:
			key = "LABEL_ATS";
			break;
		case EQUIPMENT:
			key = "equipment__summary";
			break;
		case VCENTER:
			key = "vcenter__summary";
			break;
		case ESXIHOST:
			key = "esxiHost__summary";
			break;
		case STORAGE:
			key = "vmware_storage__summary";
			break;
		default:
			break;
		}
		return i18nMsg.getString(key);
	}

	/**
	 * A disconnected server shares the untouched label used for devices.
	 */
	private String decideServerState(ServerState serverState) {
		String key = "";
		switch (serverState) {
		case CONNECTED:
			key = "normal__context_menu";
			break;
		case DISCONNECT:
			key = "untouched__summary";
			break;
		case NORESPONSE:
			key = "vmware_unknow__summary";
			break;
		default:
			break;

		}
		return i18nMsg.getString(key);
	}

	private String decideVMState(VmState vmState) {
		String key = "";
		switch (vmState) {
		case ON:
			key = "normal__status";
			break;
		case OFF:
			key = "virtualMachine_poweroff__summary";
			break;
		case SUSPEND:
			key = "virtualMachine_suspend__summary";
			break;
		default:
			break;

		}
		return i18nMsg.getString(key);
	}

	private String decideVappState(VappState vappState) {
		String key = "";
		switch (vappState) {
		case STARTED:
			key = "normal__status";
			break;
		case STARTING:
			key = "vapp_status__starting__summary";
			break;
		case STOPPED:
			key = "vapp_status__stopped__summary";
			break;
		case STOPPING:
			key = "vapp_status__stopping__summary";
			break;
		default:
			break;
		}

		return i18nMsg.getString(key);
	}

	private String decidePowerType(PowerType powerType) {
		String key = "";
		if (powerType == PowerType.UTILITY) {
			key = "utility__status";
		} else if (powerType == PowerType.BATTERY) {
			key = "battery__status";
		}
		return i18nMsg.getString(key);
	}

	private String decideStorageType(VmStorageType storageType) {
		String key = "";

		if (storageType == VmStorageType.LOCAL) {
			key = "storage_type_local__summary";
		} else if (storageType == VmStorageType.SHARE) {
			key = "storage_type_share__summary";
		}
		return i18nMsg.getString(key);
	}

	/**
	 * Unlike the other decide methods, an unmatched or null architecture returns null without any
	 * lookup.
	 */
	private String decideDeviceUpsType(UpsArchitecture upsArchitecture) {
		String key = null;
		if (upsArchitecture == UpsArchitecture.MOD) {
			key = "type_modular";
		} else if (upsArchitecture == UpsArchitecture.OFFLINE) {
			key = "type_standby";
		} else if (upsArchitecture == UpsArchitecture.ONLINE) {
			key = "type_online";
		} else if (upsArchitecture == UpsArchitecture.PFC) {
			key = "type_pfc_sinewave";
		} else if (upsArchitecture == UpsArchitecture.SINE) {
			key = "type_sinewave";
		} else if (upsArchitecture == UpsArchitecture.THREE) {
			key = "type_three_phase";
		} else if (upsArchitecture == UpsArchitecture.SEMI) {
			key = "type_line_interactive";
		}
		if (key == null) {
			return null;
		} else {
			return i18nMsg.getString(key);
		}
	}

	private String decideDevicePduType(PduArchitecture pduArchitecture) {
		String key = "";
		if (pduArchitecture == PduArchitecture.MONITOR) {
			key = "monitored_pdu";
		} else if (pduArchitecture == PduArchitecture.SWITCH) {
			key = "switched_pdu";
		}
		return i18nMsg.getString(key);
	}

	private String decideDeviceAtsType(PduArchitecture pduArchitecture) {
		String key = "";
		if (pduArchitecture == PduArchitecture.MONITOR) {
			key = "monitored_ats";
		} else if (pduArchitecture == PduArchitecture.SWITCH) {
			key = "switched_ats";
		}
		return i18nMsg.getString(key);
	}

	/**
	 * Rounds through text. It formats with the given pattern in English locale so the decimal mark
	 * is a dot, then parses the result back, so "%.2f" on 3.14159 gives 3.14. Any formatting or
	 * parsing failure gives 0.
	 */
	private Float changeFloatPrecision(String format, Object newObject) {
		try {
			return Float.valueOf(String.format(Locale.ENGLISH, format, newObject));
		} catch (Exception e) {
			return 0f;
		}
	}

	/**
	 * Builds energy data for device, group and supported load nodes; every other type returns
	 * null. System-wide thresholds are read first as fallbacks for negative per-node thresholds.
	 */
	private Energy composeEnergy(int nodeId, ManagementNodeType nodeType, Integer outletId) {
		Energy energy = new Energy();
		Long systemHigh = null, systemLow = null;
		DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
		systemHigh = dbSystemPreference.getEnergyThresholdAllHighThreshold();
		systemLow = dbSystemPreference.getEnergyThresholdAllLowThreshold();

		switch (nodeType) {
		case TYPE_UPS:
		case TYPE_PDU:
		case TYPE_ATS:
			// Device nodes are addressed as DEVICE, with param1 the device id and param2 0.
			energy.getEnergyUseNodeData().setNodeType(EnergyUseTreeNodeType.DEVICE);
			energy.getEnergyUseNodeData().setParam1(nodeId);
			energy.getEnergyUseNodeData().setParam2(0);

			DbDevice dbDevice = dbDeviceService.getDeviceById(nodeId);
			setEnergyThreshold(energy, systemHigh, systemLow, dbDevice.getHighThreshold(), dbDevice.getLowThreshold());

			if (nodeType == ManagementNodeType.TYPE_PDU || nodeType == ManagementNodeType.TYPE_ATS) {
				DbDeviceState dbDeviceState = dbDeviceStateService.getStateByDeviceId(nodeId);
				Float peakLoad = dbDeviceState.getOutput().getPeakLoad();
				Long peakLoadIssueTime = dbDeviceState.getOutput().getPeakLoadIssueTime();
				Long peakLoadStartTime = dbDeviceState.getOutput().getPeakLoadStartTime();
				// Peak load is shown only when positive, in amps rounded to two places. Its issue
				// and reset times are formatted in the default time zone.
				if (peakLoad.floatValue() > 0) {
					energy.setPeakLoad(changeFloatPrecision("%.2f", peakLoad) + "A");
					energy.setPeakLoadTime("(" + i18nMsg.getString("at__web_dashboard") + " " + (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date(peakLoadIssueTime)) + ")");
					energy.setPeakLoadResetTime("(" + i18nMsg.getString("last_reset_at__web_dashboard") + " " + (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date(peakLoadStartTime))
							+ ")");
				}
			}

			break;
		case TYPE_GROUP:
			// Groups are addressed as GROUP with param2 1 and use the group's consumption
			// thresholds.
			energy.getEnergyUseNodeData().setNodeType(EnergyUseTreeNodeType.GROUP);
			energy.getEnergyUseNodeData().setParam1(nodeId);
			energy.getEnergyUseNodeData().setParam2(1);

			DbGroup dbGroup = dbGroupService.getGroupById(nodeId);
			setEnergyThreshold(energy, systemHigh, systemLow, dbGroup.getEnergyConsumptionHighThreshold(), dbGroup.getEnergyConsumptionLowThreshold());

			break;
		case TYPE_LOAD_AGENT:
		case TYPE_LOAD_CLIENT:
		case TYPE_LOAD_PDU:
		case TYPE_LOAD_ATS:
		case TYPE_LOAD_EQUIPMENT:
			// For loads, the energy data belongs to the outlet on the parent device. Only parents
			// whose getMboPDU is true have it; otherwise the result is null.
			DbDeviceLoad load = dbDeviceLoadService.getDeviceLoadById((long) nodeId);
			Long loadParentDeviceId = load.getDeviceId();
			DbDevice loadParentDevice = dbDeviceService.getDeviceById(loadParentDeviceId);
			if (loadParentDevice.getMboPDU()) {
				energy.getEnergyUseNodeData().setNodeType(EnergyUseTreeNodeType.OUTLET);
				energy.getEnergyUseNodeData().setParam1(loadParentDeviceId.intValue());
				energy.getEnergyUseNodeData().setParam2(outletId);

				List<DbDeviceOutlet> outletList = loadParentDevice.getState().getOutletList();
				if (outletList != null) {
					// Outlet ids are 1-based, so outlet 3 reads list index 2, and an id of 0 or
					// less skips the peak load. Load peaks are in watts, and their time prefixes
					// are fixed English text.
					int index = outletId.intValue() - 1;
					if (index >= 0) {
						DbDeviceOutlet outlet = outletList.get(index);
						if (outlet.getPeakLoad().floatValue() > 0) {
							energy.setPeakLoad(changeFloatPrecision("%.2f", outlet.getPeakLoad()) + "W");
							energy.setPeakLoadTime("(at " + (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date(outlet.getPeakLoadIssueTime())) + ")");
							energy.setPeakLoadResetTime("(last reset at " + (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date(outlet.getPeakLoadStartTime())) + ")");
						}

					}

				}
			} else {
				energy = null;
			}

			break;
		case TYPE_ACCESSORY_ENVIRONMENT:
		case TYPE_VCENTER:
		case TYPE_CLUSTER:
		case TYPE_ESXi:
		case TYPE_STORAGE:
		case TYPE_VAPP:
		case TYPE_VM:
		case TYPE_BANK_THREE_PHASE_PDU:
		case TYPE_DAISY_CHAIN_PDU_GROUP:
		case TYPE_LOAD_EMPTY:
		case TYPE_LOAD_ESXi:
		case TYPE_LOAD_STORAGE:
		default:
			energy = null;
			break;
		}

		return energy;
	}

	/**
	 * Each bound falls back separately to the system value when the device value is negative. For
	 * example, a device high of -1 with a system high of 5000 gives "5000", while a device low of
	 * 0 is kept.
	 */
	private void setEnergyThreshold(Energy energy, Long systemHigh, Long systemLow, Long deviceHigh, Long deviceLow) {
		long highThreshold = 0, lowThreshold = 0;

		if (deviceHigh >= 0) {
			highThreshold = deviceHigh;
		} else {
			highThreshold = systemHigh;
		}

		if (deviceLow >= 0) {
			lowThreshold = deviceLow;
		} else {
			lowThreshold = systemLow;
		}

		energy.setHighThreshold(String.valueOf(highThreshold));
		energy.setLowThreshold(String.valueOf(lowThreshold));
	}
}
