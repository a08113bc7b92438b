/*
 * Rebuilds a localized help manual inside the compiled classpath's static assets folder.
 * composeAllHelpManual finds the classpath root on disk, deletes the old output tree and recreates
 * it, then copies the templates "others" folder unchanged. For each of eleven language codes it
 * reads every top-level .html template, replaces each key="..." attribute with that language's
 * translated message, and writes the result into a per-language folder. The file helpers log IO
 * failures through Logger and carry on rather than throwing.
 */
package com.alroza.ppbe.center.web.helpManual;

import com.alroza.ppbe.center.core.i18nMessagesEssential;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.utility.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.core.io.ClassPathResource;

public class HelpManualOperator {
	
	/**
	 * Message source created once when the class loads and shared by every language pass through
	 * replaceMatch.
	 */
	private static i18nMessages i18nMsg = i18nMessagesEssential.createMessages();
	
	public static void composeAllHelpManual() {
		String resourceRoot;
		String templatesHtmlRoot;
		String helpManualHtmlRoot;
		String helpManualOthersRoot;
	    try {
	        ClassPathResource resource = new ClassPathResource("/");
	        
	        // getFile works only when the classpath root is a directory on disk; otherwise the
	        // IOException branch logs and the whole run is skipped.
	        resourceRoot = resource.getFile().getAbsolutePath();
	        templatesHtmlRoot = resourceRoot + File.separator + "templates" + File.separator + "html";
	        helpManualHtmlRoot = resourceRoot + File.separator + "static" + File.separator + "assets" + File.separator + "helpManual";
	        helpManualOthersRoot = helpManualHtmlRoot + File.separator + "others";
	    } catch (IOException e) {
	    	Logger.println(e);
	    	return;
	    }
	   
	    //先清空舊的手冊
	    deleteFolder(new File(helpManualHtmlRoot));
	    // The root is recreated after deletion so the others folder and the language subfolders
	    // have a parent to be written into.
	    checkAndBuildDirectoryPath(helpManualHtmlRoot);
	    
	    //複製templates下的others資料夾
	    copyOthers(resourceRoot + File.separator + "templates" + File.separator + "others", helpManualOthersRoot);
	    //產生各個語言下的手冊
	    List<String> langs = new ArrayList<String>();
	    langs.add("de");
	    langs.add("en");
	    langs.add("fr");
	    langs.add("ja");
	    langs.add("pl");
	    langs.add("zh_cn");
	    langs.add("zh");
	    langs.add("cs");
	    langs.add("es_es");
	    langs.add("hr_hr");
	    langs.add("ru");
	    // Each language gets its own folder, e.g. "ja" writes to helpManual/ja, and all languages
	    // read the same template files.
	    for(String lang: langs)
	    	composeSingleHelpManualHtml(lang, templatesHtmlRoot, helpManualHtmlRoot + File.separator + lang);
	}
	
	/**
	 * Only .html files directly inside srcDirFilePath are processed, so templates in subfolders
	 * are ignored.
	 */
	private static void composeSingleHelpManualHtml(String lang, String srcDirFilePath, String destDirFilePath) {
		checkAndBuildDirectoryPath(destDirFilePath);
		List<String> htmlFileNameList = listHtmlFilesNameForSingleLevelFolder(new File(srcDirFilePath));
		for(String htmlFileName: htmlFileNameList) {
			String str = readFileContext(srcDirFilePath + File.separator + htmlFileName);
			// The lazy .*? makes two attributes on one line, such as key="a" and key="b", match
			// separately instead of as one span.
			str = changeMatches(str, "key=\\\".*?\\\"", lang);
			writeFileContext(destDirFilePath + File.separator + htmlFileName, str);
		}
	}
	
	private static void copyFolder(File source, File destination) throws IOException {
        if (source.isDirectory()) {
            // 如果是資料夾，建立相同結構的資料夾在目標位置
            if (!destination.exists()) {
                if (!destination.mkdir()) {
                	Logger.println(3, "Failed to create directory :" + destination.getAbsolutePath());
                }
            }
            // 遍歷原始資料夾中的所有檔案和子資料夾，並遞迴調用 copyFolder 方法
            String[] files = source.list();
            for (String fileName : files) {
                File sourceFile = new File(source, fileName);
                File destFile = new File(destination, fileName);
                // Recursion rebuilds the same tree, creating each directory before its children
                // are copied into it.
                copyFolder(sourceFile, destFile);
            }
        } else {
            // 如果是檔案，使用 Files.copy() 複製檔案，並覆蓋目標檔案
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
	
	private static void copyOthers(String sourcePath, String targetPath) {
		File sourceFileDirectory = new File(sourcePath);
		File targetFileDirectory = new File(targetPath);
		try {
			copyFolder(sourceFileDirectory, targetFileDirectory);
		} catch (IOException e) {
			Logger.println(e);
		}
	}
	
	/**
	 * Children are removed first so the final folder.delete runs on an empty directory; if the
	 * folder does not exist, listFiles returns null and nothing happens.
	 */
	private static void deleteFolder(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// 遞迴刪除子資料夾中的所有檔案和資料夾
					deleteFolder(file);
				} else {
					if (!file.delete()) {
						Logger.println(3, "Failed to delete file :" + file.getAbsolutePath());
					}
				}
			}
			// 刪除空資料夾
			if (!folder.delete()) {
				Logger.println(3, "Failed to delete folder :" + folder.getAbsolutePath());
			}
		}
	}
	
	private static List<String> listHtmlFilesNameForSingleLevelFolder(File folder){
		 List<String> fileNameList = new ArrayList<>();
		 // 檢查資料夾是否存在
		 File[] files = folder.listFiles();
		 if (files != null) {
			 for (File file : files) {
				 // 檢查是否為檔案
				 if (file.isDirectory() || !file.getName().endsWith(".html")) {//過濾「資料夾」或「!.html」
					 continue;
				 }
				 fileNameList.add(file.getName());
			 }
		 }
		 return fileNameList;
	}
	
	/**
	 * Matches are found in the unchanged input text, but replacements accumulate in newText.
	 * Because String.replace substitutes every occurrence, a key that appears twice is replaced in
	 * full on its first find.
	 */
	private static String changeMatches(String text, String regex, String lang) {
		//最後換為新的html文字
		String newText;
		
    	Pattern pattern = Pattern.compile(regex);//匹配待比對的文字
    	Matcher matcher = pattern.matcher(text);
        newText = text;
        while (matcher.find()) {
            // 對比對到的項目進行取代(將原始的資料取代為i18n的值)
            newText = newText.replace(matcher.group(), replaceMatch(matcher.group(), lang));
        }//end of while
        return newText;
	}
	
	private static String replaceMatch(String matchText, String lang) {
		// For key="menu.save", skipping the 5 characters of key=" and dropping the closing quote
		// gives menu.save. The entire matched attribute is then replaced by the translated value.
		return i18nMsg.getString(lang, matchText.substring(5, matchText.length() - 1));
	}
	
	/**
	 * Returns false only when createDirectories fails, which also creates any missing parent
	 * folders; the callers shown ignore the result.
	 */
	private static boolean checkAndBuildDirectoryPath(String sPath) {
		Path path = Paths.get(sPath);
		if(Files.exists(path))
			return true;
		
		try {
			Files.createDirectories(path);
		} catch (IOException e) {
			Logger.println(e);
			return false;
		}
		
		return true;
	}
	
	private static String readFileContext(String filename) {
		Path filePath = Paths.get(filename);
        try {
            byte[] bytes = Files.readAllBytes(filePath);
            // Templates are decoded as UTF-8. If reading fails, the empty string returned below
            // produces an empty output file.
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
        	Logger.println(e);
        }
        return "";
	}
	
	private static void writeFileContext(String filename, String context) {
		  BufferedWriter writer = null;
		  OutputStreamWriter fileWriter = null;

		  try {
		      // FileOutputStream truncates any existing file, and the output is encoded as UTF-8
		      // to match how the templates were read.
		      fileWriter = new OutputStreamWriter(new FileOutputStream(filename), StandardCharsets.UTF_8);
		      writer = new BufferedWriter(fileWriter);

		      writer.write(context);
		  } catch (IOException e) {
			  Logger.println(e);
		  } finally {
		      try {
		    	  // Closing the BufferedWriter flushes its buffered text; if it were not closed,
		    	  // part of the page could be missing from the file.
		    	  if (writer != null) {
		    		  writer.close();
		    	  }
		          if (fileWriter != null) {
		        	  fileWriter.close();
		          }
		      } catch (IOException e) {
		    	  Logger.println(e);
		      }
		  }
	}// end of writeFileContext
}//end of class
