/*
 * Applies the result of an SNMP status poll of a legacy PDU to the device's stored data. done()
 * reads the polled cells: name, location, contact, the outlet on/off map, load current, load state
 * and input voltage. It compares the outlets with the stored outlet list to find on/off
 * transitions, dispatches power-finish events and updates the loads of each changed outlet. It
 * then stores current, load state and voltage, saves the state, raises or clears device event 9999
 * from the event summary, saves the device and reschedules the legacy check for the address.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.DeviceEventSummary;
import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.dispatch.DeviceStatus;
import com.alroza.ppbe.center.core.dispatch.EventManager2;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.database.model.field.LoadState;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInput;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbDeviceStateService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.EventParameter;
import com.alroza.ppbe.core.snmp.demand.OutletState;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class LegacyPduStatusDemand extends SnmpDemand {

	private DbDeviceService dbDeviceService = SpringUtilCenter
			.getBean(DbDeviceService.class);
	private DbDeviceStateService dbDeviceStateService = SpringUtilCenter
			.getBean(DbDeviceStateService.class);
	private DbDeviceOutletService dbDeviceOutletService = SpringUtilCenter
			.getBean(DbDeviceOutletService.class);

	public LegacyPduStatusDemand(DemandOwner owner, String address,
			DemandType.DemandTypeKind demandTypeKind, DemandType demandType,
			DeviceType2 dev) {
		super(owner, address, demandTypeKind, demandType, dev);
	}

	public void done() {

		EventManager2 eventManager = CenterContext.getInstance()
				.getEventManager();
		// With no device for this address, done() returns before anything is saved and before the
		// legacy check is rescheduled.
		DbDevice device = dbDeviceService.getDeviceByAddress(this.getAddress());
		if (device == null) {
			return;
		}

		// Each text field is overwritten only when its cell is present and non-null; a missing
		// value keeps the stored one.
		Cell<?> nameCell = getCell(ConfigProperty.NAME);
		if (nameCell != null && nameCell.getValue() != null) {
			device.setName((String) nameCell.getValue());
		}
		Cell<?> locationCell = getCell(ConfigProperty.LOCATION);
		if (locationCell != null && locationCell.getValue() != null) {
			device.setLocation((String) locationCell.getValue());
		}
		Cell<?> contactCell = getCell(ConfigProperty.CONTACT);
		if (contactCell != null && contactCell.getValue() != null) {
			device.setContact((String) contactCell.getValue());
		}

		DbDeviceState state = device.getState();
		// The summary is used without a null check both in the outlet branch and in the final
		// warning check, so it must exist for the device.
		DeviceEventSummary eventSummary = DeviceRegisterManager
				.getInstance().getDeviceLock(device.getId());
		
		DbDeviceProperty property = device.getProperty();
		TreeMap<Integer, DbDeviceOutlet> outletMap = new TreeMap<Integer, DbDeviceOutlet>();
		// These casts assume each cell is either absent (null) or a DemandMapValue.
		DemandMapValue outlets = (DemandMapValue) getCell(EventParameter.OUTLET_OUTPUT_STATE);
		DemandMapValue loadValueCurrent = (DemandMapValue) getCell(EventParameter.PHASE_BANK_LOAD);
		DemandMapValue loadStateValue = (DemandMapValue) getCell(EventParameter.PHASE_BANK_LOAD_STATE);
		DemandMapValue utilityVoltageValue = (DemandMapValue) getCell(EventParameter.UTILITY_VOLTAGE);

		// Event dispatch
		if (outlets != null && outlets.getValueMap() != null) {

			DeviceStatus deviceStatus = new DeviceStatus(device);
			
			// Receiving an outlet map clears events 108 and 87, both with argument 88, before the
			// outlets are processed.
			CenterContext.getInstance().clearDeviceEvent(deviceStatus, 108,
					Integer.valueOf(88));
			CenterContext.getInstance().clearDeviceEvent(deviceStatus, 87,
					Integer.valueOf(88));
			
			if (state.isInitial()){
				state.setInitial(false);
			}
			
			if (eventSummary.isInit()) {
				eventSummary.setLocalCommLost(false);
			}
			
			Map<Integer, Integer> ovalues = outlets.getValueMap();
			// Both flags are reset and then set again by the loop, so mixed outlets leave both
			// true and an empty map leaves both false.
			state.setPowerOn(false);
			state.setPowerOff(false);
			int onCount = 0;
			int offCount = 0;
			
			Integer outletNumber = property.getOutletNumber();
			for (Map.Entry<Integer, Integer> e : ovalues.entrySet()) {
				com.alroza.utility.Logger.println("outlet-"
						+ e.getKey() + ": ON? "
						+ (e.getValue() == OutletState.ON.ordinal()));
				
				// Only outlets whose id is at most the configured count are used. For example,
				// with a count of 8 and keys 1 to 10, keys 9 and 10 are skipped. A null count
				// skips every outlet, so outletMap stays empty.
				if (outletNumber != null && 
						outletNumber >= e.getKey()){
					int k = e.getKey();
					
					DbDeviceOutlet outlet = new DbDeviceOutlet();
					outlet.setOutletId(k);
					
					// The Integer is unboxed for the comparison with the ordinal, so values are
					// compared; any value other than ON counts as off.
					if (e.getValue() == OutletState.ON.ordinal()) {
						outlet.setOutletOn(true);
						state.setPowerOn(true);
						onCount++;
						// This per-outlet event is dispatched for every outlet that is on at each
						// poll, not only when it turns on.
						eventManager.dispatchEvent(
								EventType.POWER_CYCLE_FINISH, device.getId(), 
								SystemEvent2.EventTarget.DEVICE, 
								true, k);
						
					} else {
						outlet.setOutletOn(false);
						state.setPowerOff(true);
						offCount++;
					}
					outlet.setHandleable(true);
					outletMap.put(k, outlet);
				}
			}
			
			// A device-wide event fires only when every counted outlet agrees. With a count of 8
			// and onCount 8, POWER_ON_FINISH is dispatched, falling back to POWER_CYCLE_FINISH if
			// that dispatch returns false. With offCount 8, POWER_OFF_FINISH is dispatched. A mix
			// of on and off, or fewer reported outlets, fires neither.
			if (outletNumber !=null && outletNumber>0){
				if (onCount == outletNumber){
						if (!eventManager.dispatchDeviceEvent(
							EventType.POWER_ON_FINISH, device, true)){
							eventManager.dispatchDeviceEvent(
									EventType.POWER_CYCLE_FINISH, device, true); 
						}
				} else if (offCount == outletNumber){
							eventManager.dispatchDeviceEvent(
								EventType.POWER_OFF_FINISH, device, true); 
				}
			}

			if (!outletMap.isEmpty()) {
				
				// On the first reading the new outlets are added as they are, with no transition
				// events and no trimming.
				if (state.getOutletList().isEmpty()) {
					state.getOutletList().addAll(outletMap.values());
				}
				else {
					
					for (Map.Entry<Integer, DbDeviceOutlet> transOutlet : outletMap.entrySet()) {
						DbDeviceOutlet tOutlet = transOutlet.getValue();

						// Outlets are matched by id. An unknown id is saved through the outlet
						// service and appended, and it skips the handleable copy because it was
						// created handleable.
						DbDeviceOutlet oldOutlet = state.getOutletById(tOutlet.getOutletId());
						

						if (oldOutlet==null){
							DbDeviceOutlet op = dbDeviceOutletService.save(tOutlet);
							state.getOutletList().add(op);
							continue;
						}
						else if ((oldOutlet.isOutletOn()==true && tOutlet.isOutletOn()==false) ||
								oldOutlet.isOutletOn()==false && tOutlet.isOutletOn()==true ){

							oldOutlet.setOutletOn(tOutlet.isOutletOn());
							
							DeviceRegisterManager.getInstance().updateLoadsForOutlet(device, oldOutlet);
							
							if (tOutlet.isOutletOn()){
								eventManager.dispatchEvent(
										EventType.POWER_ON_FINISH, device.getId(),
										SystemEvent2.EventTarget.DEVICE, true, tOutlet.getOutletId());
							}
							else {
								eventManager.dispatchEvent(
										EventType.POWER_OFF_FINISH, device.getId(),
										SystemEvent2.EventTarget.DEVICE, true, tOutlet.getOutletId()
								);
							}
						}
						
						oldOutlet.setHandleable(tOutlet.isHandleable());
					}
					// Stored outlets with ids above the number just read are deleted. For example,
					// reading 8 outlets while ids 1 to 10 are stored removes 9 and 10.
					state.setOutletList(
							this.trimOutlets(outletMap.size(), state.getOutletList()));
				}
			}
		}
		
		if (loadValueCurrent != null){
			if (loadValueCurrent.getValueMap() != null) {
				
				// Entry 1 of the map must be present, since the cast value is unboxed directly.
				Float v = ((Integer) loadValueCurrent.getValueMap().get(1))
						.floatValue();
				// The raw value is divided by ten; for example, a raw value of 52 gives 5.2.
				device.getState().getPduStatus().setLoadCurrent(v/10.0f);
				if (utilityVoltageValue != null) {
					// ePDUStatusInputVoltage is in tenths of a volt
					device.getState().getOutput().addLoadCurrent(v / 10.0f * ((Integer) utilityVoltageValue.getValue()) / 10.0f);
				}
			}
		}
		
		if (loadStateValue != null) {
			DbDeviceState  stat = device.getState();
			if (loadStateValue.getValueMap() != null) {
				// Entry 1 of the load-state map is converted through LoadState.fromValue.
				stat.getPduStatus().setLoadState((LoadState.fromValue((Integer) loadStateValue.getValueMap().get(1))));
			}
		}
		
		// The input record is created only when a voltage is present. Without one, an existing
		// record gets -1 instead of keeping the last reading.
		if (utilityVoltageValue != null ){
			if (device.getState().getInput() == null){
				DbDeviceStateInput in = new DbDeviceStateInput();
				device.getState().setInput(in);
			}
			// ePDUStatusInputVoltage is in tenths of a volt
			device.getState().getInput().setVolt(
					((Integer)utilityVoltageValue.getValue()) / 10.0f);
		}
		else if (device.getState().getInput() != null) {
			device.getState().getInput().setVolt(-1f);
		}
		
		
		dbDeviceStateService.save(device.getState(), true);
		
		DeviceStatus deviceStatus = new DeviceStatus(device);
		// Event 9999 is cleared when the summary holds any severe or warning entry, and raised
		// when it holds none.
		if (!eventSummary.getSeveres().isEmpty() || 
				!eventSummary.getWarnings().isEmpty()) {
			CenterContext.getInstance().clearDeviceEvent(
					deviceStatus, 9999,
					null);
		} else {
			CenterContext.getInstance().raiseDeviceEvent(deviceStatus,
					9999);
		}
		
		// Every completed poll resets the warning level to NORMAL and marks the device as touched,
		// whatever the summary holds.
		device.setWarningLevel(WarningLevel.NORMAL);
		device.setUntouched(false);
		dbDeviceService.saveDevice(device);

		com.alroza.utility.Logger.println("SnmpCyberpowerLegacyPduStatusPollingDemand done, "
				+ "rescheduleCheckLegacyDeviceLost, Address:" + this.getAddress());
		// Reached only at the end of done(), so the early return for an unknown address skips the
		// reschedule.
		DeviceRegisterManager.getInstance().rescheduleLegacyCheck(this.getAddress());
	}

	/**
	 * Builds a new list of the outlets with id at most size and deletes the others from storage by
	 * their record id; a null list gives an empty list.
	 */
	private List<DbDeviceOutlet> trimOutlets(int size, List<DbDeviceOutlet> list) {
		List<DbDeviceOutlet> trimedList = new ArrayList<DbDeviceOutlet>();
		if (list!=null){
			for (DbDeviceOutlet o: list){
				if (o.getOutletId()>size){
					this.dbDeviceOutletService.delete(o.getId());
				}
				else {
					trimedList.add(o);
				}
			}
		}
		return trimedList;
	}

	/**
	 * An SNMP error changes no stored state and does not reschedule the legacy check.
	 */
	@Override
	public void onSnmpError() {

	}

	@Override
	public void rejectBroadcast(String src, Vector<Cell<?>> result) {
		// With assertions disabled this method does nothing.
		assert false : "should use BroadcastSnmpDemand instead";
	}

}
