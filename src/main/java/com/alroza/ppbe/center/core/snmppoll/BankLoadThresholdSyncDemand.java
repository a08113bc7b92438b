/*
 * Copies bank load thresholds read over SNMP into the stored bank state of one daisy-chain member.
 * done() first regroups the device's module-index and bank-number tables by chain role, then picks
 * the group for this member. It saves the bank overload limit on the device, and finally sets the
 * low, near-overload and overload thresholds on each stored bank and saves it. A missing table,
 * device, state or bank list ends the update early, and SNMP errors change nothing.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBankStatus;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStatePduStatus;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbDeviceStateBankStatusService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandKey;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class BankLoadThresholdSyncDemand extends SnmpDemand {
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceStateBankStatusService dbDeviceStateBankStatusService = SpringUtilCenter.getBean(DbDeviceStateBankStatusService.class);
	/**
	 * The SNMP tables are looked up with this role plus one.
	 */
	private Integer daisyChainRole;
	
	public BankLoadThresholdSyncDemand(DemandOwner owner, String key, DemandTypeKind demandKind,
			DemandType demandType, DeviceType2 deviceType, Integer daisyChainRole){
		super(owner, key, demandKind, demandType, deviceType);
		this.daisyChainRole = daisyChainRole;
	}
	@Override
	public void done() {
		Cell bank_overload_limit = this.getCell(DemandKey.BANK_OVERLOAD_LIMIT);  //过载容量
		
		DemandMapValue bank_load_threshold_module_index = (DemandMapValue) this.getCell(DemandKey.BANK_LOAD_THRESHOLD_MODULE_INDEX);  //雏菊链角色
		DemandMapValue bank_load_threshold_number = (DemandMapValue) this.getCell(DemandKey.BANK_LOAD_THRESHOLD_NUMBER);  //雏菊链之后的实际Bank编号
		DemandMapValue bank_low_load_threshold = (DemandMapValue) this.getCell(DemandKey.BANK_LOW_LOAD_THRESHOLD);  //负载过低
		DemandMapValue bank_near_overload_threshold = (DemandMapValue) this.getCell(DemandKey.BANK_NEAR_OVERLOAD_THRESHOLD);  //负载即将过载
		DemandMapValue bank_overload_threshold = (DemandMapValue) this.getCell(DemandKey.BANK_OVERLOAD_THRESHOLD);  //负载过载
		if(this.daisyChainRole ==null){
			return;
		}
		// Maps chain role to (bank number -> table index), with both levels sorted by key.
		Map<Integer,Map<Integer,Integer>> temps = new TreeMap<Integer,Map<Integer,Integer>>();
		if(bank_load_threshold_module_index != null && bank_load_threshold_number != null){
			Map<Integer,Integer> roleAndIndexMap = bank_load_threshold_module_index.getMap();
			Map<Integer,Integer> indexAndNumberMap = bank_load_threshold_number.getMap();
			// Tables of unequal size cannot be paired row by row, so the whole update is dropped.
			if(roleAndIndexMap == null || indexAndNumberMap == null || roleAndIndexMap.size() != indexAndNumberMap.size()){
				return;
			}
			// Example: module index {1:1, 2:1, 3:2} and number {1:1, 2:2, 3:1} give temps {1:{1:1,
			// 2:2}, 2:{1:3}}; with daisyChainRole 0 the group under 1 is used, so bank 2 reads
			// table row 2.
			for(Integer index : roleAndIndexMap.keySet()){  //(key : index , value : role) get
				Integer role = roleAndIndexMap.get(index);
				if(temps.get(role) == null)
					temps.put(role, new TreeMap<Integer, Integer>());
				temps.get(role).put(indexAndNumberMap.get(index), index);  //(key : bank number , value : index) put
			}
			if(temps.get(this.daisyChainRole+1) == null){
				return;
			}
			
			DbDevice d = dbDeviceService.getDeviceByAddressAndDaisyChainRole(this.getAddress(), this.daisyChainRole);
			if(d == null)
				return;
			
			//过载容量设置
			if(bank_overload_limit != null && bank_overload_limit.getValue() != null){
				// The overload limit is saved before the state checks below, so it is stored even
				// when no bank state exists.
				d.setBankOverloadLimit((Integer)bank_overload_limit.getValue());
				dbDeviceService.saveDevice(d);
			}
			DbDeviceState deviceState = d.getState();
			if(deviceState == null){
				return;
			}
			DbDeviceStatePduStatus dbDeviceStatePduStatus = deviceState.getPduStatus();
			if(dbDeviceStatePduStatus == null){
				return;
			}
			if(dbDeviceStatePduStatus.getBankList().isEmpty()){
				return;
			}
			Map<Integer,Integer> realOutletMap = temps.get(this.daisyChainRole+1);
			// Loops over bank numbers 1 to the group size; a number missing from the group is
			// skipped, and bank number n uses bank list position n-1.
			for(int outletNumber = 1; outletNumber <= realOutletMap.size(); outletNumber ++){
				DbDeviceStateBankStatus bank = dbDeviceStatePduStatus.getBankList().get(outletNumber - 1);
				if(bank == null){
					continue;
				}
				// moduleIndex is the SNMP table row for this bank; each threshold table is read at
				// that row, and only a present value overwrites the stored one.
				Integer moduleIndex = realOutletMap.get(outletNumber);
				if(moduleIndex == null){
					continue;
				}
				//负载过低
				if(bank_low_load_threshold != null && bank_low_load_threshold.getMap() != null && bank_low_load_threshold.getMap().get(moduleIndex) != null){
					bank.setLowLoad((Integer) bank_low_load_threshold.getMap().get(moduleIndex));
				}
				//负载即将过载
				if(bank_near_overload_threshold != null && bank_near_overload_threshold.getMap() != null && bank_near_overload_threshold.getMap().get(moduleIndex) != null){
					bank.setNearOverload((Integer) bank_near_overload_threshold.getMap().get(moduleIndex));
				}
				//负载过载
				if(bank_overload_threshold != null && bank_overload_threshold.getMap() != null && bank_overload_threshold.getMap().get(moduleIndex) != null){
					bank.setOverload((Integer) bank_overload_threshold.getMap().get(moduleIndex));
				}
				bank.setSnmpBankLoadThresholdAppendix(moduleIndex);  //保存设备的实际Bank编号
				// Each bank is saved even when no threshold value was present, so the stored row
				// index is still updated.
				dbDeviceStateBankStatusService.save(bank);
			}
			
		}
	}
	
	/**
	 * An SNMP failure leaves the stored thresholds unchanged.
	 */
	@Override
	public void onSnmpError() {
	}

	@Override
	public void rejectBroadcast(String key, Vector<Cell<?>> cells) {
		// Fails only with assertions enabled; otherwise the call does nothing.
		assert false : "should use BroadcastSnmpDemand instead";
	}

}
