/*
 * Standalone entry point: enables the file storage properties, scans the web, database and model
 * packages, and starts Spring Boot with English as the default locale.
 */
package com.alroza.ppbe.center.web;

import com.alroza.ppbe.web.model.fileCenter.FileStorageProperties;

import java.util.Locale;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.ApplicationPidFileWriter;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;

@EnableConfigurationProperties({
		FileStorageProperties.class
})
@SpringBootApplication
@ComponentScan({ "com.alroza.ppbe.center.web.util", "com.alroza.ppbe.center.web",
		"com.alroza.ppbe.center.database", "com.alroza.ppbe.database",
		"com.alroza.ppbe.web.model"})
public class CenterWebApp {

	public static void main(String[] args) {
		Locale.setDefault(Locale.ENGLISH);
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		// Listeners added here also receive events raised before the context exists;
		// ApplicationPidFileWriter writes the process id to a file.
		app.addListeners(new ApplicationEventListener(), new ApplicationPidFileWriter());
		app.run(args);
	}

}
