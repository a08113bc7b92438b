package com.alroza.utility;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads an XML settings file and hands each element with the given name to a Persist.
 */
public class PersistHelper {

	private final String path;
	private final String elementName;

	public PersistHelper(String path, String elementName) {
		this.path = path;
		this.elementName = elementName;
	}

	/**
	 * @return the number of elements restored, -1 when the file is missing or cannot be read
	 */
	public int restore(Persist persist) {
		File file = new File(path);
		if (!file.isFile()) {
			return -1;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(file);
			Element root = doc.getDocumentElement();
			if (root.getNodeName().equals(elementName)) {
				persist.restore(root);
				return 1;
			}
			NodeList nodes = root.getElementsByTagName(elementName);
			for (int i = 0; i < nodes.getLength(); i++) {
				persist.restore(nodes.item(i));
			}
			return nodes.getLength();
		} catch (Exception e) {
			Logger.println(e);
			return -1;
		}
	}
}
