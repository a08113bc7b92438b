/*
 * Refreshes the stored on/off state of each outlet of one daisy-chain member from SNMP outlet
 * tables. done() regroups the table rows by chain role and outlet number, then picks the group
 * stored under this member's role plus one. For each outlet number it looks up the stored outlet
 * by device id and outlet id, sets whether the outlet is on and which table row it came from, and
 * saves it. Missing tables or a missing device end the update early, and SNMP errors change
 * nothing.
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
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class DaisyChainOutletDemand extends SnmpDemand {
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceOutletService dbDeviceOutletService = SpringUtilCenter.getBean(DbDeviceOutletService.class);
	private Integer daisyChainRole;
	
	public DaisyChainOutletDemand(DemandOwner owner, String name,
			DemandTypeKind demandKind, DemandType demandType,
			DeviceType2 deviceType, Integer daisyChainRole) {
		super(owner, name, demandKind, demandType, deviceType);
		this.daisyChainRole = daisyChainRole;
	}

	@Override
	public void done() {
		DemandMapValue OUTLET_OUTPUT_STATE_MODULE_INDEX = (DemandMapValue) this.getCell(DemandKey.OUTLET_OUTPUT_STATE_MODULE_INDEX);  //雏菊链角色
		DemandMapValue OUTLET_OUTPUT_STATE_NUMBER = (DemandMapValue) this.getCell(DemandKey.OUTLET_OUTPUT_STATE_NUMBER);  //雏菊链之后的实际Outlet编号
		DemandMapValue OUTLET_OUTPUT_STATE = (DemandMapValue) this.getCell(DemandKey.OUTLET_OUTPUT_STATE);  //实际Outlet状态
		if(this.daisyChainRole ==null){
			return;
		}
		// Maps chain role to (outlet number -> table index); TreeMap keeps both levels sorted.
		Map<Integer,Map<Integer,Integer>> temps = new TreeMap<Integer,Map<Integer,Integer>>();
		if(OUTLET_OUTPUT_STATE_MODULE_INDEX != null && OUTLET_OUTPUT_STATE_NUMBER != null){
			Map<Integer,Integer> roleAndIndexMap = OUTLET_OUTPUT_STATE_MODULE_INDEX.getMap();
			Map<Integer,Integer> indexAndNumberMap = OUTLET_OUTPUT_STATE_NUMBER.getMap();
			// Unequal sizes mean the rows cannot be paired, so nothing is updated.
			if(roleAndIndexMap == null || indexAndNumberMap == null || roleAndIndexMap.size() != indexAndNumberMap.size()){
				return;
			}
			for(Integer index : roleAndIndexMap.keySet()){  //(key : index , value : role) get
				Integer role = roleAndIndexMap.get(index);
				if(temps.get(role) == null)
					temps.put(role, new TreeMap<Integer, Integer>());
				temps.get(role).put(indexAndNumberMap.get(index), index);  //(key : outlet number , value : index) put
			}
			// The role key is one higher than daisyChainRole; for example, role 0 reads the group
			// stored under 1.
			if(temps.get(this.daisyChainRole+1) == null){
				return;
			}
			DbDevice d = dbDeviceService.getDeviceByAddressAndDaisyChainRole(this.getAddress(), this.daisyChainRole);
			if(d == null)
				return;
			if(OUTLET_OUTPUT_STATE != null){
				Map<Integer,Integer> dbDeviceOutletStateMap = OUTLET_OUTPUT_STATE.getMap();
				if(dbDeviceOutletStateMap == null){
					return;
				}
				Map<Integer,Integer> realOutletMap = temps.get(this.daisyChainRole+1);
				// Outlet numbers 1 to the group size are visited; a number missing from the group,
				// or a row without a state value, skips that outlet.
				for(int outletNumber = 1; outletNumber <= realOutletMap.size(); outletNumber ++){
					DbDeviceOutlet outlet = dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(d.getId(),outletNumber);
					if(outlet == null || dbDeviceOutletStateMap.get(realOutletMap.get(outletNumber)) == null)
						continue;
					// A state value of exactly 1 counts as on; any other value, such as 2, is
					// stored as off.
					outlet.setSnmpOutletOn(dbDeviceOutletStateMap.get(realOutletMap.get(outletNumber)).equals(1));
					// Stores the table row that this outlet's state came from.
					outlet.setSnmpOutletCtrlAppendix(realOutletMap.get(outletNumber));
					dbDeviceOutletService.save(outlet);
				}
			}
			
		}
		
	}
	
	/**
	 * A failure leaves the stored outlet states unchanged.
	 */
	@Override
	public void onSnmpError() {
	}

	@Override
	public void rejectBroadcast(String key, Vector<Cell<?>> cells) {
		// Asserts only when assertions are enabled; otherwise the call does nothing.
		assert false : "should use BroadcastSnmpDemand instead";
	}

}
