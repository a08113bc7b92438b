/*
 * Recomputes each device's averaged load for the period and checks it against high and low
 * thresholds, and does the same for each outlet's load and each group's total, raising or clearing
 * events through CenterContext. A device's or group's own threshold takes precedence over the
 * system default. The device period values are also summed into a system-wide total, which is
 * checked against the system thresholds; the result is kept as an energy status on the register
 * manager's statistics (0 normal, 1 low, 2 high). The services are looked up once in the
 * constructor and used by every run.
 */
package com.alroza.ppbe.center.core.scheduler;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.dispatch.DeviceStatus;
import com.alroza.ppbe.center.core.xml.facility.structure.SystemEvent;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateOutput;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbDeviceStateOutputService;
import com.alroza.ppbe.center.database.service.DbGroupService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.utility.Logger;
import com.alroza.utility.TimerTask;

import java.util.List;
import java.util.Map.Entry;

public class ThresholdCheckTask extends TimerTask {

	private DbDeviceService dbDeviceService;
	private DbGroupService dbGroupService;
	private DbDeviceStateOutputService dbDeviceStateOutputService;
	private DbSystemPreferenceService dbSystemPreferenceService;
	
	public ThresholdCheckTask(){
		dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
		dbGroupService = SpringUtilCenter.getBean(DbGroupService.class);
		dbDeviceStateOutputService = SpringUtilCenter.getBean(DbDeviceStateOutputService.class);
		dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
	}
	
	@Override
	public void run() {
		checkThresholds();
	}

	private void checkThresholds(){
		// One try covers the whole pass, so an exception from any device, outlet or group stops
		// the rest of this run and is only logged.
		try{

			DbSystemPreference systemPreference = dbSystemPreferenceService.getDbSystemPreference();
			long loadCurrentPeriodAll = 0;
			
			for (Entry<Long, DbDevice> entry: dbDeviceService.getDeviceMap().entrySet()){
				DbDevice dbDevice = entry.getValue();
				
				//Check Highthreshold and LowThreshold for device
				DbDeviceStateOutput dbDeviceStateOutput = dbDevice.getState().getOutput();
				
				//Refresh the output load current period
				if(dbDeviceStateOutput.isLoadCurrentTotalAvailable()){
					// Averages the samples taken since the last reset, e.g. a total of 900 over a
					// count of 4 gives 225. A change from the stored value notifies the
					// statistics; the value is then stored truncated to long, and the sum and
					// count are reset and saved.
					float loadCurrentPeriod = 0.0f;
					loadCurrentPeriod  = dbDeviceStateOutput.getLoadCurrentTotal() / dbDeviceStateOutput.getLoadCurrentCount();
					if(dbDeviceStateOutput.getLoadCurrentPeriod() != loadCurrentPeriod){
						DeviceRegisterManager.getInstance().getStatistics().updateLoadPeriod();
					}

					dbDeviceStateOutput.setLoadCurrentPeriod((long)loadCurrentPeriod);
					dbDeviceStateOutput.resetLoadCurrentTotalCount();
					dbDeviceStateOutputService.save(dbDeviceStateOutput);
					
					//check threshold
					DeviceStatus status = new DeviceStatus(dbDevice);
					// Thresholds are checked only when a fresh average was taken this run. The
					// device's own threshold is used if set, else the system default; with
					// neither, the event is cleared. High raises 180 and is cleared with 182, low
					// raises 181 and is cleared with 183; e.g. a period of 1200 against a high
					// threshold of 1000 raises 180.
					if(dbDevice.isHighThresholdAvailable()){
						if(dbDeviceStateOutput.getLoadCurrentPeriod() > dbDevice.getHighThreshold()){
							//Raise event
							CenterContext.getInstance().raiseDeviceEvent(status, 180);
						} else{
							//Clear event
							CenterContext.getInstance().clearDeviceEvent(status, 180, 182);
						}
					} else{
						if(systemPreference.isEnergyThresholdDefaultHighThresholdAvailable()){
							if(dbDeviceStateOutput.getLoadCurrentPeriod() > systemPreference.getEnergyThresholdDefaultHighThreshold()){
								//Raise event
								CenterContext.getInstance().raiseDeviceEvent(status, 180);
							} else{
								//Clear event
								CenterContext.getInstance().clearDeviceEvent(status, 180, 182);
							}
						} else{
							//clear event
							CenterContext.getInstance().clearDeviceEvent(status, 180, 182);
						}
					}
					
					if(dbDevice.isLowThresholdAvailable()){
						if(dbDeviceStateOutput.getLoadCurrentPeriod() < dbDevice.getLowThreshold()){
							//Raise event
							CenterContext.getInstance().raiseDeviceEvent(status, 181);
						} else{
							//Clear event
							CenterContext.getInstance().clearDeviceEvent(status, 181, 183);
						}
					} else{
						if(systemPreference.isEnergyThresholdDefaultLowThresholdAvailable()){
							if(dbDeviceStateOutput.getLoadCurrentPeriod() < systemPreference.getEnergyThresholdDefaultLowThreshold()){
								//Raise event
								CenterContext.getInstance().raiseDeviceEvent(status, 181);
							} else{
								//Clear event
								CenterContext.getInstance().clearDeviceEvent(status, 181, 183);
							}
						}else{
							//Clear event
							CenterContext.getInstance().clearDeviceEvent(status, 181, 183);
						}
					}
					
				}

				// Every device adds its stored period to the system total, including devices
				// without a fresh average this run, which add their last saved value.
				loadCurrentPeriodAll += dbDeviceStateOutput.getLoadCurrentPeriod();
				
				List<DbDeviceOutlet> outletEnergyList = dbDevice.getState().getOutletList();
				// Outlets are checked on their current wattage rather than an average, and only
				// against their own thresholds: with no threshold set the event is cleared. High
				// raises 197 (cleared with 199) and low raises 198 (cleared with 200).
				for(DbDeviceOutlet deviceOutlet : outletEnergyList){
					DeviceStatus outletStatus = new DeviceStatus(dbDevice, deviceOutlet.getOutletId());
					
					if(deviceOutlet.isHighThresholdAvailable()){
						if(deviceOutlet.getCurrentOutletOutputLoadInWatt() > deviceOutlet.getHighThreshold()){
							//Raise event
							CenterContext.getInstance().raiseDeviceEvent(outletStatus, 197);
						} else{
							//Clear event
							CenterContext.getInstance().clearDeviceEvent(outletStatus, 197, 199);
						}
					} else{
						//Clear event
						CenterContext.getInstance().clearDeviceEvent(outletStatus, 197, 199);
					}
					
					if(deviceOutlet.isLowThresholdAvailable()){
						if(deviceOutlet.getCurrentOutletOutputLoadInWatt() < deviceOutlet.getLowThreshold()){
							//Raise event
							CenterContext.getInstance().raiseDeviceEvent(outletStatus, 198);
						} else{
							//Clear event
							CenterContext.getInstance().clearDeviceEvent(outletStatus, 198, 200);
						}
					} else{
						//Clear event
						CenterContext.getInstance().clearDeviceEvent(outletStatus, 198, 200);
					}
				}
			}
			
			SystemEvent systemEvent = CenterContext.getInstance().getSystemEvent();
			
			// The high check runs before the low check, and the order matters. With high 5000, low
			// 1000 and a total of 6000, the status becomes 2 and the low branch keeps it. A total
			// of 500 first resets the status to 0 and then sets it to 1. A raise is skipped when
			// the status already shows that same alarm.
			if(systemPreference.isEnergyThresholdAllHighThresholdAvailable()){
				if(loadCurrentPeriodAll > systemPreference.getEnergyThresholdAllHighThreshold()){
					//Raise event
					if(DeviceRegisterManager.getInstance().getStatistics().getEnergyStatus() != 2){
						CenterContext.getInstance().raiseSystemEvent(systemEvent, 180);
					}
					DeviceRegisterManager.getInstance().getStatistics().setEnergyStatus(2); //indicates as alaram as high current
				} else{
					//clear event
					CenterContext.getInstance().clearSystemEvent(systemEvent, 180, 182);
					DeviceRegisterManager.getInstance().getStatistics().setEnergyStatus(0); //0 as normal
				}
			} 
			
			if(systemPreference.isEnergyThresholdAllLowThresholdAvailable()){
				if(systemPreference.getEnergyThresholdAllLowThreshold() > loadCurrentPeriodAll){
					//Raise event
					if(DeviceRegisterManager.getInstance().getStatistics().getEnergyStatus() != 1){
						CenterContext.getInstance().raiseSystemEvent(systemEvent, 181);
					}
					DeviceRegisterManager.getInstance().getStatistics().setEnergyStatus(1); //indicate as alaram as low current
				} else{
					//Clear event
					CenterContext.getInstance().clearSystemEvent(systemEvent, 181, 183);
					//If the load is higher than the EnergyThresholdAllHighThreshold, make sure the energy stus as alarm for High current threshold exceeal
					if(DeviceRegisterManager.getInstance().getStatistics().getEnergyStatus() != 2){
						DeviceRegisterManager.getInstance().getStatistics().setEnergyStatus(0); //0 (normal system)
					}
				}
			}
			
			//If the system not enable the low and high threshold, should totally reset the flag
			if(!systemPreference.isEnergyThresholdAllHighThresholdAvailable() && !systemPreference.isEnergyThresholdAllLowThresholdAvailable()){
				DeviceRegisterManager.getInstance().getStatistics().setEnergyStatus(0); //0 (normal system)
			}
			
			// Each group's total load is compared with the group's own thresholds or with the
			// system defaults. The default thresholds and the group's own low threshold raise only
			// when they are non-negative, so a negative value there always leads to a clear.
			for (Entry<Long, DbGroup> entry: dbGroupService.getGroupMap().entrySet()){
				DbGroup dbGroup = entry.getValue();
				if(dbGroup.isHighThresholdAvailable()){
					if(dbGroup.getTotalLoad() > dbGroup.getEnergyConsumptionHighThreshold()){
						//Raise event
						CenterContext.getInstance().raiseGroupEvent(dbGroup, 180);
					} else{
						//Clear event
						CenterContext.getInstance().clearGroupEvent(dbGroup, 180, 182);
					}
				} else{
					if(systemPreference.isEnergyThresholdDefaultHighThresholdAvailable()){
						if (systemPreference.getEnergyThresholdDefaultHighThreshold() >= 0 && dbGroup.getTotalLoad() > systemPreference.getEnergyThresholdDefaultHighThreshold()) {
							//Raise event
							CenterContext.getInstance().raiseGroupEvent(dbGroup, 180);
						} else{
							//Clear event
							CenterContext.getInstance().clearGroupEvent(dbGroup, 180, 182);
						}
					}
					else{
						//clear event
						CenterContext.getInstance().clearGroupEvent(dbGroup, 180, 182);
					}
				}
				
				if(dbGroup.isLowThresholdAvailable()){
					if(dbGroup.getEnergyConsumptionLowThreshold() >= 0 && dbGroup.getTotalLoad() < dbGroup.getEnergyConsumptionLowThreshold()){
						//Raise event
						CenterContext.getInstance().raiseGroupEvent(dbGroup, 181);
					} else{
						//Clear event
						CenterContext.getInstance().clearGroupEvent(dbGroup, 181, 183);
					}
				} else{
					if(systemPreference.isEnergyThresholdDefaultLowThresholdAvailable()){
						if(systemPreference.getEnergyThresholdDefaultLowThreshold() >= 0 && dbGroup.getTotalLoad() < systemPreference.getEnergyThresholdDefaultLowThreshold()){
							//Raise event
							CenterContext.getInstance().raiseGroupEvent(dbGroup, 181);
						} else{
							//Clear event
							CenterContext.getInstance().clearGroupEvent(dbGroup, 181, 183);
						}
					} else{
						//clear event
						CenterContext.getInstance().clearGroupEvent(dbGroup, 181, 183);
					}
				}
			}
			
		}catch(Exception e){
			Logger.println(e);
		}
	}
}
