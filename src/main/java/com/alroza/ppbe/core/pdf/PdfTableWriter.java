package com.alroza.ppbe.core.pdf;

import com.alroza.utility.Logger;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Writes a table (a header row and rows of text) into a PDF file: the
 * exports of the event log, the account action log and the management cards.
 * <p>
 * The files go to temp/pdf under the working directory, which
 * ManagementModule empties.
 */
public class PdfTableWriter {

	// fonts shipped with the web application (Japanese, traditional and simplified Chinese)
	private static final String FONT_DIR = "web" + File.separator + "work" + File.separator + "management"
			+ File.separator + "webapp" + File.separator + "fonts" + File.separator;

	private static boolean fontsRegistered = false;

	/**
	 * @return the directory of the exported files, created when missing
	 */
	public File getOutputDirectory() {
		File directory = new File(new File("").getAbsolutePath() + File.separatorChar + "temp" + File.separatorChar + "pdf");
		if (!directory.exists() && !directory.mkdirs()) {
			Logger.println(3, "Failed to create directory :" + directory.getAbsolutePath());
		}
		return directory;
	}

	/**
	 * Writes the table into the file at path; failures are logged.
	 *
	 * @param widths the relative width of each column
	 * @param pageSize e.g. PageSize.A4 or PageSize.A4.rotate()
	 * @param language the language of the texts ("en", "ja", "zh", "zh_cn", ...), chooses the fonts
	 */
	public void write(String path, String[] headers, List<String[]> rows, int[] widths, Rectangle pageSize,
			String language) {
		Document document = new Document(pageSize);
		try (OutputStream out = new FileOutputStream(path)) {
			PdfPTable table = new PdfPTable(headers.length);
			table.setWidthPercentage(100);
			table.setWidths(widths);
			table.setHeaderRows(1);
			FontSelector font = buildFontSelector(language);
			for (String header : headers) {
				table.addCell(new PdfPCell(new Paragraph(font.process(header == null ? "" : header))));
			}
			for (String[] row : rows) {
				for (String cell : row) {
					table.addCell(new PdfPCell(new Paragraph(font.process(cell == null ? "" : cell))));
				}
			}
			PdfWriter.getInstance(document, out);
			document.addCreator("PowerPanel Business");
			document.addAuthor("PowerPanel Business");
			document.open();
			document.add(table);
			document.close();
		} catch (Exception e) {
			Logger.println(e);
		}
	}

	private static synchronized void registerFonts() {
		if (fontsRegistered)
			return;
		FontFactory.registerDirectories();
		String[][] bundled = { { "ipaexg.ttf", "IPAEXG" }, { "bkai00mp.ttf", "BKAI00MP" }, { "gkai00mp.ttf", "GKAI00MP" } };
		for (String[] font : bundled) {
			if (new File(FONT_DIR + font[0]).isFile())
				FontFactory.register(FONT_DIR + font[0], font[1]);
		}
		fontsRegistered = true;
	}

	// the fonts of the language that are installed, then Helvetica for what they lack
	private FontSelector buildFontSelector(String language) {
		registerFonts();
		String[] names;
		if (language == null || language.equalsIgnoreCase(Locale.ENGLISH.getLanguage()))
			names = new String[] { "Arial" };
		else if (language.equalsIgnoreCase(Locale.JAPAN.getLanguage()))
			names = new String[] { "Arial", "MS UI Gothic", "IPAEXG" };
		else if (language.equalsIgnoreCase(Locale.TAIWAN.getLanguage()))
			names = new String[] { "Arial", "Arial Unicode MS", "BKAI00MP" };
		else if (language.equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.getLanguage() + "_cn"))
			names = new String[] { "Arial Unicode MS", "GKAI00MP" };
		else
			names = new String[] { "Arial" };
		FontSelector selector = new FontSelector();
		for (String name : names) {
			Font font = FontFactory.getFont(name, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
			if (font.getBaseFont() != null)
				selector.addFont(font);
		}
		selector.addFont(FontFactory.getFont(FontFactory.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED));
		return selector;
	}
}
