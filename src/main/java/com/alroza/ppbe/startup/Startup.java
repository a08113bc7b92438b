/*
 * Boots the embedded Tomcat server for the installed web modules and keeps the process alive until
 * it shuts down. main calls start, which sets process-wide defaults and then launchTomcat, which
 * reads module.json, opens each active module's HSQLDB file database to read its HTTPS preference
 * row, and builds connectors, a root redirect webapp and one webapp per active module from that
 * data. The tomcat field is set in launchTomcat and shared by start and stop, so stop works only
 * after a launch. Stored keystore passwords are hex-encoded Triple DES ciphertext, decoded by
 * hexToBytes and decrypt, and the nested valve rewrites error statuses for requests on the host.
 */
package com.alroza.ppbe.startup;

import com.alroza.ppbe.core.softwareupdate.SoftwareUpdateManagerForStartup;
import com.alroza.ppbe.core.team.np;
import com.alroza.ppbe.core.team.pt;
import com.alroza.utility.DatabaseResourceUtil;
import com.alroza.utility.Logger;
import com.alroza.utility.PpbeUncaughtExceptionHandler;
import com.alroza.utility.os.OperationSystem;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.core.StandardHost;
import org.apache.catalina.filters.HttpHeaderSecurityFilter;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.util.ServerInfo;
import org.apache.catalina.valves.ErrorReportValve;
import org.apache.tomcat.JarScanFilter;
import org.apache.tomcat.JarScanType;
import org.apache.tomcat.JarScanner;
import org.apache.tomcat.JarScannerCallback;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.springframework.http.HttpMethod;

public class Startup {

	/**
	 * Created in launchTomcat; start and stop dereference it, so neither may run before
	 * launchTomcat.
	 */
	private Tomcat tomcat;

	public static void main(String[] args) {
		// Only a first argument of exactly "start" boots the server; no arguments or any other
		// word makes main return without doing anything.
		if (args.length != 0) {
			if (args[0].equals("start")) {
				// java -jar {jar file name} start
				Startup.startBootstrap();
			}
		}
	}

	private static Startup instance = new Startup();

	public static Startup getInstance() {
		if (instance == null) {
			instance = new Startup();
		}

		return instance;
	}

	public static void startBootstrap() {
		instance.start();
	}

	public void start() {
		// Set before any database is opened, so HSQLDB does not reconfigure java.util.logging when
		// loadSslSetting opens the module databases.
		System.setProperty("hsqldb.reconfig_logging", "false");
		Locale.setDefault(Locale.ENGLISH);
		Logger.init();

		// An empty path resolves to the working directory, which is what every relative path used
		// below (module.json, web-server, ./web, ./db_<module>, ./cert) is resolved against.
		File f = new File("");
		String rootDir = f.getAbsolutePath();
		Logger.println(2, "startup root directory: " + rootDir);

		Logger.println(1, "jre version / path: " + System.getProperty("java.version") + " / " + System.getProperty("java.home"));

		new SoftwareUpdateManagerForStartup().downgradeWatchdog();
		// Installed before Tomcat starts, so it covers every thread that has no handler of its
		// own, including the server's worker threads.
		Thread.setDefaultUncaughtExceptionHandler(PpbeUncaughtExceptionHandler.getInstance());
		Logger.println(1, "inside ppbe Bootsrap.start()");

		long heapMaxSize = Runtime.getRuntime().maxMemory();
		Logger.println(1, "heapMaxSize : " + heapMaxSize + " Bytes / " + heapMaxSize / 1024 / 1024 + " MB");

		launchTomcat();

		// Either branch keeps start from returning while the server runs. On Windows, Tomcat is
		// stopped once terminate.listen() returns, and terminate.finish() runs only after that
		// stop; elsewhere the thread waits in Server.await() for the shutdown command.
		if (OperationSystem.isWindows()) {
			Logger.println(1, "Bootsrap.start(): startup finished in windows");

			Terminate terminate = new Terminate();
			terminate.listen();

			try {
				tomcat.stop();
			} catch (LifecycleException e) {
				Logger.println(e);
			}
			Logger.println(1, "Bootsrap.start(): after terminate.listen()");

			terminate.finish();
			Logger.println(1, "Bootsrap.start(): after terminate.finish()");
		}
		else {
			Logger.println(1, "Bootsrap.start(): startup finished in linux");
			// block until the server shuts down
			tomcat.getServer().await();
		}
	}

	public void stop() {
		try {
			tomcat.stop();
			tomcat.destroy();
		} catch (LifecycleException e) {
			Logger.println(e);
		}
	}

	public void launchTomcat() {
		np.i();
		Logger.println(1, "Launch tomcat");

		// A missing or unreadable module.json yields an empty list, so only the redirect webapp is
		// deployed and no HTTPS setting is found.
		List<Module> installedModuleList = getModuleListValue(new File("module.json"));
		// Must run before the connectors are built, because whether HTTPS is enabled comes from
		// the database rows read here.
		List<SslSetting> sslSettingList = loadSslSetting(installedModuleList);

		Logger.println("before start");
		tomcat = new Tomcat();
		tomcat.setBaseDir("web-server");

		// add default 3052 port
		tomcat.setPort(3052);

		// find redirect page
		tomcat.getHost().setAppBase(".");

		// The same valve class is added as an instance and also named as the host's error report
		// valve class, so every error response on this host passes through the status rewriting in
		// CustomErrorReportValve.
		StandardHost host = (StandardHost) tomcat.getHost();
		CustomErrorReportValve customErrorReportValve = new CustomErrorReportValve();
		customErrorReportValve.setShowReport(false);
		customErrorReportValve.setShowServerInfo(false);
		host.addValve(customErrorReportValve);
		host.setErrorReportValveClass(CustomErrorReportValve.class.getName());

		// With HTTPS, port 3052 stays plain HTTP and redirects to the HTTPS port; without it, only
		// plain HTTP is served, on 3052 and also on 80 for a virtual appliance.
		SslSetting httpsSetting = getHttpsSetting(sslSettingList);
		if (httpsSetting != null) {
			Logger.println("Enable https");
			tomcat.getService().addConnector(getDefaultConnector(httpsSetting));
			tomcat.getService().addConnector(getSslConnector(httpsSetting));
		} else {
			tomcat.getService().addConnector(getDefineConnector(3052));
			if (OperationSystem.isVirtualAppliance()) {
				Logger.println("VA version, Enable 80 port");
				tomcat.getService().addConnector(getDefineConnector(80));
			}
		}

		// Every method is a no-op, so each context that uses this scanner skips scanning JARs for
		// TLDs, web fragments and annotations.
		JarScanner jarScanner = new JarScanner() {

			@Override
			public void setJarScanFilter(JarScanFilter jarScanFilter) {
			}

			@Override
			public void scan(JarScanType arg0, ServletContext arg1, JarScannerCallback arg2) {
			}

			@Override
			public JarScanFilter getJarScanFilter() {
				return null;
			}
		};

		// load redirect page. if added at first, it will be the welcome page.
		File deployedFile = new File("./web/Redirect.war");
		Context redirectContext = tomcat.addWebapp("/", deployedFile.getAbsolutePath());
		redirectContext.setJarScanner(jarScanner);

		// Applies Tomcat's HttpHeaderSecurityFilter with its default settings to every path of the
		// root redirect webapp.
		FilterDef httpHeaderFilterDef = new FilterDef();
		httpHeaderFilterDef.setFilterName(HttpHeaderSecurityFilter.class.getSimpleName());
		httpHeaderFilterDef.setFilterClass(HttpHeaderSecurityFilter.class.getName());
		httpHeaderFilterDef.setAsyncSupported("true");
		redirectContext.addFilterDef(httpHeaderFilterDef);

		FilterMap httpHeaderFilterMap = new FilterMap();
		httpHeaderFilterMap.setFilterName(HttpHeaderSecurityFilter.class.getSimpleName());
		httpHeaderFilterMap.addURLPattern("/*");
		redirectContext.addFilterMap(httpHeaderFilterMap);

		// GET and POST are omitted from the collection, so the constraint covers every other
		// method, and an auth constraint with no roles denies those requests outright; the valve
		// then reports them as 405.
		SecurityConstraint constraint = new SecurityConstraint();
		SecurityCollection collection = new SecurityCollection();
		collection.setName("restricted methods");
		collection.addPattern("/*");
		collection.addOmittedMethod(HttpMethod.GET.toString());
		collection.addOmittedMethod(HttpMethod.POST.toString());
		constraint.addCollection(collection);
		constraint.setAuthConstraint(true);
		redirectContext.addConstraint(constraint);

		// Makes the first active module, in module.json order, the welcome page of the root
		// context. For example, with modules A (inactive), B and C (active), "/" is answered with
		// B.html.
		boolean isDefaultDeployed = false;
		for (Module module : installedModuleList) {
			if (module.isActive()) {
				Logger.println("tomcat add " + module.getName());
				deployedFile = new File(module.getWarFilePath());
				Logger.println(deployedFile.getAbsolutePath());
				Context deployedContext = tomcat.addWebapp("/" + module.getName(), deployedFile.getAbsolutePath());
				deployedContext.setJarScanner(jarScanner);

				// A CONFIDENTIAL user constraint makes Tomcat redirect plain-HTTP requests for the
				// module to the redirect port set on the 3052 connector.
				if (httpsSetting != null) {
					SecurityConstraint securityConstraint = new SecurityConstraint();
					securityConstraint.setUserConstraint("CONFIDENTIAL");
					SecurityCollection securityCollection = new SecurityCollection();
					securityCollection.addPattern("/*");
					securityConstraint.addCollection(securityCollection);
					deployedContext.addConstraint(securityConstraint);
				}
				if (!isDefaultDeployed) {
					redirectContext.addWelcomeFile(module.getName() + ".html");
					isDefaultDeployed = true;
				}
			}
		}

		// A LifecycleException is only logged, and the server-info lines below are written either
		// way.
		try {
			tomcat.start();
		} catch (LifecycleException e) {
			Logger.println(e);
		}

		Logger.println("tomcat start");
		Logger.println("getServerBuilt : " + ServerInfo.getServerBuilt());
		Logger.println("getServerInfo : " + ServerInfo.getServerInfo());
		Logger.println("getServerNumber : " + ServerInfo.getServerNumber());
	}

	/**
	 * Mutates the given setting: if its keystore file does not exist, it falls back to
	 * ./cert/keystore with pt.getSData(10) as both passwords, the same default loadSslSetting uses
	 * when the last certificate import failed.
	 */
	private Connector getSslConnector(SslSetting httpsSetting) {
		Logger.println("Add ssl connector" + " Port: " + httpsSetting.getHttpsPort());
		Connector sslConnector = new Connector("org.apache.coyote.http11.Http11Nio2Protocol");
		File keyFile = new File(httpsSetting.getKeystore());
		if (!keyFile.exists()) {
			httpsSetting.setKeystore("./cert/keystore");
			httpsSetting.setKeyStorePassword(pt.getSData(10));
			httpsSetting.setKeyPassword(pt.getSData(10));
			keyFile = new File(httpsSetting.getKeystore());
		}
		Logger.println(keyFile.getAbsolutePath());
		sslConnector.setPort(httpsSetting.getHttpsPort());
		sslConnector.setSecure(true);
		sslConnector.setScheme("https");

		SSLHostConfig sslHostConfig = new SSLHostConfig();
		sslHostConfig.setSslProtocol("TLS");
		// Clients are not asked for certificates; only the server presents its RSA key from the
		// JKS keystore.
		sslHostConfig.setCertificateVerification("none");

		SSLHostConfigCertificate certificate = new SSLHostConfigCertificate(sslHostConfig, SSLHostConfigCertificate.Type.RSA);
		certificate.setCertificateKeystoreFile(keyFile.getAbsolutePath());
		certificate.setCertificateKeystorePassword(httpsSetting.getKeyStorePassword());
		certificate.setCertificateKeyPassword(httpsSetting.getKeyPassword());
		certificate.setCertificateKeystoreType("JKS");
		sslHostConfig.addCertificate(certificate);
		sslConnector.addSslHostConfig(sslHostConfig);
		sslConnector.setProperty("SSLEnabled", "true");

		return sslConnector;
	}

	/**
	 * Plain-HTTP connector on 3052 whose redirect port is the HTTPS port, which is the target when
	 * a CONFIDENTIAL constraint requires TLS.
	 */
	private Connector getDefaultConnector(SslSetting httpsSetting) {
		Logger.println("Add default 3052 connector and redirectPort: " + httpsSetting.getHttpsPort());
		Connector connector = new Connector("org.apache.coyote.http11.Http11NioProtocol");
		connector.setScheme("http");
		connector.setPort(3052);
		connector.setSecure(false);
		connector.setRedirectPort(httpsSetting.getHttpsPort());
		return connector;
	}

	private Connector getDefineConnector(int port) {
		Logger.println("Add " + port + " port of connector.");
		Connector connector = new Connector("org.apache.coyote.http11.Http11NioProtocol");
		connector.setScheme("http");
		connector.setPort(port);
		return connector;
	}

	/**
	 * Produces at most one setting per active module that has a ./db_<name> directory, in module
	 * order. A module whose database fails to open or query only logs the exception and adds
	 * nothing, and the loop continues with the next module.
	 */
	private List<SslSetting> loadSslSetting(List<Module> installedModuleList) {
		Logger.println("Load database https setting");
		List<SslSetting> settingList = new ArrayList<>();

		for (Module module : installedModuleList) {
			if (module.isActive()) {
				File db = new File("./db_" + module.getName());
				if (db.exists()) {
					// Removes the HSQLDB lock file so the file database can be opened here; the
					// 200 ms pause follows the deletion.
					File file = new File("./db_" + module.getName() + "/filedb.lck");
					if (file.exists()) {
						Logger.println("Delete ./db_" + module.getName() + "/filedb.lck");
						if (!file.delete()) {
							Logger.println(3, "Failed to delete file :" + file.getAbsoluteFile());
						}
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							Logger.println(e);
						}
					}

					Connection con = null;
					Statement stat = null;
					ResultSet rs = null;
					try {
						// Tries the user with pt.getSData(8) as the password first and falls back
						// to pt.getSData(9) when that login fails.
						if (testDbConnect(module.getName(), pt.getSData(7), pt.getSData(8))) {
							con = DriverManager.getConnection("jdbc:hsqldb:file:./db_" + module.getName() + "/filedb", pt.getSData(7), pt.getSData(8));
						} else {
							con = DriverManager.getConnection("jdbc:hsqldb:file:./db_" + module.getName() + "/filedb", pt.getSData(7), pt.getSData(9));
						}
						stat = con.createStatement();
						if (stat != null) {
							rs = stat.executeQuery("SELECT * FROM DB_SYSTEM_PREFERENCE " + "WHERE id = 1");
							if (rs != null) {
								while (rs.next()) {
									SslSetting setting = new SslSetting();
									setting.setHttpsMode(rs.getInt("HTTPSMODE"));
									setting.setHttpsPort(rs.getInt("HTTPSPORT"));
									setting.setModuleName(module.getName());
									setting.setLastImportResult(rs.getBoolean("LASTSSlIMPORTRESULT"));
									// When the last import succeeded, the stored certificate name
									// and passwords are used; an empty column leaves that field
									// unset. Each password is tried with key pair 0/1 and then
									// 2/3, and if neither decrypts it, the password stays unset.
									if (setting.isLastImportResult()) {
										if (rs.getString("LASTSSLCERTIFICATENAME") != null && !"".equals(rs.getString("LASTSSLCERTIFICATENAME"))) {
											setting.setKeystore("./cert/" + rs.getString("LASTSSLCERTIFICATENAME"));
										}

										if (rs.getString("LASTSSLCERTIFICATEKEYSTOREPASSWORD") != null && !"".equals(rs.getString("LASTSSLCERTIFICATEKEYSTOREPASSWORD"))) {
											if (canDecrypt(pt.getSData(0), pt.getSData(1), rs.getString("LASTSSLCERTIFICATEKEYSTOREPASSWORD"))) {
												setting.setKeyStorePassword(decrypt(pt.getSData(0), pt.getSData(1), rs.getString("LASTSSLCERTIFICATEKEYSTOREPASSWORD")));
											} else if (canDecrypt(pt.getSData(2), pt.getSData(3), rs.getString("LASTSSLCERTIFICATEKEYSTOREPASSWORD"))) {
												setting.setKeyStorePassword(decrypt(pt.getSData(2), pt.getSData(3), rs.getString("LASTSSLCERTIFICATEKEYSTOREPASSWORD")));
											}
										}

										if (rs.getString("LASTSSLCERTIFICATEKEYPASSPHRASE") != null && !"".equals(rs.getString("LASTSSLCERTIFICATEKEYPASSPHRASE"))) {
											if (canDecrypt(pt.getSData(0), pt.getSData(1), rs.getString("LASTSSLCERTIFICATEKEYPASSPHRASE"))) {
												setting.setKeyPassword(decrypt(pt.getSData(0), pt.getSData(1), rs.getString("LASTSSLCERTIFICATEKEYPASSPHRASE")));
											} else if (canDecrypt(pt.getSData(2), pt.getSData(3), rs.getString("LASTSSLCERTIFICATEKEYPASSPHRASE"))) {
												setting.setKeyPassword(decrypt(pt.getSData(2), pt.getSData(3), rs.getString("LASTSSLCERTIFICATEKEYPASSPHRASE")));
											}
										}
									} else {
										setting.setKeystore("./cert/keystore");
										setting.setKeyStorePassword(pt.getSData(10));
										setting.setKeyPassword(pt.getSData(10));
									}
									settingList.add(setting);
								}
								rs.close();
								rs = null;
							}
							stat.close();
							stat = null;
						}
						// SHUTDOWN closes the embedded database so its files are released once
						// these settings have been read.
						stat = con.createStatement();
						if (stat != null) {
							stat.execute("SHUTDOWN");
						}
					} catch (Exception e) {
						Logger.println(e);
					} finally {
						// Closed in reverse order of opening; each helper ignores null and logs
						// its own close failure, so one failure does not stop the others.
						cleanUp(rs);
						cleanUp(stat);
						cleanUp(con);
					}
				}
			}
		}

		return settingList;
	}

	/**
	 * Returns the first setting with a non-zero HTTPS mode, so when several modules enable HTTPS,
	 * the earliest in module.json order wins; returns null when none do.
	 */
	private SslSetting getHttpsSetting(List<SslSetting> sslSettingList) {

		SslSetting tmpSslSetting = null;

		for (SslSetting sslSetting : sslSettingList) {
			if (sslSetting.getHttpsMode() != 0) {
				tmpSslSetting = sslSetting;
				break;
			}
		}

		return tmpSslSetting;
	}

	/**
	 * Jackson maps the JSON array to Module objects. Any exception, such as a missing file or
	 * malformed JSON, is swallowed and the initial empty list is returned.
	 */
	public List<Module> getModuleListValue(File file) {
		Logger.println("Load module list setting");
		List<Module> moduleList = new ArrayList<Module>();

		try {
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
			moduleList = mapper.readValue(file, new TypeReference<List<Module>>() {});
		} catch (Exception e) {
		}
		return moduleList;
	}

	/**
	 * Opening the connection is the whole test: true when the credentials are accepted, false on
	 * any SQLException, and the connection is always closed afterward.
	 */
	private boolean testDbConnect(String dbId, String dbUser, String dbPassword) {

		Connection con = null;

		boolean result = false;

		try {
			con = DriverManager.getConnection("jdbc:hsqldb:file:./db_" + dbId + "/filedb", dbUser, dbPassword);

			result = true;
		} catch (SQLException e) {
			result = false;
		} finally {
			DatabaseResourceUtil.cleanUp(con);
		}

		return result;

	}

	/**
	 * Null or empty input counts as decryptable; otherwise success means decrypt produced a string
	 * instead of failing, which with the wrong key usually shows up as a padding error.
	 */
	private boolean canDecrypt(String keyStr, String vectorStr, String inputStr) {
		if (inputStr == null || inputStr.isEmpty()) {
			return true;
		}

		String originalStr = decrypt(keyStr, vectorStr, inputStr);
		if (originalStr == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns null instead of throwing on any failure, including a key shorter than the 24 bytes
	 * DESedeKeySpec requires or hex text of odd length.
	 */
	private String decrypt(String keyStr, String vectorStr, String inputStr) {
		try {

			String encryptionKey = keyStr;
			String initialVector = vectorStr;

			// Triple DES takes a 24-byte key and an 8-byte CBC IV, so longer strings are cut to
			// those lengths.
			if (encryptionKey.length() > 24) {
				encryptionKey = encryptionKey.substring(0, 24);
			}
			if (initialVector.length() > 8) {
				initialVector = initialVector.substring(0, 8);
			}

			SecureRandom sr = new SecureRandom();

			DESedeKeySpec desKeySpec = new DESedeKeySpec(encryptionKey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
			IvParameterSpec iv = new IvParameterSpec(initialVector.getBytes());
			Cipher desCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			desCipher.init(Cipher.DECRYPT_MODE, secretKey, iv, sr);

			byte[] deCrypted = desCipher.doFinal(hexToBytes(inputStr.getBytes()));
			return new String(deCrypted, StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logger.println(e.getLocalizedMessage());
		}

		return null;
	}

	/**
	 * Decodes ASCII hex two characters per byte; for example "3f" gives digit('3')=3 shifted left
	 * by 4 to 48, plus digit('f')=15, which is 63, that is 0x3F. Odd lengths are rejected before
	 * any decoding.
	 */
	private byte[] hexToBytes(byte[] k) {
		if (k.length % 2 != 0) {
			throw new IllegalArgumentException("length must be multiple of 2");
		}

		byte[] result = new byte[k.length / 2];
		for (int i = 0; i < k.length; i += 2) {
			result[i / 2] = (byte) ((Character.digit((char) k[i], 16) << 4) + Character.digit((char) k[i + 1], 16));
		}
		return result;
	}

	private void cleanUp(Connection con){
		try {
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (Exception e) {
			Logger.println(e);
		}
	}
	
	private void cleanUp(Statement stat){
		try {
			if (stat != null) {
				stat.close();
				stat = null;
			}
		} catch (Exception e) {
			Logger.println(e);
		}
	}
	
	private void cleanUp(ResultSet rs){
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
			Logger.println(e);
		}
	}

	/**
	 * Writes no error page body and changes only the status of responses at 400 or above: methods
	 * other than GET and POST become 405, and everything else becomes 404. For example, a PUT
	 * refused with 403 is reported as 405, and a GET failing with 500 is reported as 404.
	 */
	public static class CustomErrorReportValve extends ErrorReportValve {

		@Override
		protected void report(Request request, Response response, Throwable t) {
			int statusCode = response.getStatus();
			if (statusCode < 400) {
				return;
			} else {
				String httpMethod = request.getMethod();
				if (!httpMethod.equalsIgnoreCase(HttpMethod.GET.toString()) && !httpMethod.equalsIgnoreCase(HttpMethod.POST.toString())) {
					response.setStatus(405);
				} else {
					response.setStatus(404);
				}
			}
		}
	}
}
