/*
 * Handles the result of an SNMP poll of a device's environment sensor: reads temperature,
 * humidity, their threshold cells and the contact table, updates the device's stored environment
 * state, and raises or restores the related events. The device is looked up by this demand's
 * address through the database services, and each check feeds the same EventManager2 and the
 * running warningLevel field. When polling is finished, done() saves the state and property
 * records and sets the device's final warning level. When polling fails, onSnmpError() uses the
 * firmware-version cell to decide whether to drop the device's registration and raise
 * communication event 87.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.DeviceEventSummary;
import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.dispatch.DeviceStatus;
import com.alroza.ppbe.center.core.dispatch.EventManager2;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateEnvironment;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateEnvironmentContact;
import com.alroza.ppbe.center.database.service.DbDevicePropertyService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbDeviceStateEnvironmentContactService;
import com.alroza.ppbe.center.database.service.DbDeviceStateService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.demand.snmp.EnvironmentProperty;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;
import com.alroza.utility.Logger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * A SnmpDemand whose cells are read by the inherited getCell after the poll, then turned into
 * database updates and events in done().
 */
public class SensorEnvironmentDemand extends SnmpDemand {
	private DbDeviceService dbDeviceService;		//中心端裝置服務
	private DbDeviceStateService dbDeviceStateService;
	private DbDevicePropertyService dbDevicePropertyService;
	private DbDeviceStateEnvironmentContactService dbDeviceStateEnvironmentContactService;
	/**
	 * The starting level is passed to the constructor and is only ever lowered, through
	 * minWarningLevel, as threshold and lost-sensor checks fail during done().
	 */
	WarningLevel warningLevel;

	public SensorEnvironmentDemand(DemandOwner owner, String address,
			DemandTypeKind isSetValue, DemandType demandType, DeviceType2 deviceType, WarningLevel warningLevel) {
		super(owner, address, isSetValue, demandType, deviceType);
		// Services are fetched from the Spring context once per demand rather than injected, since
		// the demand is created with a plain constructor.
		dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
		dbDeviceStateService = SpringUtilCenter.getBean(DbDeviceStateService.class);
		dbDevicePropertyService = SpringUtilCenter.getBean(DbDevicePropertyService.class);
		dbDeviceStateEnvironmentContactService = SpringUtilCenter.getBean(DbDeviceStateEnvironmentContactService.class);
		this.warningLevel=warningLevel;
	}
	
	/**
	 * Broadcast rejections are ignored; no state or events change here.
	 */
	@Override
	public void rejectBroadcast(String address, Vector<Cell<?>> cells) {
	}

	@Override
	public void done() {
		// A device already deleted from the database ends processing with nothing saved and no
		// events.
		DbDevice device = dbDeviceService.getDeviceByAddress( this.getAddress() );
		if( device == null ) {
			return;
		}
		DbDeviceState state = device.getState();		//取得DB裡的狀態資料
		
	    // The first completed poll clears the initial flag; it is saved with the state near the
	    // end of the method.
	    if( state.isInitial() ) {
			state.setInitial( false );
		}
	    
	    
		boolean hasTemperature = false;
		boolean hasTemperatureRange = false;
		boolean hasHumidity = false;
		boolean hasHumidityRange = false;
		boolean hasEnvironmentContact = false;
		
		// Creates an empty environment record when none exists, so every setter below has a target
		// that is stored with the state.
		DbDeviceStateEnvironment dbDeviceStateEnvironment = state.getEnvironment();
		if( dbDeviceStateEnvironment == null) {
			dbDeviceStateEnvironment = new DbDeviceStateEnvironment();
			state.setEnvironment( dbDeviceStateEnvironment );
		}
		
		Cell cell;
		
		
		//環境的溫度節點
		cell = getCell( EnvironmentProperty.ENVIRONMENT_TEMPERATURE );
		// A missing cell means the device does not support the temperature OID and sets both
		// flags; a cell present with no value sets only the NULL flag.
		boolean ENVIRONMENT_TEMPERATURE_NULL = false;
		boolean ENVIRONMENT_TEMPERATURE_OID_NotSupported = false;
		
		if( cell != null ) {
			if( cell.getValue() != null ) {
				hasTemperature = true;
			}
			else {
				ENVIRONMENT_TEMPERATURE_NULL = true;
			}
		}
		else {
			ENVIRONMENT_TEMPERATURE_OID_NotSupported = true;
			ENVIRONMENT_TEMPERATURE_NULL = true;
		}
		
		EventManager2 eventManager = CenterContext.getInstance().getEventManager();
		DeviceStatus deviceStatus = new DeviceStatus( device );
		// The sensor is not treated as lost when a temperature value arrived or when no sensor is
		// recorded as installed; only the installed case passes 167 as the second restore code.
		if(  ( ENVIRONMENT_TEMPERATURE_OID_NotSupported == false && ENVIRONMENT_TEMPERATURE_NULL == false ) || device.getProperty().isEnvironmentInstall() == false )  {
			/**
			 * 溫度節點有值, 或裝置未安裝實體環境偵測器時, 不算環境偵測器中斷
			 * */
			if( device.getProperty().isEnvironmentInstall() == false ) {
				eventManager.handleEventRestore( deviceStatus, 166, null );
				dbDeviceStateEnvironment.setEnvironmentLost( false );
			}
			else {
				eventManager.handleEventRestore( deviceStatus, 166, 167 );
				dbDeviceStateEnvironment.setEnvironmentLost( false );
			}
		}
		else{
			// Reached only with an installed sensor and no temperature value, so event 166 follows
			// below.
			dbDeviceStateEnvironment.setEnvironmentLost();
		}
		
		
		//EnvironmentLost時發出事件
		if( dbDeviceStateEnvironment.isEnvironmentLost()  &&  device.getProperty().isEnvironmentInstall()  ) {
			eventManager.handleEvent(  deviceStatus, 166 );
			warningLevel = minWarningLevel( warningLevel, WarningLevel.NORMAL );
		}
		
		if( dbDeviceStateEnvironment.isEnvironmentLost()  &&  device.getProperty().isEnvironmentInstall() ) {
			eventManager.handleEvent( deviceStatus, 166 );
			warningLevel = minWarningLevel( warningLevel, WarningLevel.NORMAL );
		}
		
		
		
		//環境的溫度的上下限範圍節點
		Cell cellHighTemp = getCell( EnvironmentProperty.ENVIRONMENT_HIGH_TEMPERATURE );
		Cell cellLowTemp = getCell( EnvironmentProperty.ENVIRONMENT_LOW_TEMPERATURE );
		if( cellHighTemp != null && cellLowTemp != null ) {
			if( cellHighTemp.getValue() != null && cellLowTemp.getValue() != null ) {
				hasTemperatureRange = true;
			}
		}
		
		
		
		//環境的濕度節點值
		Cell cellHumi = getCell( EnvironmentProperty.ENVIRONMENT_HUMIDITY );
		if( cellHumi != null ) {
			if( cellHumi.getValue() != null ) {
				hasHumidity = true;
			}
		}
		
		
		
		//環境的濕度節點上下限範圍
		Cell cellHighHumi = getCell( EnvironmentProperty.ENVIRONMENT_HIGH_HUMIDITY );
		Cell cellLowHumi = getCell( EnvironmentProperty.ENVIRONMENT_LOW_HUMIDITY );
		if( cellHighHumi != null && cellLowHumi != null ) {
			if( cellHighHumi.getValue() != null && cellLowHumi.getValue() != null ) {
				hasHumidityRange = true;
			}
		}
		
		
		
		//環境的感應器數量節點
		Cell cellSize = getCell( EnvironmentProperty.ENVIRONMENT_CONTACT_SIZE );
		// Stays 0 when the size cell or its value is missing, which skips the contact loop below.
		int contactSize = 0 ;
		if( cellSize != null ) {
			if( cellSize.getValue() != null ) {
				contactSize = (Integer) cellSize.getValue();
			}
		}
		
		//取得ContactName與ContactStatus的節點
		DemandMapValue mapValueName = (DemandMapValue) getCell( EnvironmentProperty.ENVIRONMENT_CONTACT_NAME );
		DemandMapValue mapValueStatus = (DemandMapValue) getCell( EnvironmentProperty.ENVIRONMENT_CONTACT_STATUS );
		
		if( mapValueName != null && mapValueStatus != null ) {
			if( mapValueName.getValueMap() != null && mapValueStatus.getValueMap() != null ) {
				hasEnvironmentContact = true;
			}
		}	
		
		/**
		 * 只有在"溫度"或"濕度"支援的環境下才能吃到資料, 因此需判斷是否有任一個資訊有值.
		 * */
		if( hasTemperature  ||  hasHumidity ) {
			
			
			//-----------------------------------------------------------------
			//溫度有值, 設定溫度, Log範圍, 是否要告警和送信
			if( hasTemperature ) {
				if( cell != null ) {
					dbDeviceStateEnvironment.setTemperature( (Integer) cell.getValue() );
				}
				
				if( hasTemperatureRange == true ) {

					
					/**
					 * ----------------------------
					 * 組裝Warning Code
					 * */
					ArrayList<String> warningCodeList = new ArrayList<String>();
					
					if( dbDeviceStateEnvironment.getTemperature() != null ) {
						NumberFormat format = NumberFormat.getInstance();
						format.setMaximumFractionDigits(1);
						// The raw value is in tenths of a degree Fahrenheit and the division is
						// integer, so a raw 770 (and also 775) gives 77.0, which converts to 25
						// Celsius; the list holds the Celsius text and then the Fahrenheit text.
						float tempF = dbDeviceStateEnvironment.getTemperature().intValue() / 10;	//裝置回傳的溫度為華氏(0.1度)
						float tempC = (tempF - 32.0F) * 5.0F / 9.0F;	//轉攝氏
						warningCodeList.add(format.format( tempC ));
						warningCodeList.add( Float.toString( tempF ) );
					}
					
					/**
					 * 另外建立一個帶Warning Code的DeviceStatus
					 * */
					DeviceStatus newDeviceStatus = new DeviceStatus( device );
					newDeviceStatus.setWarningCodes(  warningCodeList );
					
					//將取得的資料存到DbDeviceState
					if( cellLowTemp != null ) {
						/**
						 * 裝置回傳的溫度單位為0.1度, 所以除以10後再比較
						 * */
						if( dbDeviceStateEnvironment.getTemperature()/10 >= (Integer) cellLowTemp.getValue() ) {
							eventManager.handleEventRestore( deviceStatus, 160, 161 );
							dbDeviceStateEnvironment.setLowTemperature( false );
						}
						else {
							eventManager.handleEvent( newDeviceStatus, 160 );
							// Any threshold breach lowers the running level toward WARNING by
							// ordinal.
							warningLevel = minWarningLevel( warningLevel, WarningLevel.WARNING );
							dbDeviceStateEnvironment.setLowTemperature( true );
						}
					}
					
					//將取得的資料存到DbDeviceState
					if( cellHighTemp != null ) {

						/**
						 * 裝置回傳的溫度單位為0.1度, 所以除以10後再比較
						 * */
						if( dbDeviceStateEnvironment.getTemperature()/10 <= (Integer) cellHighTemp.getValue() ) {
							eventManager.handleEventRestore( deviceStatus, 158, 159 );
							dbDeviceStateEnvironment.setHighTemperature( false );
						}
						else {
							eventManager.handleEvent( newDeviceStatus, 158 );
							warningLevel = minWarningLevel( warningLevel, WarningLevel.WARNING );
							dbDeviceStateEnvironment.setHighTemperature( true );
						}
						
						
					}
				}
			}
			
			
			
			
			//-----------------------------------------------------------------
			//濕度有值, 設定濕度, Log範圍, 是否要告警和送信
			if( hasHumidity ) {
				if( cellHumi != null ) {
					dbDeviceStateEnvironment.setHumidity( (Integer) cellHumi.getValue() );
				}
				
				if( hasHumidityRange ) {
					
					
					/**
					 * ---------------------------
					 * 組裝Warning Code
					 * */
					ArrayList<String> warningCodeList = new ArrayList<String>();
					
					if( dbDeviceStateEnvironment.getHumidity() != null ) {
						warningCodeList.add( Integer.toString( dbDeviceStateEnvironment.getHumidity() ) );
					}
					else{
						// With no humidity value, an empty code keeps the list at one entry.
						warningCodeList.add( "" );
					}
					
					/**
					 * 另外建立一個帶Warning Code的DeviceStatus
					 * */
					DeviceStatus newDeviceStatus = new DeviceStatus( device );
					newDeviceStatus.setWarningCodes(  warningCodeList );
					
					//將取得的資料存到DbDeviceState
					if( cellLowHumi != null ) {
						
						// Humidity is compared unscaled, unlike temperature; e.g. 25 against a low
						// limit of 30 raises event 164.
						if( dbDeviceStateEnvironment.getHumidity() >= (Integer) cellLowHumi.getValue() ) {
							
							eventManager.handleEventRestore( deviceStatus, 164, 165 );
							dbDeviceStateEnvironment.setLowHumidity( false );
							
						}else{
							eventManager.handleEvent( newDeviceStatus, 164 );
							warningLevel = minWarningLevel( warningLevel, WarningLevel.WARNING );
							dbDeviceStateEnvironment.setLowHumidity( true );
						}
						
					}
					
					//將取得的資料存到DbDeviceState
					if( cellHighHumi != null ) {
						
						// A reading above the high limit raises event 162; otherwise 162 is
						// restored with 163.
						if( dbDeviceStateEnvironment.getHumidity() <= (Integer) cellHighHumi.getValue() ) {
							eventManager.handleEventRestore( deviceStatus, 162, 163 );
							dbDeviceStateEnvironment.setHighHumidity( false );
						}else{
							eventManager.handleEvent( newDeviceStatus, 162 );
							warningLevel = minWarningLevel( warningLevel, WarningLevel.WARNING );
							dbDeviceStateEnvironment.setHighHumidity( true );
						}
					}
				}
			}
			
			
			
			//-----------------------------------------------------------------
			//有Contact資訊
			if( hasEnvironmentContact && mapValueName != null && mapValueStatus != null ) {
				Map<Integer, String> contactNameMap = mapValueName.getValueMap();	//取得Contact名稱
				Map<Integer, Integer> contactStatusMap = mapValueStatus.getValueMap();	//取得Contact狀態
				
				if( contactSize > 0 ) {
					// 把每個Contact資訊放到  DbDeviceStateEnvironmentContact
					for( int i = 1; i <= contactSize; i++ ) {
						DbDeviceStateEnvironmentContact contact = dbDeviceStateEnvironment.getContactByIndex( i-1 );
						// Contacts missing from the list are saved first, so the stored instance
						// returned by save is the one appended to the list.
						if( contact == null ) {
							contact = new DbDeviceStateEnvironmentContact();
							contact = dbDeviceStateEnvironmentContactService.save( contact );
							dbDeviceStateEnvironment.getContactList().add( contact );
						}
						// A key missing from either map sets that field to null.
						contact.setName( contactNameMap.get(i) );
						contact.setStatus( contactStatusMap.get(i) );
						dbDeviceStateEnvironmentContactService.save( contact );
					}
				}
			}
		}
		
		// The state save includes the environment record and the initial flag changed above.
		dbDeviceStateService.save( state, false );
		dbDevicePropertyService.save( device.getProperty() );
	
		//依照溫度資訊判斷是否已連接環境偵測器
		if( device.getProperty().isEnvironmentInstall() == false &&  cell != null && cell.getValue() != null ) {
			device.getProperty().setEnvironmentInstall( true );
		}
		
		// Stores the lowest-ordinal level reached during this pass.
		device.setWarningLevel( warningLevel );
		DeviceEventSummary deviceLock= DeviceRegisterManager.getInstance().getDeviceLock( device.getId() );
		// Event 9999 is raised when the device's event summary has no severe and no warning
		// entries, and restored otherwise.
		if( deviceLock.getSeveres().isEmpty() &&  deviceLock.getWarnings().isEmpty() ) {
			eventManager.handleEvent( deviceStatus, 9999 ); 
		}
		else{
			eventManager.handleEventRestore( deviceStatus, 9999, null );
		}
	}
	
	@Override
	public void onSnmpError() {
		/**
		 * 取得device
		 * */
		DbDevice device = dbDeviceService.getDeviceByAddress( this.getAddress() );
		
		Logger.println( "SensorEnvironmentDemand error, address: " + getAddress() );

		
		/**
		 * 取FirmwareVersion來判斷.
		 * 如果沒有的話送出通訊錯誤事件
		 * */
		Cell firmwareCell = this.getCell( DeviceProperty.AGENT_FIRMWARE_VERSION );

		// A missing firmware value counts as a communication failure; when that value is present,
		// only a log line is written, on the assumption that the poll failed on an OID the device
		// does not support.
		if(  firmwareCell.getValue() == null ){
			//device若為空表示已經於其他地方被刪除了, 故不再發送事件.
			if( device == null )  return;
			
			/**
			 * 去掉裝置註冊表
			 *  */
			DeviceRegisterManager.getInstance().removeLegacyDevice( this.getAddress() );
			
			/**
			 * 開始送事件
			 */
			DeviceStatus deviceStatus = new DeviceStatus( device );
			CenterContext.getInstance().getEventManager().handleEvent( deviceStatus, 87 );
			
		}
		else {
			Logger.println( "There's a oid that is not support of the device (202)." );
		}
	       
	    //當device為null的話表示有可能已從DB中刪除了
		if( device == null ) {
			return;
		}
		// The initial flag is cleared on the fetched state here, but this method does not save
		// that state itself.
		DbDeviceState state=device.getState();		//取得DB裡的狀態資料
	    if( state.isInitial() ){
			state.setInitial( false );
		}
	
		
	}

	/**
	 * 取兩個WarningLevel中ordinal較小者
	 * */
	private WarningLevel minWarningLevel( WarningLevel warningLevel, WarningLevel warningLevelCompare ){
		// Keeps whichever argument has the lower ordinal, so repeated calls can only move the
		// level toward the lower-ordinal constant and never back.
		if( warningLevel.ordinal() > warningLevelCompare.ordinal() ) {
			warningLevel=warningLevelCompare;
		}
		
		return warningLevel;
	}
}
