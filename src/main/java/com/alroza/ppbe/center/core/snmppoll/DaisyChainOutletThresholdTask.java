/*
 * Once an SNMP poll finishes, copies per-outlet load threshold values from its result cells into
 * the stored outlet records of the one daisy-chain device this task was built for. The poll's
 * threshold table is regrouped by module and threshold number, and then the module for this
 * device's role is looked up. Each matching outlet record gets the threshold values that are
 * present and the table row index, and is saved. Any missing input ends the work without writing.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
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

public class DaisyChainOutletThresholdTask extends SnmpDemand {
	
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceOutletService dbDeviceOutletService = SpringUtilCenter.getBean(DbDeviceOutletService.class);
	
	/**
	 * Position of the target device in the daisy chain; it selects both the stored device and the
	 * table module (role + 1).
	 */
	private Integer daisyChainRole;
	
	public DaisyChainOutletThresholdTask(DemandOwner owner, String description,
			DemandType.DemandTypeKind kind, DemandType type,
			DeviceType2 deviceRtType, Integer daisyChainRole) {
		
		super(owner, description, kind, type, deviceRtType);
		this.daisyChainRole = daisyChainRole;
		
	}

	@Override
	public void done() {
		// The role is passed in as an argument, so handleResult reads it as a parameter and not
		// from the field.
		this.handleResult(this.daisyChainRole);
	}

	/**
	 * SNMP errors leave stored outlets unchanged.
	 */
	@Override
	public void onSnmpError() {}

	@Override
	public void rejectBroadcast(String message, Vector<Cell<?>> pendingCells) {
		// Fails only when assertions are enabled; this demand is not meant to get broadcast
		// rejections.
		assert(false): "should use BroadcastSnmpDemand instead";
	}
	
	/**
	 * Both the module index and threshold number maps are keyed by table row index, so they are
	 * joined row by row.
	 */
	private void handleResult(Integer daisyChainRole) {
		
		// Load limit map of outlet
		@SuppressWarnings("unchecked")
		DemandMapValue outletLoadLimitMap = (DemandMapValue) this.getCell(DemandKey.OUTLET_LOAD_LIMIT);
		
		// Outlet load threshold module index list
		DemandMapValue moduleIndexMap = (DemandMapValue) this.getCell(DemandKey.OUTLET_LOAD_THRESHOLD_MODULE_INDEX);
		// Outlet load threshold number list
		DemandMapValue numberMap = (DemandMapValue) this.getCell(DemandKey.OUTLET_LOAD_THRESHOLD_NUMBER);
		// Outlet load low threshold
		DemandMapValue lowLoadMap = (DemandMapValue) this.getCell(DemandKey.OUTLET_LOW_LOAD_THRESHOLD);
		// Outlet load near overload threshold
		DemandMapValue nearOverloadMap = (DemandMapValue) this.getCell(DemandKey.OUTLET_NEAR_OVERLOAD_THRESHOLD);
		// Outlet load overload threshold
		DemandMapValue overloadMap = (DemandMapValue) this.getCell(DemandKey.OUTLET_OVERLOAD_THRESHOLD);
		
		// Without a role neither the device nor its module can be chosen.
		if (daisyChainRole == null) {
			return;
		}
		
		// <Module index, <PDUOutletLoadThreshold number, PDUOutletLoadThreshold index>>
		Map<Integer, Map<Integer, Integer>> outletInfos = new TreeMap<Integer, Map<Integer, Integer>>();
		
		// Build outlet
		if (moduleIndexMap == null || numberMap == null) {
			// The module and number columns are both needed to tell which row belongs to which
			// outlet.
			return;
		}
		
		Map<Integer, Integer> moduleMap = moduleIndexMap.getMap();
		Map<Integer, Integer> numberMap2 = numberMap.getMap();
		
		if (moduleMap == null || numberMap2 == null) {
			return;
		}
		
		// Maps of different sizes cannot be paired row for row, so the whole result is dropped.
		if (moduleMap.size() != numberMap2.size()) {
			return;
		}
		
		// 'MODULE INDEX' list and 'PDUOutletLoadThreshold INDEX' list from result. They have the same size.
		Set<Integer> outletIndexs = moduleMap.keySet();
		
		// Build 'outletInfos'
		for (Integer outletIndex : outletIndexs) {
			// If the same number appears twice within one module, only one row index is kept for
			// it.
			Integer moduleIndex = moduleMap.get(outletIndex);
			if (outletInfos.get(moduleIndex) == null) {
				outletInfos.put(moduleIndex, new TreeMap<Integer, Integer>());
			}
			// Example: module map {1:1, 2:1, 3:2} and number map {1:1, 2:2, 3:1} give {1:{1:1,
			// 2:2}, 2:{1:3}}.
			outletInfos.get(moduleIndex).put(numberMap2.get(outletIndex), outletIndex);
		}
		
		// Module numbers start at 1 while roles start at 0, so role 1 uses module 2.
		if (outletInfos.get(daisyChainRole + 1) == null) {
			return;
		} 
		
		DbDevice device = this.dbDeviceService.getDeviceByAddressAndDaisyChainRole(this.getAddress(), daisyChainRole);
		
		if (device == null) {
			return;
		}
		
		@SuppressWarnings("unchecked")
		// Current level outlet information
		Map<Integer, Integer> currentModuleInfo = outletInfos.get(daisyChainRole + 1);
		
		// Outlet ids are walked from 1 up to the count of threshold numbers for the module, and
		// each id is looked up as a threshold number. In the example, role 1 makes outlet 1 read
		// row 3.
		for (int i = 1; i <= currentModuleInfo.size(); i++) {
			
			DbDeviceOutlet deviceOutlet = this.dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(device.getId(), i);
			
			if (deviceOutlet == null) {
				continue;
			}
			
			// The row index is the key used to read the threshold maps.
			Integer currentListIndex = currentModuleInfo.get(i);
			
			if (currentListIndex == null) {
				continue;
			}
			
			// Each threshold is written only when a value exists for this row, so absent values
			// keep what is already stored.
			if (lowLoadMap != null && lowLoadMap.getMap() != null && lowLoadMap.getMap().get(currentListIndex) != null) {
				deviceOutlet.setLowLoad((Integer) lowLoadMap.getMap().get(currentListIndex));
			}
			
			if (nearOverloadMap != null && nearOverloadMap.getMap() != null && nearOverloadMap.getMap().get(currentListIndex) != null) {
				deviceOutlet.setNearOverload((Integer) nearOverloadMap.getMap().get(currentListIndex));
			}
			
			if (overloadMap != null && overloadMap.getMap() != null && overloadMap.getMap().get(currentListIndex) != null) {
				deviceOutlet.setOverload((Integer) overloadMap.getMap().get(currentListIndex));
			}
			
			if (outletLoadLimitMap != null && outletLoadLimitMap.getMap() != null && outletLoadLimitMap.getMap().get(currentListIndex) != null) {
				deviceOutlet.setOutletOverloadLimit((Integer) outletLoadLimitMap.getMap().get(currentListIndex));
			}
			
			// Stores the row index so later work can refer back to this outlet's table row.
			deviceOutlet.setSnmpOutletLoadThresholdAppendix(currentListIndex);
			
			this.dbDeviceOutletService.save(deviceOutlet);
			
		}

	}

}
