package com.alroza.ppbe.core.team;

import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;

/**
 * The center's session with one device: its address, the center uid and owner it registers
 * under, how it is reached (Connection: encryption key, SNMP version, MIB type and setting), and
 * what its registration reported (device uid, dhoid, serial numbers). TeamService fills the
 * registration fields.
 */
public class DeviceSession {

	/**
	 * How the device is reached; the same object is returned by getConnection() and
	 * getSecurityConfig().
	 */
	public static class Connection {
		private final DemandType snmpSetting;
		private volatile String encryptionKey = null;
		private volatile DemandTypeKind snmpVersion = null;
		private volatile DeviceType2 mibType = null;

		Connection(DemandType snmpSetting) {
			this.snmpSetting = snmpSetting;
		}

		public String getEncryptionKey() {
			return encryptionKey;
		}

		public void setEncryptionKey(String encryptionKey) {
			this.encryptionKey = encryptionKey;
		}

		/**
		 * @return the version set, else the one of the session's stored SNMP setting, null without either
		 */
		public DemandTypeKind getSnmpVersion() {
			if (snmpVersion == null && snmpSetting != null && snmpSetting.getSnmpId() != null) {
				return snmpSetting.getSnmpUseProtocol() == DemandType.SnmpVersion.V3 ? DemandTypeKind.V3 : DemandTypeKind.V1;
			}
			return snmpVersion;
		}

		public void setSnmpVersion(DemandTypeKind snmpVersion) {
			this.snmpVersion = snmpVersion;
		}

		/**
		 * @return the MIB set, else the one of the session's stored SNMP setting, null without either
		 */
		public DeviceType2 getMibType() {
			if (mibType == null && snmpSetting != null && snmpSetting.getSnmpId() != null) {
				int type = snmpSetting.getMibType();
				return type >= 0 && type < DeviceType2.values().length ? DeviceType2.values()[type] : null;
			}
			return mibType;
		}

		public void setMibType(DeviceType2 mibType) {
			this.mibType = mibType;
		}

		public DemandType getSnmpSetting() {
			return snmpSetting;
		}
	}

	/**
	 * The device as the session knows it (getTeamPeer().getPeerDevice()).
	 */
	public class PeerDevice {
		public Long getSnmpId() {
			return connection.getSnmpSetting() == null ? null : connection.getSnmpSetting().getSnmpId();
		}
	}

	public class TeamPeer {
		private final PeerDevice device = new PeerDevice();

		public PeerDevice getPeerDevice() {
			return device;
		}
	}

	/**
	 * Keeps the latest SNMP data the pollers hand to the session, whichever accessor they use.
	 */
	public static class DataSink {
		private volatile Object latest = null;
		private volatile long time = 0L;

		private void keep(Object data) {
			latest = data;
			time = System.currentTimeMillis();
		}

		public void onData(Object data) {
			keep(data);
		}

		public void notifyUpdate(Object data) {
			keep(data);
		}

		public void update(Object data) {
			keep(data);
		}

		public void complete(Object data) {
			keep(data);
		}

		public void handleResponse(Object data) {
			keep(data);
		}

		public void enqueue(Object data) {
			keep(data);
		}
	}

	private final String uid;
	private final String address;
	private final String owner;
	private final Connection connection;
	private final TeamPeer teamPeer = new TeamPeer();
	private final DataSink dataSink = new DataSink();

	private volatile boolean protectedSystem = false;
	private volatile int registerMode = 0;
	private volatile short snmpType = 0;

	private volatile String agentUid = null;
	private volatile int dhoid = 0;
	private volatile String dsn = null;
	private volatile String csn = null;

	/**
	 * @param uid the center uid
	 * @param address the device's address
	 * @param snmpSetting the SNMP setting the device is asked with
	 * @param owner the owner the session registers under ("management")
	 */
	public DeviceSession(String uid, String address, DemandType snmpSetting, String owner) {
		this.uid = uid;
		this.address = address;
		this.owner = owner;
		this.connection = new Connection(snmpSetting);
	}

	public String getAddress() {
		return address;
	}

	/**
	 * @return the center uid
	 */
	public String getUid() {
		return uid;
	}

	public String getOwner() {
		return owner;
	}

	public Connection getConnection() {
		return connection;
	}

	public Connection getSecurityConfig() {
		return connection;
	}

	public TeamPeer getTeamPeer() {
		return teamPeer;
	}

	public void setProtectedSystem(boolean protectedSystem) {
		this.protectedSystem = protectedSystem;
	}

	public boolean isProtectedSystem() {
		return protectedSystem;
	}

	public void setRegisterMode(int registerMode) {
		this.registerMode = registerMode;
	}

	public void setMode(int mode) {
		setRegisterMode(mode);
	}

	/**
	 * @param snmpType the power-system type the device is expected to be (8 APC, 9 Eaton), 0 when it is found by probing
	 */
	public void setSnmpType(short snmpType) {
		this.snmpType = snmpType;
	}

	public void setFlag(short flag) {
		setSnmpType(flag);
	}

	public short getSnmpType() {
		return snmpType;
	}

	/**
	 * @return the device's own uid as its registration reported it
	 */
	public String getAgentUid() {
		return agentUid;
	}

	public int getDhoid() {
		return dhoid;
	}

	public String getDsn() {
		return dsn;
	}

	public String getCsn() {
		return csn;
	}

	void setRegistered(String agentUid, int dhoid, String dsn, String csn) {
		this.agentUid = agentUid;
		this.dhoid = dhoid;
		this.dsn = dsn;
		this.csn = csn;
	}

	public DataSink getDeviceListener() {
		return dataSink;
	}

	public DataSink getDataStore() {
		return dataSink;
	}

	public DataSink getStatusTracker() {
		return dataSink;
	}

	public DataSink getDemandHandler() {
		return dataSink;
	}

	public DataSink getResponseHandler() {
		return dataSink;
	}

	public DataSink getQueue() {
		return dataSink;
	}
}
