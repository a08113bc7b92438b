/*
 * Builds a configuration zip through ManagementModule.exportConfig and restores one. importProfile
 * unpacks the upload under IMPORT_DIR, checks the module named in config.json, writes each
 * top-level table into its JPA entity in one transaction, copies the extcmd and cert folders, and
 * then calls restartService. Any exception is logged and gives null with no restart.
 */
package com.alroza.ppbe.center.web.model.profile;

import com.alroza.ppbe.center.core.ManagementModule;
import com.alroza.ppbe.center.database.model.filedb.DbUser;
import com.alroza.ppbe.database.model.filedb.DbAction;
import com.alroza.ppbe.web.model.fileCenter.FileStorageProperties;
import com.alroza.ppbe.web.model.profile.ProfileImportResult;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.alroza.utility.FileUtilityOperation;
import com.alroza.utility.Logger;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.metamodel.EntityType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.multipart.MultipartFile;

/**
 * Exports the configuration as ManagementModule.exportConfig's zip and imports such a zip back.
 */
@Component
public class ProfileOperator {

	private static final String PROFILE_DIR = "." + File.separator + "profile";
	private static final String TEMP_DIR = PROFILE_DIR + File.separator + "temp";
	private static final String IMPORT_DIR = PROFILE_DIR + File.separator + "import";

	@Autowired
	private FileStorageProperties fileStorageProperties;

	@Autowired
	private ProfileAsyncOperator profileAsyncOperator;

	@Autowired
	private PlatformTransactionManager transactionManager;

	@PersistenceContext
	private EntityManager entityManager;

	public Resource exportProfile() {
		String zipFilePath = PROFILE_DIR + File.separator + "management_config.zip";
		boolean exported = ManagementModule.getInstance().exportConfig(TEMP_DIR, zipFilePath,
				TEMP_DIR + File.separator + "config.json", TEMP_DIR + File.separator + "extcmd",
				TEMP_DIR + File.separator + "cert", fileStorageProperties.getCertDir(), fileStorageProperties);
		// Null means exportConfig returned false.
		return exported ? new FileSystemResource(new File(zipFilePath)) : null;
	}

	/**
	 * Restores the database rows, external commands and certificates of an exported zip, then restarts the service.
	 * @return null when the file is not a profile of this module or cannot be restored
	 */
	public ProfileImportResult importProfile(MultipartFile file) {
		try {
			ManagementModule.getInstance().resetPaths(IMPORT_DIR, IMPORT_DIR + ".zip");
			Path root = Paths.get(IMPORT_DIR).toAbsolutePath().normalize();
			try (ZipInputStream in = new ZipInputStream(file.getInputStream())) {
				for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
					Path target = root.resolve(entry.getName()).normalize();
					// An entry name such as ../x normalizes to a path outside root, and the whole
					// import then stops with null instead of writing it.
					if (!target.startsWith(root)) {
						return null;
					}
					if (entry.isDirectory()) {
						Files.createDirectories(target);
					} else {
						Files.createDirectories(target.getParent());
						// Reads only the current entry's bytes; Files.copy without options throws
						// if the file already exists, and the outer catch turns that into null.
						Files.copy(in, target);
					}
				}
			}
			File config = root.resolve("config.json").toFile();
			if (!config.isFile()) {
				return null;
			}
			ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			JsonNode rootNode;
			try (InputStream json = Files.newInputStream(config.toPath())) {
				rootNode = mapper.readTree(json);
			}
			if (!ManagementModule.getInstance().getModuleName().equals(rootNode.path("Module").asText())) {
				return null;
			}
			// a row exported without id replaces the stored row of its key; a one-row setting replaces its row
			ObjectMapper view = new ObjectMapper().disable(MapperFeature.DEFAULT_VIEW_INCLUSION);
			// With default view inclusion off, valueToTree keeps only properties in the
			// ProfileJsonView.Normal view, so a stored entity is given the same shape as an
			// exported row before keys are compared.
			view.setConfig(view.getSerializationConfig().withView(ProfileJsonView.Normal.class));
			// All tables share one transaction, so a failure in any row, including an IOException
			// rethrown unchecked, rolls back every row and reaches the outer catch.
			new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
				for (Iterator<Map.Entry<String, JsonNode>> it = rootNode.fields(); it.hasNext();) {
					Map.Entry<String, JsonNode> table = it.next();
					Class<?> entityClass = entityClass(table.getKey());
					// Skips keys that name no entity and plain values such as Module, so only
					// object or array tables are written.
					if (entityClass != null && table.getValue().isContainerNode()) {
						List<?> stored = entityManager.createQuery("from " + entityManager.getMetamodel().entity(entityClass).getName()).getResultList();
						for (JsonNode row : table.getValue().isArray() ? table.getValue() : List.of(table.getValue())) {
							// A row with an id is never matched and goes to merge. For an object
							// table the first stored row is taken. Otherwise a stored row matches
							// when key() agrees, so an exported user with userName admin updates
							// the stored admin user.
							Object same = row.has("id") ? null : stored.stream().filter(entity -> table.getValue().isObject()
									|| key(entityClass, row).equals(key(entityClass, view.valueToTree(entity)))).findFirst().orElse(null);
							try {
								if (same != null) {
									// Writes the row's fields onto the managed entity in place, so
									// the change is flushed at commit.
									mapper.readerForUpdating(same).readValue(row);
								} else {
									entityManager.merge(mapper.convertValue(row, entityClass));
								}
							} catch (IOException e) {
								throw new UncheckedIOException(e);
							}
						}
					}
				}
			});
			// Runs after the commit, so the database rows are already stored if a file copy then
			// fails and null is returned.
			copy(root.resolve("extcmd").toFile(), fileStorageProperties.getExtcmdDir());
			copy(root.resolve("cert").toFile(), fileStorageProperties.getCertDir());
		} catch (Exception e) {
			Logger.println(e);
			return null;
		}
		profileAsyncOperator.restartService();
		return new ProfileImportResult();
	}

	// a user by its name, an action by its category and event, another row by all its exported values
	private static String key(Class<?> entityClass, JsonNode row) {
		if (entityClass == DbUser.class) {
			return row.path("userName").asText();
		}
		// An action with category 2 and actionId 5 gets the key 2_5; for other entities the whole
		// JSON text must be equal, so field order and every value count.
		return entityClass == DbAction.class ? row.path("category").asText() + "_" + row.path("actionId").asText() : row.toString();
	}

	/**
	 * Returns the first entity in metamodel order whose simple class name equals the table key, or
	 * null when none does.
	 */
	private Class<?> entityClass(String name) {
		for (EntityType<?> type : entityManager.getMetamodel().getEntities()) {
			if (type.getJavaType().getSimpleName().equals(name)) {
				return type.getJavaType();
			}
		}
		return null;
	}

	private void copy(File source, String target) throws java.io.IOException {
		if (source.isDirectory()) {
			FileUtilityOperation.copyDirectory(source, new File(target));
		}
	}
}
