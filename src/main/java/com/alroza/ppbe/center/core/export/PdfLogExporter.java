/*
 * Exports a LogList as a PDF table in the shared temp directory, then schedules that file for
 * deletion. buildTable turns each log into four cells with a localized severity. toExportFormat
 * lays the headers and cells into a four-column PdfPTable, passing all text through a FontSelector
 * chosen by the language. writeFile then writes that table into a new Document. Fonts are
 * registered with FontFactory before the selector is built, so the bundled fonts can be found by
 * their alias names.
 */
package com.alroza.ppbe.center.core.export;

import com.alroza.ppbe.center.core.CenterConstants;
import com.alroza.ppbe.center.core.xml.loglist.event.Log;
import com.alroza.ppbe.center.core.xml.loglist.event.LogList;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.utility.IdleResourceUtil;
import com.alroza.utility.Logger;
import com.alroza.utility.TimerTask;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PdfLogExporter extends LogExporter {
	/**
	 * Bundled font files are read from here, relative to the working directory.
	 */
	static final String FONT_DIR = "."+File.separator+"web"+File.separator+"work"+File.separator+"management"+File.separator+"webapp"+File.separator+"fonts"+File.separator;
	
	public PdfLogExporter(i18nMessages messages, String language) {
		super(messages, language);
		// Same naming as the CSV exporter but with a .pdf extension: filePath is where writeFile
		// writes, and fileName is the bare name getFileName returns.
		filePath = getTempDir().getAbsolutePath() + File.separatorChar + "eventlog_" + System.currentTimeMillis() + ".pdf";
		fileName = "eventlog_" + System.currentTimeMillis() + ".pdf";
	}

	@Override
	public boolean export(Object data) {
		// A failure in any of the three steps is logged and gives false. This includes a data
		// object that is not a LogList and a null language reaching equalsIgnoreCase in
		// buildFontSelector.
		boolean result = false;
		try {
			ExportTable dataTable = buildTable((LogList)data);
			Object file = toExportFormat(dataTable);
			writeFile(filePath, file);
			result = true;
		} catch (Exception e) {
			Logger.println(e);
		}
		return result;
	}
	/**
	 * Four labels, matching the four cells built per log and the four widths set in
	 * toExportFormat.
	 */
	private String[] buildHeader() {
		String[] headers = new String[4];
		headers[0] = messages.getString("device_name__logs");
		headers[1] = messages.getString("time__logs");
		headers[2] = messages.getString("severity__logs");
		headers[3] = messages.getString("event__logs");
		return headers;
	}
	private ExportTable buildTable(LogList logList) {
		List<String[]> rows = new ArrayList<String[]>();
		
		for (Log log : logList.getLogs()) {
			String level = null;
			switch (log.getLevel()) {
			case SEVERE:
				level = messages.getString("severe__logs");
				break;
			case WARNING:
				level = messages.getString("warning__logs");
				break;
			default: 
				level = messages.getString("information__logs");
				break;
			}
			// Cell order must match the header order, because the table fills its cells row by
			// row.
			String[] cells = new String[] {log.getName(), log.getTime(), level, log.getEvent()};
			rows.add(cells);
		}
		
		return new ExportTable( buildHeader(), rows);
	}

	@Override
	protected Object toExportFormat(ExportTable table) {
		String[] headers = table.getHeaders();
		
		// One column per header. PdfPTable starts a new row after every headers.length cells, so
		// the headers are added first and each data row must supply exactly that many cells.
		PdfPTable dataTable = new PdfPTable(headers.length);
		dataTable.setWidthPercentage(100);
		try {
			// Relative widths summing to 25: name and time get 24% each, severity 12% and event
			// 40% of the page width. An array whose length does not match the column count makes
			// this throw; that is logged and the build continues.
			dataTable.setWidths(new int[]{6, 6, 3, 10});
		} catch (DocumentException e) {
			Logger.println(e);
		}
		
		// *** Register system font directories and bundled fonts ***
		FontFactory.registerDirectories();
		// The aliases let buildFontSelector request these bundled files by name.
		FontFactory.register(FONT_DIR+"/ipaexg.ttf", "IPAEXG");     // japanese
		FontFactory.register(FONT_DIR+"/bkai00mp.ttf", "BKAI00MP"); // Traditional chinese
		FontFactory.register(FONT_DIR+"/gkai00mp.ttf", "GKAI00MP"); // Simplified chinese	
		// process splits each string into chunks, giving each character the first added font that
		// has a glyph for it.
		FontSelector font = buildFontSelector();
		
		for (String data : headers) {   
			dataTable.addCell(new PdfPCell(new Paragraph(font.process(data))));   
		}
		for (String[] datas : table.getRows()) {
			for (String data : datas) {
				dataTable.addCell(new PdfPCell(new Paragraph(font.process(data))));   
			}
		}
		return dataTable;
	}
	@Override	
	protected void writeFile(String path, Object data) throws Exception {
		// PdfWriter must be attached before open, and the table must be added before close, which
		// finishes the PDF.
		Document document = new Document();
		PdfPTable dataTable = (PdfPTable) data;
		FileOutputStream fos = null;
		IdleResourceUtil cleaner = new IdleResourceUtil();
		try {
			fos = new FileOutputStream(path);
			PdfWriter.getInstance(document, fos);
			document.open();
			document.add( dataTable );
			document.addCreator("Example UPS Console");
			document.addAuthor("Example UPS Console");
			document.close();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			cleaner.cleanUp(fos);
		}
		
		// *** Schedule deletion of the temporary PDF log file. ***
		try {			
			// Runs only after a successful write. The file is removed 120000 ms later, and a
			// failure to delete it or to schedule the deletion is only logged.
			final File logFile = new File(filePath);
			CenterConstants.SHORT_TIMER.schedule(new TimerTask() {
				public void run() {
					if (!logFile.delete()) {
						Logger.println(3, "Failed to delete logs file :" + logFile.getAbsolutePath());						
					} 
				}
			}, 120000);
		} catch (Exception e) {
			Logger.println(e);
		}
	}
	/**
	 * Picks fonts by language code, compared without regard to case: en, ja, fr, de, plain zh for
	 * the Taiwan branch, and zh_cn for the simplified branch. Any other code adds no font. List
	 * order is the order in which the selector tries the fonts.
	 */
	private FontSelector buildFontSelector() {
		FontSelector font = new FontSelector();
		ArrayList<String[]> fontsInfoAL = new ArrayList<String[]>();
		//font_name, encoding, includeEmbedded
		if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
			// English adds Arial directly, without the isUsableFont check that the other branches
			// get.
			font.addFont(FontFactory.getFont("Arial", BaseFont.IDENTITY_H, BaseFont.EMBEDDED));
		} else if (language.equalsIgnoreCase(Locale.JAPAN.getLanguage())) {
			// The embed flag is stored as text and parsed back with Boolean.valueOf in the loop
			// below.
			String[] fontsInfo1 = new String[]{"Arial", BaseFont.IDENTITY_H, String.valueOf(BaseFont.EMBEDDED)};
			String[] fontsInfo2 = new String[]{"MS UI Gothic", BaseFont.IDENTITY_H, String.valueOf(BaseFont.EMBEDDED)};
			String[] fontsInfo3 = new String[]{"Helvetica", BaseFont.CP1252, String.valueOf(BaseFont.EMBEDDED)};
			String[] fontsInfo4 = new String[]{"IPAEXG", BaseFont.IDENTITY_H, String.valueOf(BaseFont.EMBEDDED)};
			fontsInfoAL.add(fontsInfo1);
			fontsInfoAL.add(fontsInfo2);
			fontsInfoAL.add(fontsInfo3);
			fontsInfoAL.add(fontsInfo4);
		} else if (language.equalsIgnoreCase(Locale.FRANCE.getLanguage())) {
			String[] fontsInfo1 = new String[]{"Arial", BaseFont.IDENTITY_H, String.valueOf(BaseFont.EMBEDDED)};
			String[] fontsInfo2 = new String[]{"Helvetica", BaseFont.CP1252, String.valueOf(BaseFont.EMBEDDED)};
			fontsInfoAL.add(fontsInfo1);
			fontsInfoAL.add(fontsInfo2);
		} else if (language.equalsIgnoreCase(Locale.TAIWAN.getLanguage())) {
			String[] fontsInfo1 = new String[]{"Arial", BaseFont.IDENTITY_H, String.valueOf(BaseFont.EMBEDDED)};
			String[] fontsInfo2 = new String[]{"Arial Unicode MS", BaseFont.IDENTITY_H, String.valueOf(BaseFont.EMBEDDED)};
			String[] fontsInfo3 = new String[]{"Helvetica", BaseFont.CP1252, String.valueOf(BaseFont.EMBEDDED)};
			String[] fontsInfo4 = new String[]{"BKAI00MP", BaseFont.IDENTITY_H, String.valueOf(BaseFont.EMBEDDED)};
			fontsInfoAL.add(fontsInfo1);
			fontsInfoAL.add(fontsInfo2);
			fontsInfoAL.add(fontsInfo3);
			fontsInfoAL.add(fontsInfo4);
		} else if (language.equalsIgnoreCase(Locale.GERMANY.getLanguage())) {
			String[] fontsInfo1 = new String[]{"Arial", BaseFont.IDENTITY_H, String.valueOf(BaseFont.EMBEDDED)};
			String[] fontsInfo2 = new String[]{"Helvetica", BaseFont.CP1252, String.valueOf(BaseFont.EMBEDDED)};
			fontsInfoAL.add(fontsInfo1);
			fontsInfoAL.add(fontsInfo2);
		} else if (language.equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.getLanguage()+"_cn")) {
			// Locale.SIMPLIFIED_CHINESE.getLanguage() is zh, so this branch matches zh_cn. Plain
			// zh is already taken by the Taiwan branch above.
			String[] fontsInfo1 = new String[]{"Arial Unicode MS", BaseFont.IDENTITY_H, String.valueOf(BaseFont.EMBEDDED)};
			String[] fontsInfo2 = new String[]{"Helvetica", BaseFont.CP1252, String.valueOf(BaseFont.EMBEDDED)};
			String[] fontsInfo3 = new String[]{"GKAI00MP", BaseFont.IDENTITY_H, String.valueOf(BaseFont.EMBEDDED)};
			fontsInfoAL.add(fontsInfo1);
			fontsInfoAL.add(fontsInfo2);
			fontsInfoAL.add(fontsInfo3);
		}

		// Fonts that cannot be resolved are skipped, so a missing system font only shortens the
		// fallback chain.
		for (String[] fontsInfo : fontsInfoAL) {
			Font fontElem = FontFactory.getFont(fontsInfo[0], fontsInfo[1], Boolean.valueOf(fontsInfo[2]));
			if (isUsableFont(fontElem)) {
				font.addFont(fontElem);
			}
		}
		return font;
	}
	
	/**
	 * FontFactory returns a Font with no base font when it cannot find the name, so a null base
	 * font marks the font as unusable.
	 */
	private boolean isUsableFont(Font fontElem) {
		boolean isUsableFont = false;
		if (fontElem.getBaseFont() == null) {
			isUsableFont = false;
		} else {
			isUsableFont = true;
		}
		return isUsableFont;
	}
}
