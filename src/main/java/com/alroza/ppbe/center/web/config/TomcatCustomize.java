/*
 * Chooses between plain HTTP and HTTPS for the embedded Tomcat from the system preference row in
 * the file database. Creating the tomcatRedirect bean first reads that row into the mode, port and
 * keystore fields; Spring then hands the new factory to customize, which sets the main port and
 * SSL from those same fields. With HTTPS on, an extra HTTP connector and a CONFIDENTIAL constraint
 * send plain requests to the HTTPS port. Any failure while reading leaves the server on HTTP only.
 */
package com.alroza.ppbe.center.web.config;

import com.alroza.ppbe.center.database.model.field.HttpsMode;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.ppbe.web.model.fileCenter.FileStorageProperties;
import com.alroza.utility.Logger;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.Ssl;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.boot.web.servlet.server.ConfigurableServletWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Component;

@Component
@Configuration
public class TomcatCustomize implements WebServerFactoryCustomizer<ConfigurableServletWebServerFactory> {

	@Autowired
	private FileStorageProperties fileStorageProperties;
	
	/**
	 * Port 3052 serves HTTP alone when HTTPS is off, and becomes the redirecting extra connector
	 * when it is on.
	 */
	final int DEFAULT_HTTP_PORT = 3052;
	final int DEFAULT_HTTPS_PORT = 53568;

    private HttpsMode httpsMode = HttpsMode.DISABLE;
    private int httpsPort = DEFAULT_HTTPS_PORT;

    /**
     * These stay null until an enabled HTTPS mode is read; customize passes them to Ssl only when
     * the mode is not DISABLE.
     */
    private String keyStore;
    private String KeyStorePassword;
    private String KeyPassword;

    @Override
    public void customize(ConfigurableServletWebServerFactory server) {
        Logger.println("Tomcat customize ...");
        Ssl ssl = new Ssl();

        if(httpsMode == HttpsMode.DISABLE){
            server.setPort(DEFAULT_HTTP_PORT);
            ssl.setEnabled(false);
        }
        else{
            server.setPort(httpsPort);

            ssl.setEnabled(true);
            ssl.setKeyStore(keyStore);
            ssl.setKeyStorePassword(KeyStorePassword);
            ssl.setKeyPassword(KeyPassword);
            ssl.setProtocol("TLS");
        }
        server.setSsl(ssl);
    }

	// reads the HTTPS settings straight from the file database
	private void queryHttpsOptionUsingJdbc(){

		DriverManagerDataSource dataSource = new DriverManagerDataSource();
		dataSource.setDriverClassName("org.hsqldb.jdbcDriver");
		// A relative file URL, so the database is looked up under the process working directory.
		dataSource.setUrl("jdbc:hsqldb:file:./db_management/filedb");
		dataSource.setUsername(CryptoKeys.getDbUserName());
		dataSource.setPassword(CryptoKeys.getDbPassword());

		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);

		try{
			SqlRowSet rs = jdbcTemplate.queryForRowSet("SELECT * FROM DB_SYSTEM_PREFERENCE WHERE id = 1");
			// If no row has id 1, the loop body never runs and the mode stays DISABLE.
			while (rs.next()) {
				// The column holds an enum ordinal: a stored 1 selects values()[1], the second
				// declared constant, and an out-of-range value throws and is caught below as
				// DISABLE.
				httpsMode = HttpsMode.values()[rs.getInt("HTTPSMODE")];
                if(httpsMode != HttpsMode.DISABLE) {
                    httpsPort = rs.getInt("HTTPSPORT");
                    if(rs.getBoolean("LASTSSlIMPORTRESULT")) {
                        keyStore = fileStorageProperties.getCertDir() + "/" + rs.getString("LASTSSLCERTIFICATENAME");
                        KeyStorePassword = CipherUtil.decrypt(CryptoKeys.getCipherKey(), CryptoKeys.getCipherIv(),rs.getString("LASTSSLCERTIFICATEKEYSTOREPASSWORD"));
                        KeyPassword = CipherUtil.decrypt(CryptoKeys.getCipherKey(), CryptoKeys.getCipherIv(),rs.getString("LASTSSLCERTIFICATEKEYPASSPHRASE"));
                        // An imported certificate whose file has gone is marked failed in the
                        // database, so later starts go straight to the default keystore.
                        if(!new File(keyStore).exists()){
                            jdbcTemplate.update("update DB_SYSTEM_PREFERENCE set LASTSSlIMPORTRESULT = false where id = 1");
                            keyStore = getKs();
                            KeyStorePassword = getSpw();
                            KeyPassword = getPw();
                        }
                    }
                    else {
                        keyStore = getKs();
                        KeyStorePassword = getSpw();
                        KeyPassword = getPw();
                    }

                    // Only getKs returns null, when ./cert/keystore is missing; HTTPS is then
                    // dropped rather than starting Tomcat with no keystore.
                    if(keyStore == null){
                        Logger.println("Load keyStore failed");
                        httpsMode = HttpsMode.DISABLE;
                    }
                }
            }
		}catch (DataAccessException e) {
			// A failure after some fields were set leaves those values in place, but with DISABLE
			// customize ignores them.
			httpsMode = HttpsMode.DISABLE;
		}catch (Exception e) {
			httpsMode = HttpsMode.DISABLE;
		}
	}

	/**
	 * Both passwords fall back to the same default keystore password.
	 */
	private String getSpw(){
		return CryptoKeys.getDefaultKeyStorePassword();
	}
	private String getPw(){
		return CryptoKeys.getDefaultKeyStorePassword();
	}
	private String getKs(){
		File f = new File("./cert/keystore");
		if(f.exists()){
			return f.getAbsolutePath();
		}
		Logger.println("keyStore not exists");
		return null;
	}


	@Bean
	public TomcatServletWebServerFactory tomcatRedirect() {
		queryHttpsOptionUsingJdbc();
        // Copied into a final local so that the anonymous factory subclass can read it when the
        // context is processed.
        final boolean enableHttps = httpsMode != HttpsMode.DISABLE;

        TomcatServletWebServerFactory factory = new TomcatServletWebServerFactory() {
			@Override
			protected void postProcessContext(Context context) {
				Logger.println("tomcatRedirect ...");
				if(enableHttps) {
					SecurityConstraint securityConstraint = new SecurityConstraint();
					// CONFIDENTIAL on every path makes Tomcat redirect requests that arrive on the
					// non-secure connector to its redirect port.
					securityConstraint.setUserConstraint("CONFIDENTIAL");
					SecurityCollection collection = new SecurityCollection();
					collection.addPattern("/*");
					securityConstraint.addCollection(collection);
					context.addConstraint(securityConstraint);
				}
			}
		};
		if(enableHttps){
			factory.addAdditionalTomcatConnectors(getHttpConnector());
		}
		return factory;
	}

	private Connector getHttpConnector() {
		Connector connector = new Connector("org.apache.coyote.http11.Http11NioProtocol");
		connector.setScheme("http");
		connector.setPort(DEFAULT_HTTP_PORT);
		connector.setSecure(false);
		// For example, with a stored HTTPSPORT of 8443, a request to port 3052 is redirected to
		// port 8443.
		connector.setRedirectPort(httpsPort);
		return connector;
	}
	
	
}
