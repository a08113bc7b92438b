/*
 * Stores the load thresholds read back over SNMP into the database record of one daisy-chained
 * unit. When the demand completes, done() passes the chain role given at construction to
 * handleResult. That method reads the device-level and per-phase threshold cells and works out
 * which SNMP table indexes belong to phases 1 to 3 of module role + 1. It copies each non-null
 * value onto the DbDevice found by address and role. The record is saved and marked three-phase
 * only when all three phase indexes of that module are found, and any earlier missing piece ends
 * the method without a save.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandKey;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class DaisyChainThresholdTask extends SnmpDemand {
	
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);

	/**
	 * Position of this unit in the daisy chain; handleResult selects module role + 1, so role 0
	 * reads module 1.
	 */
	private Integer daisyChainRole;
	
	public DaisyChainThresholdTask(DemandOwner owner, String description,
			DemandType.DemandTypeKind kind, DemandType type,
			DeviceType2 deviceRtType, Integer daisyChainRole) {
		
		super(owner, description, kind, type, deviceRtType);
		this.daisyChainRole = daisyChainRole;
		
	}

	@Override
	public void done() {
		this.handleResult(this.daisyChainRole);
	}

	@Override
	public void onSnmpError() {}

	@Override
	public void rejectBroadcast(String message, Vector<Cell<?>> pendingCells) {
		// The assert only fires when assertions are enabled; otherwise a broadcast rejection is
		// ignored.
		assert(false): "should use BroadcastSnmpDemand instead";
	}
	
	private void handleResult(Integer daisyChainRole) {
		
		@SuppressWarnings("unchecked")
		// Device overload limit
		Cell<Integer> overloadLimitCell = (Cell<Integer>) this.getCell(DemandKey.DEVICE_OVERLOAD_LIMIT);
		// Phase overload limit
		Cell<Integer> phaseOverloadLimitCell = (Cell<Integer>) this.getCell(DemandKey.PHASE_OVERLOAD_LIMIT);
		
		// Device low load threshold
		Cell<Integer> lowLoadCell = (Cell<Integer>) this.getCell(DemandKey.DEVICE_LOW_LOAD_THRESHOLD);
		// Device near overload threshold
		Cell<Integer> nearOverloadCell = (Cell<Integer>) this.getCell(DemandKey.DEVICE_NEAR_OVERLOAD_THRESHOLD);
		// Device overload threshold
		Cell<Integer> overloadCell = (Cell<Integer>) this.getCell(DemandKey.DEVICE_OVERLOAD_THRESHOLD);
		
		// Phase load threshold module index list
		DemandMapValue moduleIndexMap = (DemandMapValue) this.getCell(DemandKey.PHASE_LOAD_THRESHOLD_MODULE_INDEX);
		// Phase load threshold number list
		DemandMapValue numberMap = (DemandMapValue) this.getCell(DemandKey.PHASE_LOAD_THRESHOLD_NUMBER);
		// Phase load low threshold
		DemandMapValue phaseLowLoadMap = (DemandMapValue) this.getCell(DemandKey.PHASE_LOW_LOAD_THRESHOLD);
		// Phase load near overload threshold
		DemandMapValue phaseNearOverloadMap = (DemandMapValue) this.getCell(DemandKey.PHASE_NEAR_OVERLOAD_THRESHOLD);
		// Phase load overload threshold
		DemandMapValue phaseOverloadMap = (DemandMapValue) this.getCell(DemandKey.PHASE_OVERLOAD_THRESHOLD);
		
		// Without a role no module or device can be chosen, so nothing is read or saved.
		if (daisyChainRole == null) {
			return;
		}
		
		// <MOUDLE INDEX, <PHASE NUMBER, PHASE INDEX>>
		Map<Integer, Map<Integer, Integer>> phaseNumberInfos = new TreeMap<Integer, Map<Integer, Integer>>();
		
		// Build mudule
		if (moduleIndexMap == null || numberMap == null) {
			return;
		}
		
		Map<Integer, Integer> moduleMap = moduleIndexMap.getMap();
		Map<Integer, Integer> numberMap2 = numberMap.getMap();
		
		if (moduleMap == null || numberMap2 == null) {
			return;
		}
		
		// Both tables are keyed by the same phase index, so differing sizes mean the rows cannot
		// be paired and the whole result is dropped.
		if (moduleMap.size() != numberMap2.size()) {
			return;
		}
		
		// MODULE INDEX list and PHASE INDEX list from result. They have the same size
		Set<Integer> moduleIndexs = moduleMap.keySet();
		
		// Build 'phaseNumberInfos'
		for (Integer phaseIndex : moduleIndexs) {
			Integer modleIndex = moduleMap.get(phaseIndex);
			if (phaseNumberInfos.get(modleIndex) == null) {
				phaseNumberInfos.put(modleIndex, new TreeMap<Integer, Integer>());
			}
			phaseNumberInfos.get(modleIndex).put(numberMap2.get(phaseIndex), phaseIndex);
		}
		
		// If the table has no phase rows for module role + 1, this unit is left untouched.
		if (phaseNumberInfos.get(daisyChainRole + 1) == null) {
			return;
		} 
		
		// The record is matched by the demand's address together with the role, so units sharing
		// one address are told apart by role.
		DbDevice device = this.dbDeviceService.getDeviceByAddressAndDaisyChainRole(this.getAddress(), daisyChainRole);
		
		if (device == null) {
			return;
		}
		
		// Device-level thresholds are set on the in-memory object first and reach the database
		// only if the phase checks below pass and saveDevice runs.
		if (lowLoadCell != null && lowLoadCell.getValue() != null) {
			device.setDeviceLowLoad(lowLoadCell.getValue());
		}
		
		if (nearOverloadCell != null && nearOverloadCell.getValue() != null) {
			device.setDeviceNearOverload(nearOverloadCell.getValue());
		}
		
		if (overloadCell != null && overloadCell.getValue() != null) {
			device.setDeviceOverload(overloadCell.getValue());
		}
		
		// Current module phase information
		Map<Integer, Integer> currentModuleInfo = phaseNumberInfos.get(daisyChainRole + 1);
		
		Integer phase1Appendix = currentModuleInfo.get(1);
		Integer phase2Appendix = currentModuleInfo.get(2);
		Integer phase3Appendix = currentModuleInfo.get(3);
		
		// Returning here when any of phases 1, 2 or 3 is missing also discards the device-level
		// values set above.
		if (phase1Appendix == null || phase2Appendix == null || phase3Appendix == null) {
			return;
		}
		
		// Each phase table is keyed by the phase index found above, so in the example
		// phase1Appendix 5 reads entry 5; a missing table or entry keeps the stored value.
		if (phaseLowLoadMap != null && phaseLowLoadMap.getMap() != null) {
			Integer phase1LowLoad = (Integer) phaseLowLoadMap.getMap().get(phase1Appendix);
			Integer phase2LowLoad = (Integer) phaseLowLoadMap.getMap().get(phase2Appendix);
			Integer phase3LowLoad = (Integer) phaseLowLoadMap.getMap().get(phase3Appendix);
			
			if (phase1LowLoad != null) {
				device.setPhase1LowLoad(phase1LowLoad);
			}
			
			if (phase2LowLoad != null) {
				device.setPhase2LowLoad(phase2LowLoad);
			}
			
			if (phase3LowLoad != null) {
				device.setPhase3LowLoad(phase3LowLoad);
			}
		}
		
		if (phaseNearOverloadMap != null && phaseNearOverloadMap.getMap() != null) {
			Integer phase1NearOverload = (Integer) phaseNearOverloadMap.getMap().get(phase1Appendix);
			Integer phase2NearOverload = (Integer) phaseNearOverloadMap.getMap().get(phase2Appendix);
			Integer phase3NearOverload = (Integer) phaseNearOverloadMap.getMap().get(phase3Appendix);
			
			if (phase1NearOverload != null) {
				device.setPhase1NearOverload(phase1NearOverload);
			}
			
			if (phase2NearOverload != null) {
				device.setPhase2NearOverload(phase2NearOverload);
			}
			
			if (phase3NearOverload != null) {
				device.setPhase3NearOverload(phase3NearOverload);
			}
		}
		
		if (phaseOverloadMap != null && phaseOverloadMap.getMap() != null) {
			Integer phase1Overload = (Integer) phaseOverloadMap.getMap().get(phase1Appendix);
			Integer phase2Overload = (Integer) phaseOverloadMap.getMap().get(phase2Appendix);
			Integer phase3Overload = (Integer) phaseOverloadMap.getMap().get(phase3Appendix);
			
			if (phase1Overload != null) {
				device.setPhase1Overload(phase1Overload);
			}
			
			if (phase2Overload != null) {
				device.setPhase2Overload(phase2Overload);
			}
			
			if (phase3Overload != null) {
				device.setPhase3Overload(phase3Overload);
			}
		}
		
		// Overload limit of module
		if (overloadLimitCell != null && overloadLimitCell.getValue() != null) {
			device.setDeviceOverloadLimit(overloadLimitCell.getValue());
		}
		
		// Overload limit of phase
		if (phaseOverloadLimitCell != null && phaseOverloadLimitCell.getValue() != null) {
			device.setPhaseOverloadLimit(phaseOverloadLimitCell.getValue());
		}
		
		// The phase indexes are stored too, so the record keeps which SNMP table rows belong to
		// its phases.
		device.setSnmpPhase1Appendix(phase1Appendix);
		device.setSnmpPhase2Appendix(phase2Appendix);
		device.setSnmpPhase3Appendix(phase3Appendix);
		// its three phases are found: a three-phase PDU, whose load thresholds are read and set
		device.setThreePhase(true);
		
		this.dbDeviceService.saveDevice(device);
		
	}

}
