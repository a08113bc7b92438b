package com.alroza.ppbe.core.password;

import com.alroza.ppbe.core.SecurityKeys;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.utility.DatabaseResourceUtil;
import com.alroza.utility.Logger;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Makes the stored account credentials of the management database (DB_USER USERNAME and PASSWORD)
 * readable with the current key, on every start.
 *
 * DatabaseStartupListener encrypts them only once, while the database still opens with the default
 * password; a value written later in plain text or with the legacy key would stay unreadable, and its
 * account could not log in. Such a value is encrypted with the current key (a legacy one is decrypted
 * first); values already encrypted with the current key, null and "" are left as they are.
 */
public class ManagementPasswordFixer {

	private static final String DB_FOLDER = "./db_management";
	private static final String DB_URL = "jdbc:hsqldb:file:" + DB_FOLDER + "/filedb";
	private static final String TABLE_NAME = "DB_USER";
	private static final String[] FIELDS = new String[]{"USERNAME", "PASSWORD"};

	public void fix() {
		//資料庫檔案不存在時不處理(連線會建立新的資料庫)
		if(!new File(DB_FOLDER).exists()){
			return;
		}
		Connection connection = null;
		Statement statement = null;
		try{
			connection = connect();
			if(connection == null){
				Logger.println(3, "ManagementPasswordFixer: cannot connect to the management database");
				return;
			}
			//資料表在Hibernate建立前不存在
			if(tableExists(connection)){
				int fixed = 0;
				for(String field: FIELDS){
					fixed += fixColumn(connection, field);
				}
				if(fixed > 0){
					Logger.println("ManagementPasswordFixer: " + fixed + " stored credentials encrypted with the current key");
				}
			}
			//Shut down this database
			statement = connection.createStatement();
			statement.execute("SHUTDOWN");
		}
		catch(SQLException ex){
			Logger.println(ex);
		}
		finally{
			DatabaseResourceUtil.cleanUp(statement);
			DatabaseResourceUtil.cleanUp(connection);
		}
	}

	// the database is secured at start; the default password only works when securing it failed
	private Connection connect(){
		try{
			return DriverManager.getConnection(DB_URL, SecurityKeys.getDatabaseUser(), SecurityKeys.getSecureDatabasePassword());
		}
		catch(SQLException ex){
			// try the default password
		}
		try{
			return DriverManager.getConnection(DB_URL, SecurityKeys.getDatabaseUser(), SecurityKeys.getDefaultDatabasePassword());
		}
		catch(SQLException ex){
			return null;
		}
	}

	private boolean tableExists(Connection connection) throws SQLException{
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try{
			preparedStatement = connection.prepareStatement(
					"SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_NAME = ?");
			preparedStatement.setString(1, TABLE_NAME);
			resultSet = preparedStatement.executeQuery();
			return resultSet.next();
		}
		finally{
			DatabaseResourceUtil.cleanUp(resultSet);
			DatabaseResourceUtil.cleanUp(preparedStatement);
		}
	}

	// returns how many values were encrypted again
	private int fixColumn(Connection connection, final String field) throws SQLException{
		int fixed = 0;
		PreparedStatement selectStatement = null;
		PreparedStatement updateStatement = null;
		ResultSet resultSet = null;
		try{
			selectStatement = connection.prepareStatement("SELECT ID, " + field + " FROM " + TABLE_NAME);
			updateStatement = connection.prepareStatement("UPDATE " + TABLE_NAME + " SET " + field + " = ? WHERE ID = ?");
			resultSet = selectStatement.executeQuery();
			while(resultSet.next()){
				String value = resultSet.getString(2);
				String newValue = toCurrentKey(value);
				if(newValue != null && !newValue.equals(value)){
					updateStatement.setString(1, newValue);
					updateStatement.setLong(2, resultSet.getLong(1));
					updateStatement.executeUpdate();
					fixed++;
				}
			}
		}
		finally{
			DatabaseResourceUtil.cleanUp(resultSet);
			DatabaseResourceUtil.cleanUp(selectStatement);
			DatabaseResourceUtil.cleanUp(updateStatement);
		}
		return fixed;
	}

	// the value encrypted with the current key (public key factors), or the value itself when it already is
	private String toCurrentKey(String value){
		if(value == null || value.isEmpty()){
			return value;
		}
		if(CipherUtil.isEncryptedWith(SecurityKeys.getPublicKeyModulus(), SecurityKeys.getPublicKeyExponent(), value)){
			return value;
		}
		String plain = value;
		//舊金鑰加密的數值先解密
		if(CipherUtil.isEncryptedWith(SecurityKeys.getPrivateKeyModulus(), SecurityKeys.getPrivateKeyExponent(), value)){
			plain = CipherUtil.decrypt(SecurityKeys.getPrivateKeyModulus(), SecurityKeys.getPrivateKeyExponent(), value);
		}
		return CipherUtil.encrypt(SecurityKeys.getPublicKeyModulus(), SecurityKeys.getPublicKeyExponent(), plain);
	}
}
