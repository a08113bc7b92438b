/*
 * Prepares the module's file database and startup resources when Spring Boot reports
 * ApplicationEnvironmentPreparedEvent: it loads config.properties, creates or patches the HSQLDB
 * database under ./db_management, runs Flyway migrations, encrypts whitelisted secret columns, and
 * then builds i18n JSON and help manuals. The database steps share one rule: a database still on
 * the default password is opened with it, otherwise the secure password is used, and canConnect is
 * how each step tells which is in force. encryptStoredSecrets runs last because it moves the
 * database to the secure password and shuts it down. Table, column and type names are checked
 * against DatabaseWhiteList lists before being concatenated into SQL. The helpers log the
 * exceptions they catch instead of rethrowing them, but migrateDatabase has no handler of its own.
 */
package com.alroza.ppbe.center.core.startup;

import com.alroza.ppbe.center.web.helpManual.HelpManualOperator;
import com.alroza.ppbe.core.i18n2json.I18nJsonGenerator;
import com.alroza.ppbe.core.SystemFlags;
import com.alroza.ppbe.core.PlatformChecker;
import com.alroza.ppbe.core.SecurityKeys;
import com.alroza.ppbe.core.password.ManagementPasswordFixer;
import com.alroza.ppbe.core.team.MacMessageCleaner;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.ppbe.core.util.PasswordFileUtil;
import com.alroza.ppbe.database.config.DatabaseWhiteList;
import com.alroza.utility.DatabaseResourceUtil;
import com.alroza.utility.IdleResourceUtil;
import com.alroza.utility.Logger;
import com.alroza.utility.VailidationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.configuration.FluentConfiguration;
import org.hsqldb.cmdline.SqlFile;
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.boot.context.event.ApplicationPreparedEvent;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.ContextStartedEvent;
import org.springframework.context.event.ContextStoppedEvent;
import org.springframework.core.io.ClassPathResource;

/**
 * Holds no state. Every database path is relative (./db_<module>), so the process's working
 * directory decides which database is created, upgraded or encrypted.
 */
public class DatabaseStartupListener {
	//init when system startup
	public void onApplicationEvent(ApplicationEvent event) {
		//trigger when ApplicationEnvironmentPreparedEvent
        if (event instanceof ApplicationEnvironmentPreparedEvent) {
        	//清除產MAC訊息確立平台為aws
        	if(!PlatformChecker.getInstance().isAws()){
		        // Runs only when PlatformChecker's isAws returns false. On the other branch
		        // nothing is cleared.
		        MacMessageCleaner.clear();
        	}
        	
			//確保紀錄系統已初始
			Logger.init();
			
			//載入設定檔
			loadConfigProperties();
			
			//建置並驗證資料庫安全
			prepareDatabases();
			
			// Fix management password
			new ManagementPasswordFixer().fix();
			
			// Generate i18n JSON files under the class path root
			try {
				// Spring's ClassPathResource.getFile only resolves when the class path root is a
				// real directory. Inside a packaged archive it throws an IOException subtype,
				// which the catch below logs, and JSON generation is then skipped.
				String rootFolderPath =  (new ClassPathResource("/")).getFile().getAbsolutePath();

				I18nJsonGenerator k = new I18nJsonGenerator();
				// Uses the same "management" module name that prepareDatabases passes to every
				// database step.
				k.generate("management",rootFolderPath);

			} catch (IOException e1) {
				// Only the JSON generation is lost here. Help manual composition below still runs.
				Logger.println(e1);
			}
			
			
			//load help manual from html file
			HelpManualOperator.composeAllHelpManual();
			
        } 
        //trigger when ApplicationPreparedEvent
        else if (event instanceof ApplicationPreparedEvent){
        	//確保紀錄系統已初始
			Logger.init();
        }
        //trigger when ContextRefreshedEvent, ApplicationReadyEvent, ContextStartedEvent, ContextStoppedEvent or ContextClosedEvent
        else if (event instanceof ContextRefreshedEvent || event instanceof ApplicationReadyEvent || event instanceof ContextStartedEvent || event instanceof ContextStoppedEvent || event instanceof ContextClosedEvent){
        	
        }
    }
	
	/**
	 * The order matters. setupDatabase creates the directory or patches the schema, and
	 * migrateDatabase applies Flyway scripts to the result. encryptStoredSecrets goes last because
	 * it changes the password and issues SHUTDOWN. A brand-new database is created with the secure
	 * password, so canConnect with the default password fails and the encryption pass returns
	 * early. Only an existing database still on the default password gets encrypted and re-keyed.
	 */
	private void prepareDatabases(){
		//create the FileDB, or upgrade the tables of the existing FileDB
		setupDatabase("management");
		//驗證FileDB紀錄結構(檔案存在,則根據紀錄進行升版或修改)
		migrateDatabase("management");
		//資料表紀錄欄位更新(檔案存在,則將敏感資料加密存入,各色表需自行定義結構是否加密欄位)
		encryptStoredSecrets(
				"management",
				SecurityKeys.getPrivateKeyModulus(),//私鑰因子(私鑰)
				SecurityKeys.getPrivateKeyExponent(),//私鑰因子(加解密因子1)
				SecurityKeys.getPublicKeyModulus(),//公鑰因子(公鑰)
				SecurityKeys.getPublicKeyExponent()//公鑰因子(加解密因子2)
				);
	}
	
	/**
	 * Runs at most once per database in effect. After it succeeds, the database answers only to
	 * the secure password, so on later starts the canConnect guard below returns early.
	 */
	private void encryptStoredSecrets(final String moduleName, final String priKeyMod, final String priKeyExp, final String pubKeyMod, final String pubKeyExp){
		//資料庫檔案不存在時不處理
		String dbFilePath = "./db_"+moduleName;
		// The directory check comes before canConnect because an HSQLDB file URL without ifexists
		// creates a new database when none is there.
		if(!new File(dbFilePath).exists()){
			return;
		}
		//資料庫無法正常連入時不處理
        if(!this.canConnect(moduleName,SecurityKeys.getDatabaseUser(), SecurityKeys.getDefaultDatabasePassword())){
        	// Reaching this return means the default password is no longer accepted, usually
        	// because an earlier run already switched to the secure one.
        	return;
        }
		//資料表與欄位白名單
		List<String> dbTableNames = new ArrayList<String>();
		List<String> dbColumnNames = new ArrayList<String>();
		//依據連入模組取得白名單
		dbTableNames = DatabaseWhiteList.getTableNameWhiteList(moduleName);
		// These lists gate every table and column name that encryptColumns concatenates into
		// SELECT and UPDATE statements.
		dbColumnNames = DatabaseWhiteList.getColumnNameWhiteList(moduleName);
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		Statement statement = null;
		
		try{
			// A fresh connection with the default password. The one opened by canConnect was
			// already closed there.
			connection = DriverManager.getConnection(("jdbc:hsqldb:file:"+dbFilePath+"/filedb"), SecurityKeys.getDatabaseUser(), SecurityKeys.getDefaultDatabasePassword());
			if(connection != null){
				//資料表fields
				String[] account_fields = new String[]{"USERNAME","PASSWORD"};
				// Every column listed for a table must exist in that table. encryptColumns calls
				// getString on each whitelisted name, and a missing column raises an exception
				// that ends processing of that table. Names absent from the column whitelist are
				// skipped silently.
				String[] actionEmail_fields = new String[]{"ACCOUNT","PASSWORD","GMAILACCESSTOKEN","GMAILREFRESHTOKEN"};
				String[] actionSms_fields = new String[]{"CLICKATELLAFTER201611APIKEY","CLICKATELLAFTER201611TWOWAYMESSAGEAPIKEY",
						"CLICKATELLAPIID","CLICKATELLPASSWORD","CLICKATELLUSERNAME","HTTPGETURI","HTTPPOSTBODY","SMTPEMAILBODY"};
				String[] systemPreference_fields = {"SNMPV1ACCESS","SNMPV1TRAP","SNMPV3AUTH","SNMPV3CONTEXTNAME",
						"SNMPV3PRIVACY","SNMPV3USER","LASTSSLCERTIFICATEKEYPASSPHRASE","LASTSSLCERTIFICATEKEYSTOREPASSWORD",
						"ENCRYPTIONKEY"};
				String[] vmwareHost_fields = new String[]{"PASSWORD"};
				String[] vmwareVCenter_fields = new String[]{"PASSWORD"};
				
				// 帳號管理欄位加密
				this.encryptColumns(connection, priKeyMod, priKeyExp, pubKeyMod, pubKeyExp, "DB_USER", account_fields, dbTableNames, dbColumnNames);
				// 郵件功能欄位加密
				this.encryptColumns(connection, priKeyMod, priKeyExp, pubKeyMod, pubKeyExp, "DB_ACTION_EMAIL", actionEmail_fields, dbTableNames, dbColumnNames);
				// SMS功能欄位加密
				this.encryptColumns(connection, priKeyMod, priKeyExp, pubKeyMod, pubKeyExp, "DB_ACTION_SMS", actionSms_fields, dbTableNames, dbColumnNames);
				// SNMP功能欄位加密
				this.encryptColumns(connection, priKeyMod, priKeyExp, pubKeyMod, pubKeyExp, "DB_SYSTEM_PREFERENCE", systemPreference_fields, dbTableNames, dbColumnNames);
				// ESXi Host欄位加密
				this.encryptColumns(connection, priKeyMod, priKeyExp, pubKeyMod, pubKeyExp, "DB_VMWARE_ESXI_HOST", vmwareHost_fields, dbTableNames, dbColumnNames);
				// VmWare 欄位加密
				this.encryptColumns(connection, priKeyMod, priKeyExp, pubKeyMod, pubKeyExp, "DB_VMWARE_VCENTER", vmwareVCenter_fields, dbTableNames, dbColumnNames);
				
				// Stores the secure password, encrypted with the file-key factors, in filedb.pv
				// inside the database directory. This is the same file setupDatabase writes for a
				// new database. It is written before SET PASSWORD runs.
				PasswordFileUtil.writeEncrypted(dbFilePath+"/filedb.pv", SecurityKeys.getSecureDatabasePassword(), SecurityKeys.getFileKeyModulus(), SecurityKeys.getFileKeyExponent());
				
				//Change the password of the database to new one
				preparedStatement = connection.prepareStatement("SET PASSWORD \""+SecurityKeys.getSecureDatabasePassword()+"\"");
				// Once this executes, only the secure password opens the database, which is what
				// makes later runs skip this method.
				if(preparedStatement != null){
					preparedStatement.execute();
				}

	                
				//Shut down this database
				statement = connection.createStatement();
				if(statement != null){
					// Closes the in-process HSQLDB database so its files are written and released
					// before any later connection opens it with the new password.
					statement.execute("SHUTDOWN");		                
				}
			}

		}
		catch(SQLException ex){
			// Only SQLException is caught here. The finally block still releases whichever of the
			// three resources were opened.
			Logger.println(ex);
		}
		finally {
			DatabaseResourceUtil.cleanUp(preparedStatement);
			DatabaseResourceUtil.cleanUp(statement);
			DatabaseResourceUtil.cleanUp(connection);
		}
	}
	
	/**
	 * Reads every row of tableName. For each listed field that passes the column whitelist, it
	 * either encrypts a plain value with the public factors or hands an already encrypted value to
	 * reencryptValue, then writes the result back by row ID. For example, a row with ID 7 and a
	 * plain PASSWORD is encrypted with pubKeyMod/pubKeyExp and saved by an UPDATE bound to ID 7.
	 */
	private void encryptColumns(
			Connection connection,
			final String priKeyMod, 
			final String priKeyExp, 
			final String pubKeyMod, 
			final String pubKeyExp, 
			final String tableName, 
			final String[] accountFields,
			List<String> dbTableNames,
			List<String> dbColumnNames){
		
		// A null connection is a no-op and nothing is logged.
		if(connection == null){
			return;
		}
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		
		try {
			// The table must be whitelisted because its name is concatenated into the SELECT. A
			// table that fails the check is skipped without a log entry.
			if(VailidationUtil.checkInputParameterInWhiteList(tableName, dbTableNames)){
				preparedStatement = connection.prepareStatement("SELECT * FROM "+tableName+";");
				
				if(preparedStatement != null){		
					resultSet = preparedStatement.executeQuery();
					while(resultSet.next()){
						// Every table passed in needs an integer ID column, because that value is
						// the key of the UPDATE below.
						int userId = resultSet.getInt("ID");
						for(String field: accountFields){
							if(VailidationUtil.checkInputParameterInWhiteList(field, dbColumnNames)){
								String newValue = "";
								String stDec = resultSet.getString(field);
								// isEncrypted accepts either factor pair. Plain values are
								// encrypted directly with the public factors, and encrypted ones
								// go through reencryptValue.
								if(!this.isEncrypted(priKeyMod,priKeyExp,pubKeyMod,pubKeyExp,stDec)){
									newValue = CipherUtil.encrypt(pubKeyMod,pubKeyExp,stDec);
									
								}else{

									newValue = this.reencryptValue(priKeyMod, priKeyExp, pubKeyMod, pubKeyExp, stDec);
								}
								
								// The field name is concatenated only after passing the column
								// whitelist at the check above. The value and ID are bound as
								// parameters.
								PreparedStatement updateStatement = connection.prepareStatement("UPDATE "+tableName+" SET "+field+" = ? WHERE ID = ?;");
								
								if(updateStatement != null){
									updateStatement.setString(1, newValue);
									updateStatement.setLong(2, userId);
									updateStatement.executeUpdate();
									
									updateStatement.close();
								}
							}
						}
						
					}
					// Normal-path close. The finally block covers the path where an exception
					// leaves the statement open.
					preparedStatement.close();
					preparedStatement = null;
				}
			}

		} catch (Exception e) {
			// Any exception, from SQL or from CipherUtil, ends this table's pass. Rows already
			// updated keep their new values, since auto-commit is not changed in this class.
			Logger.println(e);
		}finally{
			DatabaseResourceUtil.cleanUp(resultSet);
			DatabaseResourceUtil.cleanUp(preparedStatement);
		}
		
	}
	/**
	 * Moves a value from the private-factor encryption to the public-factor one. Values already
	 * under the public factors, and values neither check recognises, come back unchanged. A null
	 * input is returned as null before CipherUtil is called.
	 */
	private String reencryptValue(
			final String priKeyMod, final String priKeyExp, final String pubKeyMod, final String pubKeyExp, String stDec){
		String newValue = "";
		
		if(stDec == null){
			return stDec;
		}
		
		//加密數值則進行解密再加密
		if(CipherUtil.isEncryptedWith(priKeyMod, priKeyExp, stDec)){
			// The value is decrypted with the private factors and then re-encrypted with the
			// public factors in the next step.
			stDec = CipherUtil.decrypt(priKeyMod,priKeyExp,stDec);
			newValue = CipherUtil.encrypt(pubKeyMod,pubKeyExp,stDec);
		}
		//加密數值則直接回傳原值
		else if(CipherUtil.isEncryptedWith(pubKeyMod, pubKeyExp, stDec)){
			// Already under the public factors, so no work is needed.
			newValue = stDec;
		}
		//明碼原本是加密過的,使用reencrypt時須要在這邊進行修正
		else{
			newValue = stDec;
		}
		return newValue;
	}
	
	/**
	 * Returns true when CipherUtil recognises the value under either factor pair. The private pair
	 * is tried first, and the public pair only when that check fails.
	 */
	private boolean isEncrypted(
			final String priKeyMod, 
			final String priKeyExp, 
			final String pubKeyMod, 
			final String pubKeyExp, 
			String value){
		boolean bRet = false;
		
		//encrypted with the private key factors
		if(CipherUtil.isEncryptedWith(priKeyMod, priKeyExp, value)){
			bRet = true;
		}
		//encrypted with the public key factors
		else if(CipherUtil.isEncryptedWith(pubKeyMod, pubKeyExp, value)){
			bRet = true;
		}
		//not encrypted
		else{
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Opens a connection and closes it at once, returning true only when getConnection succeeds.
	 * Callers use it to learn whether the database still accepts a given password, usually the
	 * default one.
	 */
	private boolean canConnect(final String moduleName, final String userName, final String password){
        
        boolean bRet = false;
        Connection connection = null;
        
        try{
        	connection = DriverManager.getConnection(("jdbc:hsqldb:file:./db_"+moduleName+"/filedb"), userName, password);
        	bRet = true;
        	
        }
        catch(SQLException ex){
        	 bRet = false;
        }
        finally{
            DatabaseResourceUtil.cleanUp(connection);
        }

        return bRet;
	}
	
	/*
	 * 	setup a FileDB for specific module with security password, or upgrade the tables of an existing one
	 * */
	private void setupDatabase(final String moduleName){
    	// Whether the ./db_<module> directory exists decides between creating a new database and
    	// patching an existing one.
    	File file = new File("./db_"+moduleName);
				if(!file.exists()){
					// New-database branch: creation, the initial SQL script, shutdown and the
					// password file.
					Logger.println("database not exist");
					
					Connection connection = null;
					Statement statement = null;
					Statement statementFinal = null;

					try{
		                // Connecting to a missing HSQLDB file database creates it, with this user
		                // and the secure password as its credentials. The default password is
		                // never valid for it.
		                connection = DriverManager.getConnection(("jdbc:hsqldb:file:./db_"+moduleName+"/filedb"), SecurityKeys.getDatabaseUser(), SecurityKeys.getSecureDatabasePassword());
		                
		                //Set the files configuration
		                statement = connection.createStatement();
		                if(statement != null){
			                // Stores the script file compressed and caps the log file size, as the
			                // trailing comment notes.
			                statement.execute("SET FILES SCRIPT FORMAT COMPRESSED");
			                statement.execute("SET FILES LOG SIZE 5");	//Set how many MegaBytes the DiskUsage will use
		                }

		                //run the sql file
		                File sqlFile = (new ClassPathResource("db/init/"+moduleName+"440.sql")).getFile();
		                
		                // Runs the class-path script db/init/<module>440.sql over the open
		                // connection. getFile needs the script to be a real file on disk;
		                // otherwise the exception is logged by the catch below.
		                SqlFile f = new SqlFile(sqlFile);
	                    f.setConnection(connection);
	                    f.execute();
		                
		                //Shut down this database
		                statementFinal = connection.createStatement();
		                if(statementFinal != null){
		                	// The database is shut down before filedb.pv is written, so the
		                	// password file is created only after the script has run without an
		                	// exception.
		                	statementFinal.execute("SHUTDOWN");
		                }
		                
		                //加密設定檔
		                PasswordFileUtil.writeEncrypted("./db_"+moduleName+"/filedb.pv", SecurityKeys.getSecureDatabasePassword(), SecurityKeys.getFileKeyModulus(), SecurityKeys.getFileKeyExponent());

					}
					catch(Exception ex){
						// Any failure, including a missing init script, is logged, and the method
						// returns normally.
						Logger.println(ex);
					}
					finally {
						DatabaseResourceUtil.cleanUp(statement);
						DatabaseResourceUtil.cleanUp(statementFinal);
						DatabaseResourceUtil.cleanUp(connection);
					}

				}
				//database file is exist
				else{
					// Existing-database branch: it tables and columns added later in the schema,
					// and each step is skipped when the object already exists.
					Logger.println("database file exist");
					
					Connection connection = null;
					Statement statement = null;
					Statement statementFinal = null;
					
					try{
						// Picks the password the database currently accepts. An install still on
						// the default password opens with it; one already re-keyed by
						// encryptStoredSecrets falls through to the secure password.
						if(canConnect(moduleName, SecurityKeys.getDatabaseUser(), SecurityKeys.getDefaultDatabasePassword())){
							connection = DriverManager.getConnection(("jdbc:hsqldb:file:./db_"+moduleName+"/filedb"), SecurityKeys.getDatabaseUser(), SecurityKeys.getDefaultDatabasePassword());

						}
						else{
							connection = DriverManager.getConnection(("jdbc:hsqldb:file:./db_"+moduleName+"/filedb"), SecurityKeys.getDatabaseUser(), SecurityKeys.getSecureDatabasePassword());

						}
		                
		                //Set the files configuration
		                statement = connection.createStatement();
		                if(statement != null){
			                statement.execute("SET FILES SCRIPT FORMAT COMPRESSED");
			                statement.execute("SET FILES LOG SIZE 5");	//Set how many MegaBytes the DiskUsage will use
		                }
			                List<String> dbTableNames = new ArrayList<String>();
			                List<String> dbColumnNames = new ArrayList<String>();
			                List<String> dbDatatypeNames = new ArrayList<String>();
			                // The three lists feed addColumnIfNotExist, which adds a column only
			                // when its table, column and type all appear in them.
			                dbTableNames = DatabaseWhiteList.getTableNameWhiteList(moduleName);
			                dbColumnNames = DatabaseWhiteList.getColumnNameWhiteList(moduleName);
			                dbDatatypeNames = DatabaseWhiteList.getDatatypeWhiteList(moduleName);
			                //add table if not exist
					        createTableIfNotExist(
					        		"DB_DAISY_CHAIN_GROUP",
					        		"CREATE TABLE PUBLIC.PUBLIC.DB_DAISY_CHAIN_GROUP (\r\n" + 
									"	ID BIGINT NOT NULL IDENTITY,\r\n" + 
									"	NAME VARCHAR(255),\r\n" + 
									"	PARENTID BIGINT,\r\n" + 
									"	PRIMARY KEY (ID)\r\n" + 
									");", connection);

					        //DB_DEVICE
			        		addColumnIfNotExist("DB_DEVICE", "BANKOVERLOADLIMIT", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                // Each call checks and alters on its own and catches its own errors.
			                // One column being skipped or failing does not stop the following
			                // ones.
			                addColumnIfNotExist("DB_DEVICE", "BELONGDAISYCHAINGROUPID", "BIGINT", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE", "DAISYCHAINGUESTNUMBER", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE", "DAISYCHAINPDU", "BOOLEAN", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE", "DAISYCHAINROLE", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE", "DEVICELOWLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE", "DEVICENEAROVERLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "DEVICEOVERLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "DEVICEOVERLOADLIMIT", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "PHASE1LOWLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "PHASE1NEAROVERLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "PHASE1OVERLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "PHASE2LOWLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "PHASE2NEAROVERLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "PHASE2OVERLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "PHASE3LOWLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "PHASE3NEAROVERLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "PHASE3OVERLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "PHASEOVERLOADLIMIT", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "SNMPPHASE1APPENDIX", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "SNMPPHASE2APPENDIX", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "SNMPPHASE3APPENDIX", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			        		addColumnIfNotExist("DB_DEVICE", "THREEPHASE", "BOOLEAN", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE", "WARNINGLEVELFORGENERALPUBLISH", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE", "WARNINGLEVELFORTHREEPHASEPUBLISH", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                //DB_DEVICE_OUTLET
			                addColumnIfNotExist("DB_DEVICE_OUTLET", "LOWLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE_OUTLET", "NEAROVERLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE_OUTLET", "OUTLETOVERLOADLIMIT", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE_OUTLET", "OUTPUTCURRENT", "DOUBLE", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE_OUTLET", "OVERLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE_OUTLET", "PHASEID", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE_OUTLET", "SNMPOUTLETCTRLAPPENDIX", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE_OUTLET", "SNMPOUTLETLOADTHRESHOLDAPPENDIX", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
					        addColumnIfNotExist("DB_DEVICE_OUTLET", "SNMPOUTLETON", "BOOLEAN", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                //DB_DEVICE_PROPERTY
			                addColumnIfNotExist("DB_DEVICE_PROPERTY", "OUTLETBELONGTOBANK", "VARCHAR(255)", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE_PROPERTY", "OUTLETBELONGTOPHASE", "VARCHAR(255)", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE_PROPERTY", "THREEPHASEPDUNAME", "VARCHAR(255)", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
							addColumnIfNotExist("DB_DEVICE_PROPERTY", "THREEPHASEPDUNAMEFOROUTLET", "VARCHAR(255)", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                //DB_DEVICE_STATE_BANK_STATUS
							addColumnIfNotExist("DB_DEVICE_STATE_BANK_STATUS", "LOWLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
					        addColumnIfNotExist("DB_DEVICE_STATE_BANK_STATUS", "NEAROVERLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE_STATE_BANK_STATUS", "OUTPUTVOLTAGE", "DOUBLE", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE_STATE_BANK_STATUS", "OVERLOAD", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                addColumnIfNotExist("DB_DEVICE_STATE_BANK_STATUS", "SNMPBANKLOADTHRESHOLDAPPENDIX", "INTEGER", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                //DB_DEVICE_STATE_OUTPUT
			                addColumnIfNotExist("DB_DEVICE_STATE_OUTPUT", "LOADCURRENTP1", "DOUBLE", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
			                //DB_DEVICE_STATE_PDU_STATUS
					        addColumnIfNotExist("DB_DEVICE_STATE_PDU_STATUS", "LOADCURRENTP1", "DOUBLE", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
					        addColumnIfNotExist("DB_DEVICE_STATE_PDU_STATUS", "LOADCURRENTP2", "DOUBLE", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
					        addColumnIfNotExist("DB_DEVICE_STATE_PDU_STATUS", "LOADCURRENTP3", "DOUBLE", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
					        addColumnIfNotExist("DB_DEVICE_STATE_PDU_STATUS", "LOADSTATEP1", "INTEGER", connection, dbTableNames, dbColumnNames,  dbDatatypeNames);
					        addColumnIfNotExist("DB_DEVICE_STATE_PDU_STATUS", "LOADSTATEP2", "INTEGER", connection, dbTableNames, dbColumnNames,  dbDatatypeNames);
					        addColumnIfNotExist("DB_DEVICE_STATE_PDU_STATUS", "LOADSTATEP3", "INTEGER", connection, dbTableNames, dbColumnNames,  dbDatatypeNames);
					        //clickatell
					        addColumnIfNotExist("DB_ACTION_SMS", "CLICKATELLAFTER201611APIKEY", "VARCHAR(255)", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
					        // The first DB_ACTION_SMS column added just above also appears in the
					        // list encryptStoredSecrets encrypts. Because that step runs later,
					        // the column exists before encryptColumns reads it.
					        addColumnIfNotExist("DB_ACTION_SMS", "CLICKATELLAFTER201611URL", "VARCHAR(255)", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
					        //action log
					        createTableIfNotExist(
					        		"DB_ACCOUNT_ACTION_LOG",
					        		"CREATE TABLE PUBLIC.PUBLIC.DB_ACCOUNT_ACTION_LOG (\r\n" + 
									"	ID BIGINT NOT NULL IDENTITY,\r\n" + 
									"	ACCOUNT VARCHAR(255),\r\n" + 
									"	ACTIONI18NKEY VARCHAR(255),\r\n" + 
									"	DESCRIPTIONI18NKEY VARCHAR(255),\r\n" + 
									"	DESCRIPTIONPARAMS VARCHAR(255),\r\n" + 
									"	MENUI18NKEY VARCHAR(255),\r\n" + 
									"	PAGEI18NKEY VARCHAR(255),\r\n" + 
									"	\"TIMESTAMP\" TIMESTAMP,\r\n" + 
									"	PRIMARY KEY (ID)\r\n" + 
									");", connection);
					        // Like the call above, this creates the table only when no table of
					        // that name exists. An existing table keeps its columns even if they
					        // differ from this statement.
					        createTableIfNotExist(
					        		"DB_ACCOUNT_ACTION_LOG_FILTER",
					        		"CREATE TABLE PUBLIC.PUBLIC.DB_ACCOUNT_ACTION_LOG_FILTER (\r\n" + 
									"	ID BIGINT NOT NULL IDENTITY,\r\n" + 
									"	RECORDSPERPAGE INTEGER NOT NULL,\r\n" + 
									"	SEARCHSTRING VARCHAR(255),\r\n" + 
									"	TIMESCOPEENDDATE BIGINT NOT NULL,\r\n" + 
									"	TIMESCOPEENDHOUR BIGINT NOT NULL,\r\n" + 
									"	TIMESCOPESTARTDATE BIGINT NOT NULL,\r\n" + 
									"	TIMESCOPESTARTHOUR BIGINT NOT NULL,\r\n" + 
									"	PRIMARY KEY (ID)\r\n" + 
									");", connection);	
							//account 
					        addColumnIfNotExist("DB_USER", "UPDATEDBY", "VARCHAR(255)", connection, dbTableNames, dbColumnNames, dbDatatypeNames);
					        // The DB_USER columns are added after the table-creation steps, with
					        // the same whitelist checks as the calls above.
					        addColumnIfNotExist("DB_USER", "UPDATEDTIME", "TIMESTAMP", connection, dbTableNames, dbColumnNames, dbDatatypeNames);

		                
		                //Shut down this database
		                statementFinal = connection.createStatement();
		                if(statementFinal != null){
		                	// Shuts the database down so migrateDatabase can open it afresh
		                	// through Flyway.
		                	statementFinal.execute("SHUTDOWN");
		                }
					}
					catch(Exception ex){
						// If both passwords fail, getConnection throws and lands here, and none of
						// the schema changes above are attempted.
						Logger.println(ex);
					}
					finally {
						DatabaseResourceUtil.cleanUp(statement);
						DatabaseResourceUtil.cleanUp(statementFinal);
						DatabaseResourceUtil.cleanUp(connection);
					}

				}

	}
	/**
	 * Adds one column when INFORMATION_SCHEMA shows it missing and the table, column and type
	 * names all pass their whitelists. A column that already exists is left alone whatever its
	 * type.
	 */
	private void addColumnIfNotExist(
			final String tableName, 
			final String columnName, 
			final String columnType, 
			Connection connection, 
			List<String> dbTableNames, 
			List<String> dbColumnNames, 
			List<String> dbDatatypeNames){
		if(connection == null){
			return;
		}
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean bIsExist = true;
		boolean bCanAdd = false;
        
        try {
        	// Table and column names are bound as parameters here. The match is exact, so callers
        	// pass the upper-case names HSQLDB stores for unquoted identifiers.
        	preparedStatement = connection.prepareStatement(
        			"SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC' "
        			+ "AND TABLE_NAME = ? "//check string table_name
        			+ "AND COLUMN_NAME = ?");//check string column_name
        	if(preparedStatement != null){
        		preparedStatement.setString(1, tableName);
        		preparedStatement.setString(2, columnName);
        		resultSet = preparedStatement.executeQuery();
        		if(resultSet != null){
        			if(resultSet.next()){
        				//如果已有相同欄位名字時不處理
        				bIsExist = true;
        			}
        			else{
        				//將檢查結果初始為否定
        				bIsExist = false;
        			}
        			// Both result set and statement are closed before the ALTER, and set to null
        			// so the finally block does not close them twice.
        			resultSet.close();
        			resultSet = null;
        		}	

        		preparedStatement.close();
        		preparedStatement = null;
        		
        		if(!bIsExist){
        			// The type string must match a whitelist entry exactly, so for example
        			// "VARCHAR(255)" is accepted only if that exact text is listed.
        			if(VailidationUtil.checkInputParameterInWhiteList(tableName, dbTableNames) &&
        					VailidationUtil.checkInputParameterInWhiteList(columnName, dbColumnNames) &&
        					VailidationUtil.checkInputParameterInWhiteList(columnType, dbDatatypeNames)){
        				bCanAdd = true;
        			}
        			else{
        				bCanAdd = false;
    					// A failed check is logged and the column is not added, but the method
    					// still returns normally.
    					Logger.println(4, "SQL Input parameter vailidation fail(addColumnIfNotExist)," + tableName + " " + columnName + " " + columnType);
        			}
	        		if(bCanAdd){
	            		// Identifiers cannot be bound as JDBC parameters, so the validated names
	            		// are concatenated into the ALTER TABLE.
	            		preparedStatement = connection.prepareStatement("ALTER TABLE "+tableName+" ADD COLUMN "+columnName+" "+columnType);
	            		if(preparedStatement != null){
	            			preparedStatement.executeUpdate();
	            			preparedStatement.close();
	            			preparedStatement = null;
	            		}
	        		}
        		}
        	}
        	
		} catch (Exception e) {
			Logger.println(e);
		}
        finally{
        	DatabaseResourceUtil.cleanUp(resultSet);
			DatabaseResourceUtil.cleanUp(preparedStatement);
		}
	}
	/**
	 * Checks INFORMATION_SCHEMA.TABLES by name only, with no schema filter, so a table of that
	 * name in any schema counts as existing. The given CREATE statement runs only when none is
	 * found.
	 */
	private void createTableIfNotExist(
			final String tableName, 
			final String sql, 
			Connection connection){
		if(connection == null){
			return;
		}

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean bIsExist = true;
        
        try {
        	preparedStatement = connection.prepareStatement(
        			"SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?");//check string table_name
        	if(preparedStatement != null){
        		preparedStatement.setString(1, tableName);
        		resultSet = preparedStatement.executeQuery();
        		if(resultSet != null){
        			if(resultSet.next()){
        				//如果已有同名table時不處理
        				bIsExist = true;
        			}
        			else{
        				//將檢查結果初始為否定
        				bIsExist = false;
        			}
        			resultSet.close();
        			resultSet = null;
        		}	

        		preparedStatement.close();
        		preparedStatement = null;
        		
        		if(!bIsExist){
	        		// The sql text runs exactly as the caller passes it. No whitelist check is
	        		// applied to it, so callers pass fixed statements.
	        		preparedStatement = connection.prepareStatement(sql);
	        		if(preparedStatement != null){
	        			preparedStatement.executeUpdate();
	        			preparedStatement.close();
	        			preparedStatement = null;
	        		}

        		}
        	}
        	
		} catch (Exception e) {
			Logger.println(e);
		}
        finally{
        	DatabaseResourceUtil.cleanUp(resultSet);
			DatabaseResourceUtil.cleanUp(preparedStatement);
		}
		
	}
	/*
	 * 	Setup Migration for the database of the given module
	 * */
	private void migrateDatabase(final String moduleName){
        // Points Flyway at the class-path folder db/<module>Migration and at the same file
        // database that setupDatabase prepared.
        FluentConfiguration configuration = new FluentConfiguration();
        
        // Migration general
      configuration.locations("db/"+moduleName+"Migration");
      
        // Uses the same password choice as setupDatabase: the default password while it still
        // works, otherwise the secure one.
        if(canConnect(moduleName, SecurityKeys.getDatabaseUser(), SecurityKeys.getDefaultDatabasePassword())){
        	configuration.dataSource("jdbc:hsqldb:file:./db_"+moduleName+"/filedb", SecurityKeys.getDatabaseUser(), SecurityKeys.getDefaultDatabasePassword());

        }
        else{
        	configuration.dataSource("jdbc:hsqldb:file:./db_"+moduleName+"/filedb", SecurityKeys.getDatabaseUser(), SecurityKeys.getSecureDatabasePassword());

        }
        // A database without Flyway's history table is baselined first, then any pending
        // migrations are applied.
        configuration.baselineOnMigrate(true);
        Flyway flyway = new Flyway(configuration);
        // Nothing here catches Flyway's exceptions. A failed migration propagates out of
        // prepareDatabases, and encryptStoredSecrets and the later startup steps do not run.
        flyway.migrate();
	}
	/*
	 * 	Load configuration file
	 * */
	private void loadConfigProperties(){

		// Reads the optional config.properties from the working directory and sets one global flag
		// from it.
		InputStream input = null;
		IdleResourceUtil resourceCleaner = new IdleResourceUtil();
		try{
			Properties prop = new Properties();
			File propertyFile = new File("config.properties");
			// A missing file leaves SystemFlags untouched and raises no error.
			if(propertyFile.exists()){
				input = new FileInputStream("config.properties");
				prop.load(input);
				String enableRelayPublish = prop.getProperty("enable_relay_publish","");
				// Only the value "true" in any case sets the flag, so "TRUE" enables relay publish
				// while "yes" or an empty value leaves it as it was. This code never sets it to
				// false.
				if("true".equals(enableRelayPublish.toLowerCase())){
					SystemFlags.enableRelayPublish = true;
				}
				input.close();
			}
		}catch(IOException ex){
			Logger.println(ex);
			
		}finally{
			// Closes the stream on the path where load throws before the explicit close above is
			// reached.
			resourceCleaner.cleanUp(input);
		}
	}
}
