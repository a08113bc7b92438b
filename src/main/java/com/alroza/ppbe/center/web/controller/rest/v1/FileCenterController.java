/*
 * REST endpoints under rest/v1/file download a stored file by name and upload one or several files
 * through FileStorageService. A download is served only for a single plain file name, and an
 * upload is accepted only for names ending in one of a fixed list of key and certificate
 * extensions. The multi-file upload checks every extension first, then reuses the single-file
 * upload for each file and stops at the first failure.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.web.model.fileCenter.FileStorageService;
import com.alroza.utility.CleanPathUtil;
import com.alroza.utility.Logger;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value = "rest/v1/file", produces = "application/json")
public class FileCenterController {

	@Autowired
	private FileStorageService fileStorageService;
	
	/**
	 * The .+ pattern lets the path variable capture the whole name including dots, e.g. server.p12
	 * with its extension.
	 */
	@GetMapping("/download/{fileName:.+}")
	public ResponseEntity<Resource> downloadFile(@PathVariable String fileName, HttpServletRequest request) {
		
		if (!isPlainFileName(fileName)) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
		
		Resource resource = fileStorageService.loadFileAsResource(fileName);

		String contentType = null;
        try {
            // The servlet container guesses the MIME type from the file's absolute path; if
            // getFile throws, the error is logged and the type stays null, which the next check
            // turns into application/octet-stream.
            contentType = request.getServletContext().getMimeType(resource.getFile().getAbsolutePath());
        } catch (IOException ex) {
        	Logger.println(ex);
        }

        if(contentType == null) {
            contentType = "application/octet-stream";
        }

        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(contentType))
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"")
                .body(resource);
	}
	
	@PostMapping("/upload")
    public ResponseEntity<?> uploadFile(@RequestParam("file") MultipartFile file) {
		
		if (!checkFileType(file)) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
		
        String fileName = fileStorageService.storeFile(file);
        // Success means the name returned by storeFile equals the original name after
        // CleanPathUtil.cleanString; any other name is answered with 400.
        if (fileName.equals(CleanPathUtil.cleanString(file.getOriginalFilename()))) {
        	return ResponseEntity.status(HttpStatus.OK).body(null);
        } else {
        	return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        }
    }

    @PostMapping("/uploads")
    public ResponseEntity<?> uploadMultipleFiles(@RequestParam("files") MultipartFile[] files) {
    	
    	// Because every name is checked before any file is stored, one bad extension rejects the
    	// whole batch with nothing stored.
    	if (!checkFilesType(files)) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
    	
        for (MultipartFile file : files) {
        	// Each uploadFile call repeats the type check and stores the file; the first failure
        	// returns 400, and files stored earlier in the loop are not removed here.
        	if(HttpStatus.BAD_REQUEST.equals(uploadFile(file).getStatusCode())) {
        		return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        	}
        }
        return ResponseEntity.status(HttpStatus.OK).body(null);
    }
    
	private boolean checkFileType(MultipartFile file) {
		boolean isValid = false;
		// The match is a case-insensitive suffix test: "Server.PEM" passes through ".pem", while
		// "key.pem.txt" fails.
		final String[] VALID_FILE_TYPES = {".jks", ".key", ".cer", ".p12", ".pfx", ".pem", ".crt", ".cert", ".der", ".pvk", ".csr", ".keystore", ".pksc12"};
		String fileName = StringUtils.cleanPath(file.getOriginalFilename());
		for (String type : VALID_FILE_TYPES) {
			if (fileName.toLowerCase().endsWith(type)) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}
	
	private boolean isPlainFileName(String fileName) {
		// The string checks reject separators and the "." and ".." names, e.g. "../a" fails on its
		// "/".
		if (fileName == null || fileName.isEmpty() || fileName.contains("/") || fileName.contains("\\")
				|| ".".equals(fileName) || "..".equals(fileName)) {
			return false;
		}
		try {
			// Parsing then requires exactly one relative, rootless name element; a name the file
			// system cannot parse returns false instead of throwing.
			Path path = Paths.get(fileName);
			return !path.isAbsolute() && path.getRoot() == null && path.getNameCount() == 1;
		} catch (InvalidPathException ex) {
			return false;
		}
	}
	
	private boolean checkFilesType(MultipartFile[] files) {
		// The flag starts true and flips at the first invalid file, so an empty array passes.
		boolean isValid = true;
		for (MultipartFile file : files) {
			if (!checkFileType(file)) {
				isValid = false;
				break;
			}
		}
		return isValid;
	}
}
