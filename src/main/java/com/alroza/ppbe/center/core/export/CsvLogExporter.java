/*
 * Exports a LogList as a UTF-8 CSV file in the shared temp directory, then schedules that file for
 * deletion. export runs three steps. buildTable turns each log into one finished text line,
 * toExportFormat passes the table on unchanged, and writeFile writes a byte order mark, the header
 * line and each row line. The path is fixed in the constructor, so every export call on one
 * instance writes the same file.
 */
package com.alroza.ppbe.center.core.export;

import com.alroza.ppbe.center.core.CenterConstants;
import com.alroza.ppbe.center.core.xml.loglist.event.Log;
import com.alroza.ppbe.center.core.xml.loglist.event.LogList;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.utility.IdleResourceUtil;
import com.alroza.utility.Logger;
import com.alroza.utility.TimerTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class CsvLogExporter extends LogExporter {
	static final String COMMA  = ",";
	public CsvLogExporter(i18nMessages messages, String language) {
		super(messages, language);
		// filePath is the absolute location in the temp directory, while fileName is only the bare
		// name that getFileName returns.
		filePath = getTempDir().getAbsolutePath() + File.separatorChar + "eventlog_" + System.currentTimeMillis() + ".csv";
		fileName = "eventlog_" + System.currentTimeMillis() + ".csv";
	}
	
	@Override
	public boolean export(Object data) {

		// Any failure is logged and reported as false rather than thrown, including a
		// ClassCastException when data is not a LogList.
		boolean result = false;
		try {
			ExportTable table = buildTable((LogList)data);
			Object convertedData = toExportFormat(table);
			writeFile(filePath, convertedData);
			result = true;
		} catch (Exception e) {
			Logger.println(e);
		}	
				
		return result;
	}

	@Override
	protected Object toExportFormat(ExportTable table) {
		// buildTable already produces finished CSV text, so no conversion is needed.
		return table;
	}

	@Override
	protected void writeFile(String path, Object data) throws Exception {
		ExportTable table = (ExportTable)data;
		// The table uses the single-header, single-row form: headers[0] is the whole header line
		// and rows.get(0) holds one string per log.
		String header = table.getHeaders()[0];
		String[] datas = table.getRows().get(0);
		
		OutputStream os = null;
		PrintWriter writer = null;
		IdleResourceUtil cleaner = new IdleResourceUtil();
		try {
			// The byte order mark below goes to the raw stream before the writer wraps it, so it
			// comes before all text and spreadsheet programs read the file as UTF-8.
			os = new FileOutputStream(path);
			// UTF-8 byte order mark
			os.write(0xef);
			os.write(0xbb);
			os.write(0xbf);
			writer = new PrintWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
			writer.write(header);
			writer.write("\n");
			for(String _data :datas) {			
				writer.write(_data);
				writer.write("\n");
			}
			writer.flush();
			writer.close();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			cleaner.cleanUp(writer);
			cleaner.cleanUp(os);
		}
		
		// *** Schedule deletion of the temporary CSV log file. ***
		try {			
			// Reached only after a successful write, because any write exception leaves the method
			// first. The file is deleted 120000 ms later, and a scheduling failure is only logged,
			// so export still returns true.
			final File tempFile = new File(filePath);
			CenterConstants.SHORT_TIMER.schedule(new TimerTask() {
				public void run() {
					if (!tempFile.delete()) {
						Logger.println(3, "Failed to delete temp file :" + tempFile.getAbsolutePath());						
					} 
				}
			}, 120000);
		} catch (Exception e) {
			Logger.println(e);
		}
	}
	
	/**
	 * Joins the four localized column labels, each followed by a comma; unlike the data fields,
	 * the labels are neither quoted nor escaped.
	 */
	private String buildHeader() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(messages.getString("device_name__logs")).append(COMMA);
		buffer.append(messages.getString("time__logs")).append(COMMA);
		buffer.append(messages.getString("severity__logs")).append(COMMA);
		buffer.append(messages.getString("event__logs")).append(COMMA);
		return buffer.toString();
	}
	
	/**
	 * Builds one line per log, in list order: quoted name, time as a text formula, localized
	 * severity and event. Example: name A, time 12:00, WARNING and event Off give
	 * "A","=""12:00""","<warning label>","Off".
	 */
	private ExportTable buildTable(LogList logList) {
		final String DOUBLE_QUOT = "\"";
		final String DOUBLE_QUOT_EQUAL = "\"=\"";
		final String DOUBLE_QUOT_DOUBLE_QUOT = "\"\"";		
		
		List<Log> logs = logList.getLogs();
		String[] rows = new String[logs.size()];
		// Starts at -1 because it is pre-incremented, so the first log lands in rows[0] and the
		// array is filled exactly.
		int rowIndex = -1;
		for (Log log : logs) {
			String level = null;
			switch (log.getLevel()) {
			case SEVERE:
				level = messages.getString("severe__logs");
				break;
			case WARNING:
				level = messages.getString("warning__logs");
				break;		
			// Any level other than SEVERE or WARNING is shown as information.
			default: 
				level = messages.getString("information__logs");
				break;
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(DOUBLE_QUOT).append(escapeField(log.getName())).append(DOUBLE_QUOT).append(COMMA);
			// time is written as ="..." so spreadsheets keep it as text
			buffer.append(DOUBLE_QUOT_EQUAL).append(DOUBLE_QUOT).append(String.valueOf(log.getTime()).replace("\"", "\"\"\"\"")).append(DOUBLE_QUOT).append(DOUBLE_QUOT_DOUBLE_QUOT).append(COMMA);
			buffer.append(DOUBLE_QUOT).append(escapeField(level)).append(DOUBLE_QUOT).append(COMMA);
			buffer.append(DOUBLE_QUOT).append(escapeField(log.getEvent())).append(DOUBLE_QUOT);
			rows[++rowIndex] = buffer.toString();
		}
		
		return new ExportTable(buildHeader(), rows);
	}
	
	/**
	 * Adds a leading apostrophe when the text starts with =, +, -, @, tab or carriage return, so a
	 * spreadsheet shows it as text instead of evaluating it. It then doubles quotes for a quoted
	 * field. Example: =SUM(A1) becomes '=SUM(A1), and a null value becomes the text null.
	 */
	private static String escapeField(String value) {
		String text = String.valueOf(value);
		if (!text.isEmpty() && "=+-@\t\r".indexOf(text.charAt(0)) >= 0) {
			text = "'" + text;
		}
		return text.replace("\"", "\"\"");
	}
}
