package com.alroza.ppbe.watchdog.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * File work of the JRE update: copy the new JRE, delete the old one, and list the new files
 * in install4j's file log so that the uninstaller removes them too.
 */
public class JreFileOps {

	private static final String INSTALL4J_FILES_LOG = ".install4j/files.log";

	public static boolean copyDirectory(File source, File target) {
		if (!source.isDirectory()) {
			Log.log(3, "no folder " + source.getAbsolutePath());
			return false;
		}
		Path from = source.toPath();
		Path to = target.toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path copy = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
			return true;
		} catch (IOException e) {
			Log.log(3, "copy " + from + " to " + to + " failed: " + e.getMessage());
			return false;
		}
	}

	public static void deleteRecursively(File folder) {
		try (Stream<Path> paths = Files.walk(folder.toPath())) {
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException e) {
			Log.log(3, "delete " + folder.getAbsolutePath() + " failed: " + e.getMessage());
		}
	}

	/**
	 * Appends to .install4j/files.log (when the installer wrote one) the files of ppbJreFolder
	 * that came from newJreFolder and are not listed yet.
	 */
	public static void addNewJreFilesToInstall4jFilesLog(String ppbJreFolder, String newJreFolder) {
		Path filesLog = Path.of(INSTALL4J_FILES_LOG);
		if (!Files.exists(filesLog)) {
			Log.log(2, "no " + INSTALL4J_FILES_LOG);
			return;
		}
		Path from = Path.of(newJreFolder);
		Path to = Path.of(ppbJreFolder).toAbsolutePath();
		try (Stream<Path> paths = Files.walk(from)) {
			List<String> listed = Files.readAllLines(filesLog, StandardCharsets.UTF_8);
			List<String> added = new ArrayList<>();
			for (Path path : (Iterable<Path>) paths::iterator) {
				String file = to.resolve(from.relativize(path).toString()).toString();
				if (Files.isRegularFile(path) && !listed.contains(file)) {
					added.add(file);
				}
			}
			Files.write(filesLog, added, StandardCharsets.UTF_8, StandardOpenOption.APPEND);
		} catch (IOException e) {
			Log.log(3, "update " + INSTALL4J_FILES_LOG + " failed: " + e.getMessage());
		}
	}
}
