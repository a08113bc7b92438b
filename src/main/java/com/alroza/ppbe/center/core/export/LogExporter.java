/*
 * Base for exporters that turn a log list into a temporary file. A subclass constructor sets
 * filePath and fileName, export drives the build, toExportFormat and writeFile steps, and callers
 * read the name back through getFileName. ExportTable carries the headers and rows between those
 * steps.
 */
package com.alroza.ppbe.center.core.export;

import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.utility.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class LogExporter {
	/**
	 * Relative path, so it resolves against the process working directory.
	 */
	static final String TEMP_DIR = "web"+File.separator+"work"+File.separator+"management"+File.separator+"webapp"+File.separator+"temp"+File.separator;
	String fileName;
	String filePath;
	i18nMessages messages = null;
	String language = null;

	public LogExporter(i18nMessages messages, String language) {
		this.messages = messages;
		this.language = language;
	}
	
	/**
	 * Creates the directory when it is absent. If creation fails, it only logs and returns the
	 * File either way.
	 */
	public File getTempDir(){
		File tempDir = new File(TEMP_DIR);
		if (!tempDir.exists() && !tempDir.mkdirs()) {
			Logger.println(3, "Failed to create directory :" + tempDir.getAbsolutePath());						
		}
		return tempDir;
	}
	public abstract boolean export(Object data);
	protected abstract Object toExportFormat(ExportTable table);
	protected abstract void writeFile(String path, Object data) throws Exception;
	public String getFileName() {
		return fileName;
	}
	
	public class ExportTable {
		private String[] headers;
		private List<String[]> rows;
		
		public ExportTable(String[] headers, List<String[]> rows) {
			this.headers = headers;
			this.rows = rows;
		}
		/**
		 * Single-cell form used by the CSV exporter: the whole header line becomes headers[0] and
		 * the array of row lines becomes rows.get(0).
		 */
		public ExportTable(String headerStr, String[] datas) {
			headers = new String[1];
			rows = new ArrayList<String[]>();
			headers[0] = headerStr;
			rows.add(datas);
		}
		public String[] getHeaders() {
			return headers;
		}
		public List<String[]> getRows() {
			return rows;
		}
	}
}
