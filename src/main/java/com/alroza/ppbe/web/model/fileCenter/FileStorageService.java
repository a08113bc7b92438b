package com.alroza.ppbe.web.model.fileCenter;

import com.alroza.utility.CleanPathUtil;
import com.alroza.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Creates file.upload-dir and file.cert-dir, stores uploaded files in the first and serves files from there or from a given directory.
 */
@Service
public class FileStorageService {

	private final Path uploadLocation;

	public FileStorageService(FileStorageProperties fileStorageProperties) {
		this.uploadLocation = Paths.get(fileStorageProperties.getUploadDir()).toAbsolutePath().normalize();
		try {
			Files.createDirectories(this.uploadLocation);
			Files.createDirectories(Paths.get(fileStorageProperties.getCertDir()));
		} catch (IOException e) {
			Logger.println(e);
		}
	}

	/**
	 * @return the cleaned original file name once stored; "" when it could not be stored
	 */
	public String storeFile(MultipartFile file) {
		String fileName = CleanPathUtil.cleanString(file.getOriginalFilename());
		if (fileName == null || fileName.isEmpty()) {
			return "";
		}
		try (InputStream in = file.getInputStream()) {
			Files.copy(in, this.uploadLocation.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
			return fileName;
		} catch (IOException e) {
			Logger.println(e);
			return "";
		}
	}

	/**
	 * @param fileName a plain file name in the upload directory, or a path with its directory (such as log/x.zip)
	 */
	public Resource loadFileAsResource(String fileName) {
		Path path = Paths.get(fileName);
		return existing((path.getParent() == null ? this.uploadLocation.resolve(path) : path.toAbsolutePath()).normalize());
	}

	public static Resource loadFileAsResource(String directory, String fileName) {
		return existing(Paths.get(directory, fileName).normalize());
	}

	private static Resource existing(Path path) {
		if (!Files.isRegularFile(path)) {
			throw new IllegalArgumentException("File not found " + path);
		}
		return new FileSystemResource(path);
	}
}
